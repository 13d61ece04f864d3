/*
 * Shows an upsell screen for an ad, offering a paid listing fee, a free continue or a membership
 * option, and routes each choice on to payment or checkout. onCreate reads the ad and packages
 * from intent bundles and hands them to UpsellViewModel. It then wires observers, click listeners
 * and views in that order, since each of those steps reads the view model. Button taps call
 * view-model actions, and replies come back through packagesLive, whose payment URL opens in a web
 * view, or adProductsLive, whose products go to promotion or checkout. Close and back both return
 * to the main search tab.
 */
package se.bratato.mvvm.view.activity

import adpost.UpsellViewModel
import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bikroy.R
import app.ui.binding.OnlineMembershipPurchaseBinding
import app.dialogs.MemberBenefitsDialog
import json.JsonUtils
import kotlin.jvm.internal.FunctionAdapter
import app.search.AdPageType
import se.bratato.BratatoApplication
import se.bratato.activity.BaseActivity
import se.bratato.activity.PromotionActivity
import se.bratato.activity.WebViewActivity
import se.bratato.activity.main.MainActivity
import se.bratato.activity.postedit.AppCheckoutActivity
import se.bratato.activity.postedit.AppCheckoutConfirmationActivity
import se.bratato.api.models.request.PaymentStatus
import se.bratato.api.models.response.AdProducts
import se.bratato.api.models.response.SimpleAd
import se.bratato.api.models.response.UpsellPackages
import se.bratato.models.ProductFlow
import toast.Toaster
import app.common.ui.ViewUtils

class OnlineMembershipPurchaseActivity : BaseActivity(){


    /**
     * Created as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; every result from the payment web view is handled by
     * onPaymentResult.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onPaymentResult(
                this, result
            )
        }
    /**
     * Taken from the intent in onCreate, defaulting to false, and passed on to
     * PromotionActivity.startEdit.
     */
    private var isEditingAd: Boolean = false


    private lateinit var binding: OnlineMembershipPurchaseBinding
    /**
     * Assigned only after both extras pass the null check, so if onCreate finishes early it stays
     * uninitialized and any read throws.
     */
    lateinit var viewModel: UpsellViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnlineMembershipPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        var simpleAD = JsonUtils.fromBundle(
            intent.getBundleExtra("simpleAD"),
            SimpleAd::class.java
        )
        var upsellPackages = JsonUtils.fromBundle(
            intent.getBundleExtra("upsellPackages"),
            UpsellPackages::class.java
        )

        // A missing extra, or one that fails to parse into its type, ends the screen before the
        // view model is touched.
        if (simpleAD == null || upsellPackages == null) {
            finish()
            return
        }


        isEditingAd = intent.getBooleanExtra("EXTRAS_IS_EDIT_AD", false)

        viewModel = ViewModelProvider(this).get(UpsellViewModel::class.java)
        viewModel.setSimpleAd(simpleAD!!)
        viewModel.setUpsellPackages(upsellPackages!!)

