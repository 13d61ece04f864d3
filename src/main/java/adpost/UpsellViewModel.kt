/*
 * Holds the packages offered after an ad is posted and turns them into upsell requests and styled
 * benefit text. setUpsellPackages and setSimpleAd must both run before anything else, because the
 * lateinit fields they fill back every getter, request and text builder. The three request methods
 * send the ad id, with an optional package key and variant, to ApiWrapper.postProductUpsell,
 * publish the returned AdProducts through adProductsLive, and log an analytics event. The text
 * builders walk the benefit order list and render each key through buildBenefitText, reading
 * values from either the listing fee package or the recommended membership package.
 */
package adpost

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.Analytics2
import resources.StringResources
import app.common.ui.AdTextUtils
import com.bikroy.R
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.response.AdProducts
import se.bratato.api.models.response.Package
import se.bratato.api.models.response.SimpleAd
import se.bratato.api.models.response.UpsellPackages

class UpsellViewModel : BaseViewModel() {

    /**
     * PostUpsell benefit keys
     */
    private val VERIFIED_SELLER_BADGE = "verified_seller_badge"
    private val AD_ANALYTICS = "ad_analytics"
    private val REPOST_ADS = "repost_ads"
    private val PROMOTIONS_VALUE = "promotions_value"
    private val CATEGORIES_INCLUDED = "categories_included"
    private val COST_PER_AD = "cost_per_ad"
    private val MEMBER_BADGE = "member_badge"
    private val NUMBER_OF_ADS = "number_of_ads"
    private val SHOP = "shop"
    private val AUTO_BUMP_UP_DURATION = "auto_bump_up_duration"
    private val CUSTOMER_SUPPORT = "customer_support"

    /**
     * Benefit keys in display order, taken from the packages; both builders read it by index.
     */
    private lateinit var mPreviewOrderList: List<String>

    private lateinit var mUpsellPackages: UpsellPackages
    private lateinit var mListingFeePackage: Package
    /**
     * Set by findRecommendedPackage; it is never null, but it can be an empty Package.
     */
    private lateinit var mRecommendedMemberPackage: Package
    val packagesLive: MutableLiveData<AdProducts>
    /**
     * Receives the AdProducts from all three upsell requests; because setValue is used, the
     * callbacks must run on the main thread.
     */
    val adProductsLive: MutableLiveData<AdProducts>

    private lateinit var mSimpleAd: SimpleAd

    /**
     * Reading these getters before setUpsellPackages, or adId before setSimpleAd, throws
     * UninitializedPropertyAccessException.
     */
    val listingFeeKey: String
        get() = mListingFeePackage.key

    val listingFeeTranslatedAmount: String
        get() = mListingFeePackage.translatedAmount

    val recommendedKey: String
        get() = mRecommendedMemberPackage.key

    val recommendedTranslatedAmount: String
        get() = mRecommendedMemberPackage.translatedAmount

    val packages: LiveData<AdProducts>
        get() = packagesLive

    val adProducts: LiveData<AdProducts>
        get() = adProductsLive

    val adId: String
        get() = mSimpleAd.id

    init {
        packagesLive = MutableLiveData()
        adProductsLive = MutableLiveData()
    }

    /**
     * Order matters: mUpsellPackages must be assigned before findRecommendedPackage, which reads
     * it.
     */
    fun setUpsellPackages(upsellPackages: UpsellPackages) {
        this.mUpsellPackages = upsellPackages
        this.mListingFeePackage = upsellPackages.listingFeePackage
        this.mRecommendedMemberPackage = findRecommendedPackage()
        this.mPreviewOrderList = upsellPackages.benefitsPreviewOrder
    }

    /**
     * Returns the membership package whose key equals recommended, otherwise the first one, or an
     * empty Package when there are none. Example: keys [silver, gold] with recommended gold give
     * gold; with recommended platinum they give silver.
     */
    private fun findRecommendedPackage(): Package {
        for (p in mUpsellPackages.membershipPackages) {
            if (p.key == mUpsellPackages.recommended) {
                return p
            }
        }

        if (mUpsellPackages.membershipPackages.isEmpty()) {
            return Package()
        }

        return mUpsellPackages.membershipPackages[0]
    }

    fun getSimpleAd(): SimpleAd {
        return mSimpleAd
    }

    fun setSimpleAd(simpleAd: SimpleAd) {
        this.mSimpleAd = simpleAd
    }

    /**
     * Sends the ad id with null package key and variant, and logs the same event name as
     * onListingFeeContinue.
     */
    fun postFreeListingFeeUpsell() {
        ApiWrapper.postProductUpsell(mSimpleAd.id, null, null)
                .subscribe({ data -> invokeUpsellCallback({ publishAdProducts(it as AdProducts) }, data) }, ErrorHandler())
        val eventParameters = Bundle()
        eventParameters.putString("item_id", mSimpleAd.id)
        Analytics2.trackEvent(
                "post_ad_listingfee_continue",
                mSimpleAd.category.id.toInt(),
                mSimpleAd.location.id.toInt(),
                eventParameters)
    }

