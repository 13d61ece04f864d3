/*
 * Shows a comparison between paying a listing fee and a recommended membership for an ad passed in
 * the launch intent, then sends the user on to payment, promotion or checkout. launch packs the ad
 * and the packages into bundles. onCreate unpacks them, finishes if either is missing, and hands
 * them to the view model after the observers are attached. The selected flag (true means listing
 * fee) is pushed into the view model by updateOptionButtons. Continue asks the view model to
 * proceed, and its live data answers with either a payment URL, opened in a web view for a result,
 * or products, which open promotion or checkout and close this screen.
 */
package se.bratato.mvvm.view.activity

import adpost.MembershipPurchaseViewModel
import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bikroy.R
import app.ui.binding.MembershipPurchaseBenefitItemBinding
import app.ui.binding.MembershipPurchaseBinding
import se.bratato.BratatoApplication
import se.bratato.activity.BaseActivity
import se.bratato.activity.PromotionActivity
import se.bratato.activity.WebViewActivity
import se.bratato.activity.WebViewActivity.ReturnUrlType
import se.bratato.activity.postedit.AppCheckoutActivity
import se.bratato.activity.postedit.AppCheckoutConfirmationActivity
import se.bratato.api.models.request.PaymentStatus
import se.bratato.api.models.response.AdProducts
import se.bratato.api.models.response.SimpleAd
import se.bratato.api.models.response.UpsellPackages
import se.bratato.models.ProductFlow
import toast.Toaster
import json.JsonUtils

class MembershipPurchaseActivity : BaseActivity() {