        observeViewModel()
        bindClickListeners()
        populateViews()
    }


    private fun bindClickListeners() {
        binding.viewAllBenefits.setOnClickListener { v: View -> onInfoClicked(this, v) }
        binding.continueListingFeeButton.setOnClickListener { v: View -> onPurchaseClicked(this, v) }
        binding.continueFreeAdButton.setOnClickListener { v: View -> onFreeClicked(this, v) }
        binding.continueMemberPlusButton.setOnClickListener { v: View ->
            onSecondaryActionClicked(
                this,
                v
            )
        }
        binding.close.setOnClickListener { v: View -> onCloseClicked(this, v) }
    }

    private fun onInfoClicked(activity: OnlineMembershipPurchaseActivity,v : View) {
        MemberBenefitsDialog.newInstance()
            .show(getSupportFragmentManager(), "OMP")
    }

    private fun onPurchaseClicked(activity: OnlineMembershipPurchaseActivity,v : View) {
        viewModel.onListingFeeContinue()
        // All three continue taps log under the same "OMP"/"Continue" labels and differ only in
        // the third value: listingFeeKey here, "Free" or recommendedKey in the others.
        AnalyticsTracker.trackTap("OMP", "Continue", viewModel.listingFeeKey, viewModel.adId)
    }

    private fun onFreeClicked(activity: OnlineMembershipPurchaseActivity,v : View) {
        viewModel.postFreeListingFeeUpsell()
        AnalyticsTracker.trackTap("OMP", "Continue", "Free", viewModel.adId)
    }

    private fun onSecondaryActionClicked(activity: OnlineMembershipPurchaseActivity,v : View) {
        viewModel.onOmpContinue()
        AnalyticsTracker.trackTap("OMP", "Continue", viewModel.recommendedKey, viewModel.adId)
    }

    private fun onCloseClicked(activity: OnlineMembershipPurchaseActivity,v : View) {
        goToMainScreen()
    }

    private fun observeViewModel() {
        // Both observers are tied to this activity's lifecycle; the casts assume packagesLive
        // carries strings and adProductsLive carries AdProducts.
        viewModel.packagesLive.observe(this, FunctionObserver {
            launchPaymentWebView(
                this,
                it as String?
            )
        })
        viewModel.adProductsLive.observe(this, FunctionObserver {
            showPurchaseFlow(
                this,
                it as AdProducts?
            )
        })
    }

    private fun launchPaymentWebView(
        activity: OnlineMembershipPurchaseActivity,
        url: String?
    ) {
        // A null or empty URL does nothing, so an emitted "" opens no web view.
        if (url?.isNotEmpty() == true) {
            resultLauncher.launch(
                WebViewActivity.createIntentWithCancelUrl(
                    getActivity(),
                    getString(R.string.post_edit_ad_listing_fee_payment_title),
                    url,
                    true,
                    getString(R.string.listing_fee_payment_success),
                    getString(R.string.listing_fee_payment_fail),
                    getString(R.string.listing_fee_payment_cancelled),
                    true
                )
            )
        }
    }

    private fun showPurchaseFlow(
        activity: OnlineMembershipPurchaseActivity,
        response: AdProducts?
    ) {
        if (response != null) {
            val ad: SimpleAd = activity.viewModel.getSimpleAd()
            // An AdProducts with products goes to the promotion picker; one without goes straight
            // to extended checkout. Both paths use the ONLINE_MEMBERSHIP flow.
            if (response.hasProducts()) {
                PromotionActivity.startEdit(
                    getActivity(),
                    ad,
                    activity.isEditingAd,
                    response,
                    ProductFlow.ONLINE_MEMBERSHIP
                )
            } else {
                AppCheckoutActivity.launchExtended(
                    getActivity(),
                    ad.id,
                    ad,
                    response,
                    "",
                    ProductFlow.ONLINE_MEMBERSHIP
                )
            }
        }
    }

    private fun populateViews() {
        binding.membershipPlusPrice.text = viewModel.recommendedTranslatedAmount
        binding.listingFeePrice.text = viewModel.listingFeeTranslatedAmount
        binding.memberShipBenefitsList.text = viewModel.buildPreviewText(this, false)
        binding.listingFeeBenefitsList.text = viewModel.buildFullPreviewText(this)
        // The two containers are shown exclusively: when true, the free-ad block replaces the
        // listing-fee block and the title changes to match.
        val isFree = viewModel.isFreeListingFee()

        ViewUtils.setVisible(binding.listingFeeContainer, !isFree)
        ViewUtils.setVisible(binding.freeAdContainer, isFree)
        if(isFree){
            binding.title.setText(getString(R.string.new_membership_purchase_your_ad_fee_ad))
        }


    }

    private fun onPaymentResult(activity: OnlineMembershipPurchaseActivity, result: ActivityResult) {
        val data = result.data
        val resultCode = result.resultCode
        // Only RESULT_OK with data opens confirmation; RESULT_CANCELED shows a generic error
        // toast; RESULT_OK without data and any other code do nothing.
        if (resultCode == RESULT_OK && data != null) {
            // API 33 added the typed getSerializableExtra; older versions use the untyped call
            // with a safe cast, so a value of another type becomes null.
            val returnType = if (Build.VERSION.SDK_INT >= 33) {
                data.getSerializableExtra(
                    "returnUrlType",
                    WebViewActivity.ReturnUrlType::class.java
                )
            } else {
                data.getSerializableExtra("returnUrlType") as? WebViewActivity.ReturnUrlType
            }
            // A null or unmatched return type counts as CANCEL. For example, a FAILURE return
            // gives PaymentStatus.FAILURE and a cancel flag of false below.
            val paymentStatus = when (returnType) {
                WebViewActivity.ReturnUrlType.SUCCESS -> PaymentStatus.SUCCESS
                WebViewActivity.ReturnUrlType.FAILURE -> PaymentStatus.FAILURE
                else -> PaymentStatus.CANCEL
            }

            // Confirmation opens for success, failure and cancel alike; the third argument is true
            // only for CANCEL, comparing enum names.
            AppCheckoutConfirmationActivity.startCheckoutConfirmationWithPackage(
                activity.activity,
                activity.viewModel.getSimpleAd(),
                paymentStatus.name == PaymentStatus.CANCEL.name,
                paymentStatus,
                activity.viewModel.getSimpleAd().id,
                false,
                null,
                0.0,
                false,
                ProductFlow.ONLINE_MEMBERSHIP,
                activity.viewModel.recommendedKey,
                ""
            )

            // Only a successful payment closes this screen; after a failure or cancel it stays
            // under the confirmation screen.
            if (returnType == WebViewActivity.ReturnUrlType.SUCCESS) {
                activity.finish()
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toaster(BratatoApplication.appContext)
                .show(activity.getString(R.string.error_unknown_error))
        }
    }




    /**
     * CLEAR_TOP removes any activities above an existing MainActivity in the task, and finish
     * removes this screen as well.
     */
    private fun goToMainScreen() {
        startActivity(
            MainActivity.createTabIntent(
                this,
                AdPageType.SERP
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        finish()
    }

    /**
     * super is not called, so back always goes to the main tab rather than the previous screen.
     */
    override fun onBackPressed() {
        goToMainScreen()
    }

    companion object {

        /**
         * JvmStatic exposes this as a static method to Java callers. The three extra keys must
         * match the ones onCreate reads, and the ad and packages travel as JsonUtils bundles.
         */
        @JvmStatic
        fun start(
            context: Context,
            simpleAD: SimpleAd,
            isEditingAd: Boolean,
            upsellPackages: UpsellPackages,
        ) {
            val intent = Intent(context, OnlineMembershipPurchaseActivity::class.java);
            intent.putExtra("simpleAD", JsonUtils.toBundle(simpleAD)).putExtra("upsellPackages", JsonUtils.toBundle(upsellPackages))
                .putExtra("EXTRAS_IS_EDIT_AD", isEditingAd)
            context.startActivity(intent)
        }

    }


    // Observer that hands each value to a function and compares equal by that function
    private class FunctionObserver(private val function : (Any?) -> Unit) : Observer<Any?>, FunctionAdapter{
        /**
         * Returns the wrapped lambda so that equals and hashCode can both be based on it.
         */
        override fun getFunctionDelegate(): Function<*> {
                return function

            }

        override fun onChanged(t: Any?) {
            this.function.invoke(t)
        }

        /**
         * Equal to any Observer that is also a FunctionAdapter with an equal delegate, not only
         * another FunctionObserver, so two wrappers of the same lambda compare equal.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is Observer<*> && other is FunctionAdapter) {
                function == other.getFunctionDelegate()
            }else {
                false
            }

        }

        override fun hashCode(): Int {
            // Kept consistent with equals by hashing the same delegate that equals compares.
            return getFunctionDelegate().hashCode()
        }



    }

}
