/*
 * Holds the state of a membership upsell step for an ad that has been posted. It takes the upsell
 * packages and the ad, picks a recommended membership package, and gives the screen benefit
 * labels, benefit values and amounts. It then sends the chosen package to the API.
 * setUpsellPackages and setPostAd must both run before any property, getter or continue call is
 * used, because the lateinit fields throw UninitializedPropertyAccessException until they are
 * assigned. useListingFee switches the selected* properties between the listing-fee package and
 * the recommended package. Both continue paths put the returned products into productsLiveData and
 * set upsellErrorLiveData when the error handler gets a status code.
 */
package adpost

import app.analytics.Analytics2
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bikroy.R
import resources.StringResources
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.response.AdProducts
import se.bratato.api.models.response.Package
import se.bratato.api.models.response.SimpleAd
import se.bratato.api.models.response.UpsellPackages

class MembershipPurchaseViewModel : BaseViewModel() {

    val benefitsPreviewLiveData = MutableLiveData<List<String>>()
    private val recommendedLiveData = MutableLiveData<String>()
    val productsLiveData = MutableLiveData<AdProducts>()
    val upsellErrorLiveData = MutableLiveData<Boolean>()

    /**
     * These four fields are filled only by setUpsellPackages and setPostAd. Each read before those
     * calls throws.
     */
    private lateinit var mUpsellPackages: UpsellPackages
    private lateinit var mRecommendedMemberPackage: Package
    private lateinit var mListingFeePackage: Package
    private lateinit var mSimpleAd: SimpleAd
    private var useListingFee = false

    fun setUpsellPackages(upsellPackages: UpsellPackages) {
        mUpsellPackages = upsellPackages
        mListingFeePackage = upsellPackages.listingFeePackage
        // This must come after mUpsellPackages is assigned, because findRecommendedPackage reads
        // that field.
        mRecommendedMemberPackage = findRecommendedPackage()
        // LiveData.setValue must be called on the main thread, so this setter has to be called
        // from there.
        benefitsPreviewLiveData.setValue(upsellPackages.benefitsPreviewOrder)
    }

    /**
     * The package whose key equals the recommended key wins. If none matches, the first membership
     * package is used, and an empty Package() is used when the list is empty. For example, a
     * recommended key "x" with package keys [a, b] gives a.
     */
    private fun findRecommendedPackage(): Package {
        return mUpsellPackages
            .membershipPackages
            .find { it.key == mUpsellPackages.recommended }
            ?: if (mUpsellPackages.membershipPackages.isEmpty()) Package() else mUpsellPackages.membershipPackages[0]
    }

    fun setUseListingFee(use: Boolean) {
        useListingFee = use
    }

    fun getPostAd(): SimpleAd {
        return mSimpleAd
    }

    fun setPostAd(postAd: SimpleAd) {
        mSimpleAd = postAd
    }

    /**
     * This always reads the recommended package, whatever useListingFee is set to.
     */
    fun getRecommendedBenefitValue(key: String): Any? {
        return mRecommendedMemberPackage.benefits.getValueByField(key)
    }

    /**
     * Keys not listed here return an empty string. "shop" is the only key that passes format
     * arguments into its string.
     */
    fun getBenefitLabel(key: String): String {
        return when (key) {
            "ad_analytics" -> StringResources.getString(R.string.membership_purchase_ad_analytics)
            "repost_ads" -> StringResources.getString(R.string.membership_purchase_auto_repost)
            "customer_support" -> StringResources.getString(R.string.membership_purchase_customer_support)
            "number_of_ads" -> StringResources.getString(R.string.membership_purchase_number_of_ads)
            "verified_seller_badge" -> StringResources.getString(R.string.membership_purchase_verified_badge)
            "cost_per_ad" -> StringResources.getString(R.string.membership_purchase_cost_each)
            "promotions_value" -> StringResources.getString(R.string.membership_purchase_free_promotion)
            "categories_included" -> StringResources.getString(R.string.membership_purchase_categories_included)
            "shop" -> StringResources.getString(R.string.membership_purchase_your_own_shop, "market", StringResources.getString(R.string.market))
            "member_badge" -> StringResources.getString(R.string.membership_purchase_member_badge)
            else -> ""
        }
    }