    /**
     * Passes the raw response on; the cast to AdProducts happens inside the lambda, so a value of
     * another type fails there.
     */
    private fun invokeUpsellCallback(callback: (Any?) -> Unit, data: Any?) = callback(data)

    private fun publishAdProducts(adProducts: AdProducts) = this.adProductsLive.setValue(adProducts)

    /**
     * Takes the key and variant from mUpsellPackages.listingFeePackage, the same package held in
     * mListingFeePackage.
     */
    fun onListingFeeContinue() {
        ApiWrapper.postProductUpsell(mSimpleAd.id, mUpsellPackages.listingFeePackage.key, mUpsellPackages.listingFeePackage.variantIdentifier)
                .subscribe({ data -> invokeContinueCallback({ publishListingFeeProducts(it as AdProducts) }, data) }, ErrorHandler())
        val eventParameters = Bundle()
        eventParameters.putString("item_id", mSimpleAd.id)
        Analytics2.trackEvent(
                "post_ad_listingfee_continue",
                mSimpleAd.category.id.toInt(),
                mSimpleAd.location.id.toInt(),
                eventParameters)
    }

    private fun invokeContinueCallback(callback: (Any?) -> Unit, data: Any?) = callback(data)

    private fun publishListingFeeProducts(adProducts: AdProducts) = this.adProductsLive.setValue(adProducts)

    /**
     * Requests the recommended membership package chosen in setUpsellPackages and logs
     * post_ad_omp_continue instead of the listing fee event.
     */
    fun onOmpContinue() {
        ApiWrapper.postProductUpsell(mSimpleAd.id, mRecommendedMemberPackage.key, mRecommendedMemberPackage.variantIdentifier)
                .subscribe({ data -> invokeOmpCallback({ publishOmpProducts(it as AdProducts) }, data) }, ErrorHandler())
        val eventParameters = Bundle()
        eventParameters.putString("item_id", mSimpleAd.id)
        Analytics2.trackEvent(
                "post_ad_omp_continue",
                mSimpleAd.category.id.toInt(),
                mSimpleAd.location.id.toInt(),
                eventParameters)
    }

    private fun invokeOmpCallback(callback: (Any?) -> Unit, data: Any?) = callback(data)

    private fun publishOmpProducts(adProducts: AdProducts) = this.adProductsLive.setValue(adProducts)

    /***
     * Checking if ListingFee price is 0
     * @return true or false
     */
    fun isFreeListingFee(): Boolean {
        return mListingFeePackage.amount == 0

    }

    /**
     * Building string for the first 4 Benefits, or all of them, of the recommended package
     * @param context
     * @param isPreview boolean flag used to decide whether all benefits are shown instead of the first 4
     * @return SpannableStringBuilder with the appended benefits
     */
    fun buildPreviewText(context: Context, isPreview: Boolean): SpannableStringBuilder {

        // A preview uses every key in the order list; otherwise only the first four are read, so
        // the list needs at least four entries. Example: six keys give 6 iterations when isPreview
        // is true and 4 when it is false.
        val previewBenefitsNumber = if (isPreview) mPreviewOrderList.size else 4

        val builder = SpannableStringBuilder()

        for (index in 0 until previewBenefitsNumber) {
            // No third argument is passed, so buildBenefitText reads the recommended package even
            // when isPreview is true here.
            val benefitSpan = buildBenefitText(mPreviewOrderList[index], context)
            // Keys whose benefit is absent, false, empty or not matched come back null and are
            // skipped, so they get no check icon.
            if (benefitSpan != null) {
                val icCheckSpan = ImageSpan(context, R.drawable.icon_check_omp)
                // A single space carries the check icon as an ImageSpan; two spaces then separate
                // it from the text, and a blank line follows each benefit.
                builder.append(" ", icCheckSpan, 0)
                builder.append("  ")
                builder.append(benefitSpan)
                builder.append("\n\n")
            }

        }

        return builder
    }

    /**
     * Builds all Benefits of the listing fee package to be shown inside Preview dialog
     * @param context
     * @return SpannableStringBuilder with the appended benefits
     */
    fun buildFullPreviewText(context: Context): SpannableStringBuilder {

        val previewBenefitsNumber = mPreviewOrderList.size
        val builder = SpannableStringBuilder()

        for (index in 0 until previewBenefitsNumber) {
            val key = mPreviewOrderList[index]
            // Passing true makes every value come from the listing fee package, unlike
            // buildPreviewText.
            val benefitSpan = buildBenefitText(key, context, true)
            if (benefitSpan != null) {
                val icCheckSpan = ImageSpan(context, R.drawable.icon_check_omp)
                builder.append(" ", icCheckSpan, 0)
                builder.append("  ")
                builder.append(benefitSpan)
                builder.append("\n\n")
            }

        }

        return builder
    }


