/*
 * Pages through spotlight ads in a ViewPager, building each page from a SimpleAd: image, badges,
 * price with an optional crossed-out MRP, title and shop name. With more than one ad, the page
 * count is Int.MAX_VALUE and positions wrap with a modulo, so paging never runs out.
 * getItemPosition returns POSITION_NONE, so after setSimpleAds a caller's notifyDataSetChanged
 * makes the pager rebuild every page. Tapping a page logs the tap with both analytics trackers and
 * opens the ad detail screen at that ad.
 */
package app.adapters

import app.analytics.Analytics2
import app.analytics.AnalyticsTracker
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bikroy.R
import com.bumptech.glide.Glide
import resources.StringResources
import app.image.ImageSize
import app.image.ImageUrlBuilder
import se.bratato.activity.addetail.AdDetailActivity
import se.bratato.activity.main.MainActivity
import se.bratato.api.models.response.SimpleAd
import app.common.ui.AdTextUtils
import app.common.ui.ThemeHelper
import app.common.ui.ThemeUtils

class SpotlightAdGalleryAdapter(mContext: Context, simpleAds: List<SimpleAd>) : PagerAdapter() {
    private val context: Context
    private var simpleAds: List<SimpleAd>
    private val inflater: LayoutInflater
    /**
     * Only swaps the list; pages change after the caller calls notifyDataSetChanged.
     */
    fun setSimpleAds(simpleAds: List<SimpleAd>) {
        this.simpleAds = simpleAds
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast needs the root of ad_item_spotlight to be a RelativeLayout, which
        // isViewFromObject also assumes.
        container.removeView(obj as RelativeLayout)
    }

    // More than one ad pages endlessly; positions wrap around the list
    override fun getCount(): Int {
        return if (simpleAds.size > 1) Int.MAX_VALUE else simpleAds.size
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps the virtual position back to a list index: with 3 ads, position 7 gives 7 % 3 = 1.
        // With an empty list getCount is 0, so this line is not reached.
        val currentPos = position % simpleAds.size
        val viewLayout: View = inflater.inflate(R.layout.ad_item_spotlight, container, false)
        val imageView: ImageView = viewLayout.findViewById<View>(R.id.ivImage) as ImageView
        val price: TextView = viewLayout.findViewById<View>(R.id.ad_price) as TextView
        val mrp: TextView = viewLayout.findViewById<View>(R.id.tv_discount) as TextView
        val freeDeliveryImage: ImageView = viewLayout.findViewById<View>(R.id.iv_free_delivery) as ImageView
        val verifiedSellerImage: ImageView = viewLayout.findViewById<View>(R.id.iv_verified_seller) as ImageView
        val buyNowImage: ImageView = viewLayout.findViewById<View>(R.id.iv_dsd) as ImageView
        val title: TextView = viewLayout.findViewById<View>(R.id.ad_title) as TextView
        val shopName: TextView = viewLayout.findViewById<View>(R.id.ad_shop) as TextView
        val simpleAd = simpleAds[currentPos]
        freeDeliveryImage.visibility = if (simpleAd.hasBuyNowOptions() && simpleAd.buyNowOptions.isFreeDelivery) View.VISIBLE else View.GONE
        verifiedSellerImage.visibility = if (simpleAd.isVerified) View.VISIBLE else View.GONE
        buyNowImage.visibility = if (simpleAd.getFeatures().isBuyNow()) View.VISIBLE else View.GONE
        // Without images, a job-themed category gets the local job icon, and other ads keep the
        // layout's own image.
        if (simpleAd.getImages() != null) {
            Glide.with(context)
                    .load(ImageUrlBuilder.of(simpleAd.getImages().getBaseUri(), simpleAd.getImages().getFirstId())
                            .setLogo(simpleAd.isJob).build(ImageSize.SPOTLIGHT))
                    .into(imageView)
        } else if (ThemeHelper.isJobsTheme(simpleAd.getCategory().getId())) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_local_job_large))
        }
        var priceInfo: String? = null
        // The span offsets treat the formatted text as starting with the MRP followed by one
        // character. For an MRP of "1,000" (length 5), chars 0 to 5 are struck through and chars 6
        // to the end are coloured. The price line then shows discountInfo.price instead.
        if (simpleAd.isDiscountedAd) {
            val strikeThroughtedMrp = simpleAd.money.mrp
            priceInfo = StringResources.getString(
                    R.string.ad_detail_discount,
                    "mrp", strikeThroughtedMrp,
                    "discount", simpleAd.money.discount)
            val spannableStringBuilder = SpannableStringBuilder(priceInfo)
            val strikethroughSpan = StrikethroughSpan()
            val colorSpan = ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.nineties_red))
            spannableStringBuilder.setSpan(strikethroughSpan, 0, strikeThroughtedMrp.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(colorSpan, strikeThroughtedMrp.length + 1, priceInfo.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mrp.text = spannableStringBuilder
            priceInfo = simpleAd.discountInfo.price
        } else {
            mrp.visibility = View.GONE
            // If either safe call yields null, the price text is left empty.
            priceInfo = simpleAd.layouts?.fluid?.info
        }
        price.text = priceInfo
        val spannedTitle = AdTextUtils.boldNumbers(simpleAd.getTitle())
        title.text = spannedTitle.toString()
        // Without a shop, the shop name keeps the layout's default text.
        if (simpleAd.hasShop()) {
            val spannedShopName = AdTextUtils.boldNumbers(simpleAd.shop.name)
            shopName.text = spannedShopName
        }
        (container as ViewPager).addView(viewLayout)
        viewLayout.setOnClickListener {
            Analytics2.trackEvent("ShopDetailAds", "Spotlight Ad")
            AnalyticsTracker.trackTap("ShopDetailAds", " Spotlight Ad")
            // The whole list and the wrapped index are passed so the detail screen opens at this
            // ad.
            context.startActivity(AdDetailActivity.newIntent(context, simpleAds, currentPos))
        }
        return viewLayout
    }

    override fun isViewFromObject(v: View, obj: Any): Boolean {
        return v == obj as RelativeLayout
    }

    init {
        context = mContext
        this.simpleAds = simpleAds
        // The constructor requires a MainActivity context; any other Context fails this cast.
        inflater = (mContext as MainActivity)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