    fun getListingFeeBenefitValue(key: String): Any? {
        return mListingFeePackage.benefits.getValueByField(key)
    }

    /**
     * Both amounts ignore useListingFee. Only selectedTranslatedAmount and selectedPackageKey
     * follow the flag.
     */
    val recommendedAmount: String? get() = mRecommendedMemberPackage.translatedAmount

    val listingFeeAmount: String? get() = mListingFeePackage.translatedAmount

    /**
     * useListingFee starts false, so the recommended package is selected until
     * setUseListingFee(true) is called.
     */
    val selectedTranslatedAmount: String?
        get() = if (useListingFee) {
            mListingFeePackage.translatedAmount
        } else {
            mRecommendedMemberPackage.translatedAmount
        }

    val selectedPackageKey: String?
        get() = if (useListingFee) {
            mListingFeePackage.key
        } else {
            mRecommendedMemberPackage.key
        }

    /**
     * Any level other than "premium", including null or an unknown value, gets the plus title.
     */
    val recommendedLevelTitle: Int
        get() = when (mRecommendedMemberPackage.level) {
            "plus" -> R.string.membership_purchase_membership_plus
            "premium" -> R.string.membership_purchase_membership_premium
            else -> R.string.membership_purchase_membership_plus
        }

    fun getAdId(): String {
        return mSimpleAd.id
    }

    fun getRecommendedPackageLiveData(): LiveData<String> {
        return this.recommendedLiveData
    }

    fun getBenefitsPreview(): LiveData<List<String>> {
        return this.benefitsPreviewLiveData
    }

    fun getProducts(): LiveData<AdProducts> {
        return this.productsLiveData
    }

    fun getUpsellError(): LiveData<Boolean> {
        return this.upsellErrorLiveData
    }

    /**
     * The request sends the recommended package's key and variant. The analytics event is tracked
     * right after subscribing, so it is recorded before the response arrives and also when the
     * call fails.
     */
    fun continueWithRecommendedMember() {
        val adId = mSimpleAd.id
        val packageKey = mRecommendedMemberPackage.key
        ApiWrapper.postProductUpsell(adId, packageKey, mRecommendedMemberPackage.variantIdentifier)
            .subscribe(
                { storeRecommendedProducts(it) },
                object : ErrorHandler() {
                    override fun onCode(status: Int) {
                        // The base handler runs first, and then the screen is told about the
                        // failure through upsellErrorLiveData.
                        super.onCode(status)
                        upsellErrorLiveData.setValue(true)
                    }
                }
            )
        val bundle = Bundle()
        bundle.putString("item_id", mSimpleAd.id)
        Analytics2.track(
            "post_ad_omp_continue",
            mSimpleAd.category.id.toInt(),
            mSimpleAd.location.id.toInt(),
            bundle
        )
    }

    private fun storeRecommendedProducts(products: AdProducts) {
        productsLiveData.setValue(products)
    }

    /**
     * This reads the listing-fee package straight from mUpsellPackages, which is the same object
     * that setUpsellPackages stored in mListingFeePackage.
     */
    fun continueWithListingFee() {
        val adId = mSimpleAd.id
        val packageKey = mUpsellPackages.listingFeePackage.key
        ApiWrapper.postProductUpsell(adId, packageKey, mUpsellPackages.listingFeePackage.variantIdentifier)
            .subscribe(
                { storeListingFeeProducts(it) },
                object : ErrorHandler() {
                    override fun onCode(status: Int) {
                        super.onCode(status)
                        upsellErrorLiveData.setValue(true)
                    }
                }
            )
        val bundle = Bundle()
        bundle.putString("item_id", mSimpleAd.id)
        Analytics2.track(
            "post_ad_listingfee_continue",
            mSimpleAd.category.id.toInt(),
            mSimpleAd.location.id.toInt(),
            bundle
        )
    }

    /**
     * Both paths write to the same productsLiveData, so an observer cannot tell from the value
     * alone which package produced it.
     */
    private fun storeListingFeeProducts(products: AdProducts) {
        productsLiveData.setValue(products)
    }
}
