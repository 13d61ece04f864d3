/*
 * Backs a home screen through LiveData. loadDeals fetches four payloads together and publishes
 * shuffled deals and shops, the popular-section count, a total ad count and a loaded flag.
 * loadRecentlyViewed sends the locally cached view history to the server and publishes the ads it
 * returns. Popular sections stay in a private list read by index through getSection, while the
 * "See all" link built by buildSeeAllTitle feeds selectedIndex.
 */
package adpost

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.bikroy.R

import app.binding.RecentlyViewedCache

import app.common.ui.AdTextUtils
import app.common.ui.ThemeUtils

import resources.StringResources

import io.reactivex.rxjava3.core.Observable

import kotlin.math.roundToInt

import se.bratato.BratatoApplication
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.response.SimpleAd
import se.bratato.api.models.response.SimpleShop
import se.bratato.mvvm.model.dsd.DealsOfDay
import se.bratato.mvvm.model.dsd.DsdCategories
import se.bratato.mvvm.model.dsd.DsdFeaturedShop
import se.bratato.mvvm.model.dsd.DsdPopularItemsSection
import se.bratato.mvvm.model.dsd.DsdPopularItemsSections
import se.bratato.mvvm.model.dsd.RecentlyViewedAds
import se.bratato.mvvm.model.dsd.reqeust.LocalViewedAd
import se.bratato.mvvm.model.dsd.reqeust.LocalViewedAds

class HomeViewModel : BaseViewModel() {

    val dealsOfDay = MutableLiveData<List<SimpleAd>>()
    /**
     * Filled by combineDeals. Valid indices for getSection run from 0 to the last posted
     * sectionCount minus one.
     */
    private val sections = mutableListOf<DsdPopularItemsSection>()
    val recentlyViewed = MutableLiveData<List<SimpleAd>?>()
    val featuredShops = MutableLiveData<List<SimpleShop>>()
    val sectionCount = MutableLiveData<Int>()
    val adCount = MutableLiveData<Int>()
    val loaded = MutableLiveData<Boolean?>()
    val selectedAd = MutableLiveData<SimpleAd?>()
    val selectedIndex = MutableLiveData<Int?>()

    fun clearSelectedAd() {
        // setValue must run on the main thread, unlike the postValue calls made by the network
        // callbacks.
        selectedAd.setValue(null)
    }

    fun selectSection(index: Int?) {
        selectedIndex.setValue(index)
    }

    fun selectAd(ad: SimpleAd) {
        selectedAd.setValue(ad)
    }

    fun resetSectionCount() {
        // -1 can never equal a real list size, so observers can tell a reset apart from a loaded
        // count of 0.
        sectionCount.setValue(-1)
    }

    fun clearLoaded() {
        loaded.setValue(null)
    }

    private fun combineDeals(
        dealsOfDayResponse: DealsOfDay,
        dsdPopularItemSections: DsdPopularItemsSections,
        dsdFeaturedShops: DsdFeaturedShop,
        dsdAdCategories: DsdCategories
    ) {
        val ads = dealsOfDayResponse.ads.toMutableList()
        // The order is shuffled on every load, so the same response can show deals in a different
        // order each time.
        ads.shuffle()
        dealsOfDay.postValue(ads)
        sections.clear()
        sections.addAll(dsdPopularItemSections.sections)
        sectionCount.postValue(sections.size)
        val shops = dsdFeaturedShops.shops.toMutableList()
        shops.shuffle()
        featuredShops.postValue(shops)
        // The total is the sum of every category's count; for example, categories with 120 and 80
        // give 200.
        var count = 0
        for (category in dsdAdCategories.categories) {
            count += category.count
        }
        adCount.postValue(count)
        // Posted last, after all other data for this load.
        loaded.postValue(true)
    }

    private fun storeRecentlyViewed(ads: RecentlyViewedAds) {
        recentlyViewed.postValue(ads.ads)
    }