    /**
     * @param benefitKey a string used for getting the right benefit (example: number_of_ads)
     * @param context
     * @param isPreview boolean flag used to decide from which package should the benefits come
     * @return the benefit built into a SpannableString
     */
    private fun buildBenefitText(benefitKey: String, context: Context, isPreview: Boolean = false): Spannable? {
        // Each branch reads one benefit value and either returns a Spannable or falls through to
        // the final return; only the MEMBER_BADGE branch assigns spannable, so every other
        // fall-through returns null.
        var builtText: String
        var spannable: Spannable? = null


        when (benefitKey) {
            VERIFIED_SELLER_BADGE -> {

                // Only a Boolean true counts; any other value, including the string "true", means
                // the benefit is not shown.
                val hasVerifiedSellerBenefit =
                        (if (isPreview)
                            getListingFeeBenefit(VERIFIED_SELLER_BADGE)
                        else
                            getRecommendedBenefit(VERIFIED_SELLER_BADGE)) == true

                return if (hasVerifiedSellerBenefit) {
                    val verifiedSellerText = StringResources.getString(R.string.new_membership_purchase_build_trust)

                    val spannableString = SpannableString(verifiedSellerText)
                    val icVerified = ContextCompat.getDrawable(context, R.drawable.icon_verified_seller)
                    if (icVerified != null) {
                        icVerified!!.setBounds(0, 0, icVerified!!.intrinsicWidth, icVerified!!.intrinsicHeight)
                        val iconSpan = ImageSpan(icVerified!!, ImageSpan.ALIGN_BOTTOM)
                        // The resource text holds an {icon} placeholder, whose six characters are
                        // covered by the icon span. Example: a placeholder starting at index 12
                        // gives a span from 12 to 18.
                        val insertPoint = verifiedSellerText.indexOf("{icon}")
                        val end = insertPoint + 6
                        spannableString.setSpan(iconSpan, insertPoint, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    spannableString
                } else
                    null
            }
            CATEGORIES_INCLUDED -> {

                val categoriesIncluded = if (isPreview)
                    getListingFeeBenefit(CATEGORIES_INCLUDED)
                else
                    getRecommendedBenefit(CATEGORIES_INCLUDED)

                // Only a non-empty String is shown; anything else falls through to the final
                // return and gives null.
                if (categoriesIncluded is String && categoriesIncluded.isNotEmpty()) {
                    builtText = StringResources.getFormattedString(R.string.new_membership_purchase_category_included, "category", categoriesIncluded)
                    return SpannableString(builtText)
                }
            }

            PROMOTIONS_VALUE -> {
                val promotionWorthValue = if (isPreview) getListingFeeBenefit(PROMOTIONS_VALUE) else getRecommendedBenefit(PROMOTIONS_VALUE)
                // Spaces are replaced by 0 before AdTextUtils.normalizePrice, and the benefit is
                // skipped when the normalized result equals "0".
                if ("0" != AdTextUtils.normalizePrice(promotionWorthValue.toString().replace(" ", "0"))) {
                    val worthValue = promotionWorthValue

                    // The raw value, not the normalized one, goes into the text, and it must be a
                    // non-empty String.
                    if (worthValue is String && worthValue.isNotEmpty()) {
                        builtText = StringResources.getFormattedString(R.string.new_membership_purchase_worth_of_promotion, "price", worthValue)
                        return SpannableString(builtText)
                    }
                }
            }

            NUMBER_OF_ADS -> {
                // The listing fee package and the membership package use different sentences
                // around the same number.
                val postUpTo = if (isPreview) R.string.new_membership_purchase_can_post_only else R.string.new_membership_purchase_post_up_to
                val adsNumber = if (isPreview) getListingFeeBenefit(NUMBER_OF_ADS) else getRecommendedBenefit(NUMBER_OF_ADS)

                // Uses toString, so a numeric value works as well as a string.
                builtText = StringResources.getFormattedString(postUpTo, "number_ads", adsNumber.toString())

                val spannable = SpannableString(builtText)
                // Bolds the first place the number's text appears in the sentence. Example: value
                // 10 found at index 11 gives a bold span from 11 to 13.
                spannable.setSpan(StyleSpan(Typeface.BOLD), spannable.indexOf(adsNumber.toString()), spannable.indexOf(adsNumber.toString()) + adsNumber.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                return spannable
            }

            COST_PER_AD -> {
                // There is no empty or type check here, so any value is rendered through toString.
                val adAmount = if (isPreview) getListingFeeBenefit(COST_PER_AD).toString() else getRecommendedBenefit(COST_PER_AD).toString()
                builtText = StringResources.getFormattedString(R.string.new_membership_purchase_per_each_ad, "price", adAmount)

                val spannable = SpannableString(builtText)
                spannable.setSpan(StyleSpan(Typeface.BOLD), spannable.indexOf(adAmount), spannable.indexOf(adAmount) + adAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                return spannable
            }

            AUTO_BUMP_UP_DURATION -> {
                val autoBumpUpHours = if (isPreview) getListingFeeBenefit(AUTO_BUMP_UP_DURATION) else getRecommendedBenefit(AUTO_BUMP_UP_DURATION)
                // Besides the String check, the hours text is bolded at its first occurrence, as
                // in the NUMBER_OF_ADS branch.
                if (autoBumpUpHours is String && autoBumpUpHours.isNotEmpty()) {
                    val autoBumpUpText = StringResources.getFormattedString(R.string.member_bump_up_cycle, "hours", autoBumpUpHours)
                    val spannableBump = SpannableString(autoBumpUpText)
                    spannableBump.setSpan(StyleSpan(Typeface.BOLD), spannableBump.indexOf(autoBumpUpHours), spannableBump.indexOf(autoBumpUpHours) + autoBumpUpHours.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return spannableBump
                }
            }

            SHOP -> {

                val hasShopBenefit =
                        (if (isPreview)
                            getListingFeeBenefit(SHOP)
                        else
                            getRecommendedBenefit(SHOP)) == true

                return if (hasShopBenefit) {
                    // The market placeholder is filled with the localized market string.
                    SpannableString(StringResources.getFormattedString(R.string.membership_purchase_your_own_shop, "market", StringResources.getString(R.string.market)))
                } else
                    null
            }

            MEMBER_BADGE -> {

                val hasMemberBadgeBenefit =
                        (if (isPreview)
                            getListingFeeBenefit(MEMBER_BADGE)
                        else
                            getRecommendedBenefit(MEMBER_BADGE)) == true

                if (hasMemberBadgeBenefit) {
                    builtText = StringResources.getString(R.string.new_membership_purchase_badge)

                    // Of the three leading spaces, the first is covered by the member icon and the
                    // other two separate it from the text.
                    spannable = SpannableString("   $builtText")
                    val icMemberSmall = ContextCompat.getDrawable(context, R.drawable.icon_member_small)
                    // Without a drawable the text is still returned, with its leading spaces but
                    // no icon.
                    if (icMemberSmall != null) {
                        icMemberSmall.setBounds(0, 0, icMemberSmall.intrinsicWidth, icMemberSmall.intrinsicHeight)
                        val memberBadgeSpan = ImageSpan(icMemberSmall, ImageSpan.ALIGN_BOTTOM)
                        spannable.setSpan(memberBadgeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                } else
                    return null
            }

            CUSTOMER_SUPPORT -> {

                val hasSupport =
                        (if (isPreview)
                            getListingFeeBenefit(CUSTOMER_SUPPORT)
                        else
                            getRecommendedBenefit(CUSTOMER_SUPPORT)) == true

                return if (hasSupport)
                    SpannableString(StringResources.getString(R.string.membership_purchase_customer_support))
                else
                    null
            }

            AD_ANALYTICS -> {

                val hasAdAnalyticsBenefit =
                        (if (isPreview)
                            getListingFeeBenefit(AD_ANALYTICS)
                        else
                            getRecommendedBenefit(AD_ANALYTICS)) == true

                return if (hasAdAnalyticsBenefit)
                    SpannableString(StringResources.getString(R.string.membership_purchase_ad_analytics))
                else
                    null
            }

            REPOST_ADS -> {

                val hasRepostAdBenefit =
                        (if (isPreview)
                            getListingFeeBenefit(REPOST_ADS)
                        else
                            getRecommendedBenefit(REPOST_ADS)) == true

                return if (hasRepostAdBenefit)
                    SpannableString(StringResources.getString(R.string.membership_purchase_auto_repost))
                else
                    null

            }
        }

        // Non-null only after the MEMBER_BADGE branch set it; every other branch that did not
        // return ends here with null.
        return spannable

    }

    /**
     * The return type is non-null Any, so callers compare it with == true or call toString on it
     * directly.
     */
    private fun getListingFeeBenefit(benefitKey: String): Any {
        return mListingFeePackage.benefits.getValueByField(benefitKey)
    }

    private fun getRecommendedBenefit(benefitKey: String): Any {
        return mRecommendedMemberPackage.benefits.getValueByField(benefitKey)
    }

}