    private lateinit var mBinding: MembershipPurchaseBinding
    /**
     * False means the membership option is chosen and true means the listing-fee option; the
     * screen starts with membership.
     */
    private var selected = false
    lateinit var mViewModel: MembershipPurchaseViewModel
    /**
     * Registered as a property initializer, so it happens during construction, before the activity
     * is started, as the result API requires.
     */
    private val paymentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onPaymentResult(result)
        }

    companion object MembershipPurchaseLauncher {

        @JvmStatic
        fun launch(context: Context, simpleAd: SimpleAd, upsellPackages: UpsellPackages) {
            val intent = Intent(context, MembershipPurchaseActivity::class.java)
            // These keys must match the ones onCreate reads. A bundle that fails to parse there
            // makes the activity finish at once.
            intent.putExtra("postAD", JsonUtils.toBundle(simpleAd))
            intent.putExtra("upsellPackages", JsonUtils.toBundle(upsellPackages))
            context.startActivity(intent)
        }
    }

    private fun setupClickListeners() {
        mBinding.listingFeeSelector.setOnClickListener {
            onSelectFirstPlan()
        }
        mBinding.membershipPlusSelector.setOnClickListener {
            onSelectSecondPlan()
        }
        mBinding.continueButton.setOnClickListener {
            onContinueClicked()
        }

        mBinding.close.setOnClickListener {
            onCloseClicked()
        }
    }

    private fun onCloseClicked() {
        finish()
    }

    /**
     * A tap on the option that is already chosen does nothing; only a real change flips the flag
     * and redraws.
     */
    private fun onSelectFirstPlan() {
        if (!selected) {
            selected = !selected
            updateOptionButtons()
        }
    }

    private fun onSelectSecondPlan() {
        if (selected) {
            selected = !selected
            updateOptionButtons()
        }
    }

    private fun onContinueClicked() {
        // The view model is told which path to take before the tap is tracked, so the tracked
        // package key is whatever the view model holds after that call.
        if (selected) mViewModel.continueWithListingFee() else mViewModel.continueWithRecommendedMember()
        AnalyticsTracker.trackTap(
            "OMP",
            "Continue",
            mViewModel.selectedPackageKey,
            mViewModel.getAdId()
        )
    }

    private fun observeViewModel() {

        mViewModel.benefitsPreviewLiveData.observe(this) {
            // Null or empty lists are skipped. A non-empty list renders the benefit rows and then
            // the header title and price.
            if (!it.isNullOrEmpty()) {
                renderPriceRows(it)
                updateTotals()
            }
        }

        mViewModel.getRecommendedPackageLiveData().observe(this) {
            // A non-empty string is used as the payment page URL. Its outcome comes back through
            // paymentLauncher to onPaymentResult.
            if (!it.isNullOrEmpty()) {
                paymentLauncher.launch(
                    WebViewActivity.createIntentWithCancelUrl(
                        activity,
                        activity.getString(R.string.post_edit_ad_listing_fee_payment_title),
                        it,
                        true,
                        activity.getString(R.string.listing_fee_payment_success),
                        activity.getString(R.string.listing_fee_payment_fail),
                        activity.getString(R.string.listing_fee_payment_cancelled),
                        true
                    )
                )
            }
        }

        mViewModel.productsLiveData.observe(this) {
            if (it != null) {
                onProductsReceived(it)
            }
        }

        mViewModel.upsellErrorLiveData.observe(this) {
            onErrorReceived(it)
        }
    }

    private fun onProductsReceived(products: AdProducts) {
        val ad = mViewModel.getPostAd()
        // Either branch ends by finishing this screen, so the user does not come back to the
        // comparison.
        if (products.hasProducts()) {
            PromotionActivity.start(
                activity,
                ad,
                products,
                ProductFlow.ONLINE_MEMBERSHIP
            )
        } else {
            AppCheckoutActivity.launchExtended(
                activity,
                ad.id,
                ad,
                products,
                "",
                ProductFlow.ONLINE_MEMBERSHIP
            )
        }
        finish()
    }

    private fun onErrorReceived(isError: Boolean?) {
        // Only an explicit true shows the toast; null and false are ignored. The application
        // context keeps the toast independent of this activity.
        if (isError == true) {
            Toaster(
                BratatoApplication.appContext
            )
                .show(getString(R.string.error_unknown_error))
        }
    }

    /**
     * Appends one row per benefit key and then a total row to the container, without clearing
     * earlier rows. Rows alternate colour: even index secondary, odd white. The total row takes
     * the colour of the last benefit row; with 3 items the colours run secondary, white,
     * secondary, and the total is secondary because the size is odd.
     */
    private fun renderPriceRows(items: List<String>) {
        items.forEachIndexed { index, item ->
            val rowBinding =
                MembershipPurchaseBenefitItemBinding.inflate(layoutInflater)
            rowBinding.benefitDescription.text = mViewModel.getBenefitLabel(item)
            val listingFeeBenefitValue = mViewModel.getListingFeeBenefitValue(item)
            // A Boolean value shows a check or cross icon. Any other value is shown as text, and
            // an empty string falls back to the "not applicable" label.
            if (listingFeeBenefitValue is Boolean) {
                rowBinding.valueListingFee.setCompoundDrawablesWithIntrinsicBounds(
                    if (listingFeeBenefitValue) R.drawable.icon_check_circle else R.drawable.icon_cross_circle,
                    0,
                    0,
                    0
                )
            } else {
                rowBinding.valueListingFee.text =
                    listingFeeBenefitValue.toString().ifEmpty {
                        getString(R.string.membership_purchase_not_applicable)
                    }
            }

            val reccomendedBenefitValue = mViewModel.getRecommendedBenefitValue(item)

            if (reccomendedBenefitValue is Boolean) {
                rowBinding.valueMember.setCompoundDrawablesWithIntrinsicBounds(
                    if (reccomendedBenefitValue) R.drawable.icon_check_circle else R.drawable.icon_cross_circle,
                    0,
                    0,
                    0
                )
            } else {
                rowBinding.valueMember.text = reccomendedBenefitValue.toString().ifEmpty {
                    getString(R.string.membership_purchase_not_applicable)
                }
            }
            rowBinding.rootLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context, if (index % 2 == 0) R.color.secondary_background
                    else R.color.pure_white
                )
            )
            mBinding.benefitsContainer.addView(rowBinding.rootLayout)
        }

        // Render the total row
        val totalRowBinding =
            MembershipPurchaseBenefitItemBinding.inflate(layoutInflater)
        totalRowBinding.benefitDescription.apply {
            text = getString(R.string.membership_purchase_total_cost)
            setTypeface(typeface, Typeface.BOLD)
        }

        totalRowBinding.valueListingFee.apply {
            text = mViewModel.listingFeeAmount
            // The description's typeface is reused as the base so all three total cells share one
            // bold face.
            setTypeface(totalRowBinding.benefitDescription.typeface, Typeface.BOLD)
        }

        totalRowBinding.valueMember.apply {
            text = mViewModel.recommendedAmount
            setTypeface(totalRowBinding.benefitDescription.typeface, Typeface.BOLD)
        }

        totalRowBinding.rootLayout.setBackgroundColor(
            ContextCompat.getColor(
                context, if (items.size % 2 == 0) R.color.pure_white
                else R.color.secondary_background
            )
        )

        mBinding.benefitsContainer.addView(totalRowBinding.rootLayout)
    }

    private fun onPaymentResult(activityResult: ActivityResult) {
        val data = activityResult.data
        // Only an OK result carrying data is read. An OK result with null data does nothing, and a
        // cancelled result shows an error toast.
        if (activityResult.resultCode == RESULT_OK && data != null) {
            // On API 33 and above the type-safe overload is used; older versions cast the
            // deprecated untyped result.
            val returnUrlType: ReturnUrlType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("returnUrlType", ReturnUrlType::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("returnUrlType") as? ReturnUrlType
            }
            // A missing or unknown return type counts as CANCEL, so for example a null extra sends
            // the user to confirmation as cancelled.
            val status = when (returnUrlType) {
                ReturnUrlType.SUCCESS -> PaymentStatus.SUCCESS
                ReturnUrlType.FAILURE -> PaymentStatus.FAILURE
                else -> PaymentStatus.CANCEL
            }

            AppCheckoutConfirmationActivity.startCheckoutConfirmationWithPackage(
                activity,
                mViewModel.getPostAd(),
                status == PaymentStatus.CANCEL,
                status,
                mViewModel.getPostAd().id,
                false,
                null,
                0.0,
                false,
                ProductFlow.ONLINE_MEMBERSHIP,
                mViewModel.selectedPackageKey,
                ""
            )
            // The confirmation screen opens for all three statuses, but only success closes this
            // one, so after failure or cancel back returns here.
            if (returnUrlType == ReturnUrlType.SUCCESS) {
                finish()
            }
        } else if (activityResult.resultCode == RESULT_CANCELED) {
            Toaster(BratatoApplication.appContext).show(getString(R.string.error_unknown_error))
        }
    }

    private fun updateTotals() {
        // recommendedLevelTitle is a string resource id, so it is resolved here.
        mBinding.membershipPlus.text = getString(mViewModel.recommendedLevelTitle)
        mBinding.price.text = mViewModel.selectedTranslatedAmount
    }

    private fun updateOptionButtons() {
        // The view model gets the new choice before selectedTranslatedAmount is read at the end.
        mViewModel.setUseListingFee(selected)
        // Exactly one selector gets the green border, matching the flag.
        mBinding.listingFeeSelector.background =
            ContextCompat.getDrawable(
                context,
                if (selected)
                    R.drawable.background_border_primary_green_radius_8
                else
                    R.drawable.background_border_secondary_background_radius_8
            )
        mBinding.membershipPlusSelector.background =
            ContextCompat.getDrawable(
                context,
                if (!selected)
                    R.drawable.background_border_primary_green_radius_8
                else
                    R.drawable.background_border_secondary_background_radius_8
            )
        // Listing fee shows "continue" and membership shows "continue to pay", matching the two
        // continue paths in onContinueClicked.
        mBinding.continueButton.text = getString(
            if (selected) R.string.membership_purchase_continue else R.string.membership_purchase_continue_to_pay
        )
        mBinding.price.text = mViewModel.selectedTranslatedAmount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = MembershipPurchaseBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        val ad: SimpleAd? = JsonUtils.fromBundle(
            intent.getBundleExtra("postAD"),
            SimpleAd::class.java
        )
        val upsellPackages: UpsellPackages? = JsonUtils.fromBundle(
            intent.getBundleExtra("upsellPackages"),
            UpsellPackages::class.java
        )

        // Either missing extra ends the screen. The return keeps mViewModel unassigned and
        // registers no observers or listeners.
        if (ad == null || upsellPackages == null) {
            finish()
            return
        }

        mViewModel = ViewModelProvider(this).get(MembershipPurchaseViewModel::class.java)

        // Observers are attached before the setters below, so any values those setters publish
        // reach the screen.
        observeViewModel()

        mViewModel.setPostAd(ad)
        mViewModel.setUpsellPackages(upsellPackages)

        // Click listeners are added last, so no tap can reach mViewModel before it has its ad and
        // packages.
        setupClickListeners()
    }
}