    fun loadDeals() {
        // zip waits until each of the four requests has emitted and combines them in argument
        // order. An error goes to the handler, whose onCode override posts loaded as false after
        // the default handling.
        Observable.zip(ApiWrapper.getDealsOfDayAds(), ApiWrapper.getDsdPopularItemsSections(), ApiWrapper.getDsdFeaturedShop(), ApiWrapper.getDsdAdCategories()) { o1, o2, o3, o4 ->
            combineDeals(o1 as DealsOfDay, o2 as DsdPopularItemsSections, o3 as DsdFeaturedShop, o4 as DsdCategories)
        }.subscribe({ }, object : ErrorHandler() {
            override fun onCode(code: Int) {
                super.onCode(code)
                loaded.postValue(false)
            }
        })
    }

    fun loadRecentlyViewed() {
        val recentlyViewedStore = RecentlyViewedCache.loadRecentlyViewed()
        val localViewedAds = mutableListOf<LocalViewedAd>()
        // Each cached entry splits into an id and a time, and the time is widened to Long for the
        // request.
        for ((id, time) in recentlyViewedStore) {
            localViewedAds.add(LocalViewedAd(id, time.toLong()))
        }
        ApiWrapper.getRecentlyViewedAds(LocalViewedAds(localViewedAds)).subscribe(
            { ads: RecentlyViewedAds -> storeRecentlyViewed(ads) },
            object : ErrorHandler() {
                override fun onCode(code: Int) {
                    // A failure publishes null rather than an empty list.
                    recentlyViewed.postValue(null)
                }
            },
        )
    }

    fun formatOverCount(count: Int): SpannableString {
        // Rounded to the nearest hundred
        val rounded = (count / 100f).roundToInt() * 100
        // For example, 1,234 becomes 12.34 and rounds to 12, giving 1,200. 1,250 becomes 12.5,
        // which roundToInt rounds up to 13, giving 1,300.
        val formatted = AdTextUtils.formatCurrency(rounded.toDouble())
        val attrs = arrayOf("count", formatted)
        val spannable = SpannableString(StringResources.formatString(R.string.choose_from_over, *attrs))
        // The bold range is found by searching the full sentence for this separately formatted
        // phrase, so both strings must be formatted with the same arguments.
        val substr = StringResources.formatString(R.string.choose_from_over_count, *attrs)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            spannable.indexOf(substr),
            spannable.indexOf(substr) + substr.length,
            0,
        )
        return spannable
    }

    fun getFreeReplacementText(): SpannableString {
        val text = StringResources.getString(R.string.get_free_replacement)
        val spannable = SpannableString(text)
        // Only the first occurrence of this second string inside the first one is made bold.
        val attrs = arrayOf(StringResources.getString(R.string.buyer_protection_2))
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            spannable.indexOf(attrs[0]),
            spannable.indexOf(attrs[0]) + attrs[0].length,
            0,
        )
        return spannable
    }

    fun getSection(index: Int): DsdPopularItemsSection {
        return sections[index]
    }

    fun buildSeeAllTitle(title: String, sectionIndex: Int?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(title).append("\n")
        val seeAllText = SpannableString(StringResources.getString(R.string.see_all))
        seeAllText.setSpan(RelativeSizeSpan(0.86f), 0, seeAllText.length, 0)
        seeAllText.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A click publishes the captured section index, which may be null, through
                    // selectedIndex.
                    selectSection(sectionIndex)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    // The colour is resolved from the app theme at draw time rather than fixed.
                    ds.color = ThemeUtils.resolveThemeAttr(BratatoApplication.appContext, R.attr.primary_link_light)
                }
            },
            0,
            seeAllText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        builder.append(seeAllText)
        return builder
    }

    fun resetSelectedIndex() {
        // Unlike selectSection(null), this sets -1 rather than null.
        selectedIndex.setValue(-1)
    }
}
