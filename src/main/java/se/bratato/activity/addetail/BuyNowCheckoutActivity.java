/*
 * Runs a three-step buy-now checkout for one ad (address, charges, phone verification), swapping
 * one fragment per step into a single container and moving a read-only progress seek bar to 0, 1
 * or 2. The ad arrives as JSON in the launching intent. ContinueClickListener reads and writes
 * this activity's package-visible fields (step, buyer, location, deliveryCharge, totalAmount,
 * offer, paymentMethod, paymentStatus) to decide what each tap does. Online payments come back
 * through paymentLauncher, whose result reports the payment status to the server and then either
 * opens the confirmation screen or falls back to the charges step.
 */
package se.bratato.activity.addetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import com.bikroy.R;

import json.JsonUtils;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import java.util.ArrayList;

import se.bratato.activity.BaseActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.request.BuyNow;
import se.bratato.api.models.request.BuyNowUpdate;
import se.bratato.api.models.request.PaymentMethod;
import se.bratato.api.models.request.PaymentStatus;
import se.bratato.api.models.response.Ad;
import se.bratato.api.models.response.BuyNowOffer;
import se.bratato.models.BuyNowLocation;
import se.bratato.widget.LoadingButton;
import se.bratato.widget.seekbar.IndicatorSeekBar;

import app.resources.PromoVariant;

import app.common.ui.ViewUtils;

public class BuyNowCheckoutActivity extends BaseActivity {

    /**
     * Together these gate the continue button on the address step; each is set from a different
     * fragment callback, so both are kept to combine the latest value of each.
     */
    private boolean addressLoaded;
    private boolean tncAccepted;

    enum Step {
        BUY_NOW_ADDRESS("buy_now_address"),
        BUY_NOW_CHARGES("buy_now_charges"),
        BUY_NOW_VERIFICATION("buy_now_verification");

        private final String slug;

        Step(String slug) {
            this.slug = slug;
        }

        public String getSlug() {
            return slug;
        }
    }

    /**
     * Read by ContinueClickListener to pick what a tap does; some callbacks set it directly,
     * together with the seek bar, without replacing the fragment.
     */
    BuyNowCheckoutActivity.Step step = BuyNowCheckoutActivity.Step.BUY_NOW_ADDRESS;

    private View seekBarContainer;
    private IndicatorSeekBar seekBar;
    /**
     * Labels for the three seek bar positions; progress 0, 1 and 2 match the address, charges and
     * verification steps.
     */
    private final ArrayList seekBarLabels = new ArrayList<String>() {{
        add("1");
        add("2");
        add("3");
    }};

    Ad ad;
    BuyNowOffer offer;
    /**
     * Parsed ad price plus deliveryCharge, set by the click listener before the charges step and
     * sent as the amount in the online payment URL.
     */
    Double totalAmount;
    PaymentStatus paymentStatus;
    PaymentMethod paymentMethod;
    BuyNow.Buyer buyer;
    BuyNowLocation location;
    double deliveryCharge;
    LoadingButton continueButton;
    private View continuePanel;
    BuyNowBaseFragment currentFragment;
    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity starts.
     */
    final ActivityResultLauncher<Intent> paymentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> this.onPaymentResult(result)
    );

    /**
     * Starts as cash on delivery with status initiated; the click listener overwrites both before
     * each order request.
     */
    public BuyNowCheckoutActivity() {
        paymentStatus = PaymentStatus.INITIATED;
        paymentMethod = PaymentMethod.COD;
    }

    /**
     * Only two outcomes act: RESULT_OK with data, and RESULT_CANCELED. Any other code, or OK
     * without data, only stops the button's loading. The boolean extra "extras" chooses success or
     * failure; both report the status and then move on to the confirmation screen.
     */
    private void onPaymentResult(ActivityResult result) {
        continueButton.setLoading(false);
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("extras", false)) {
                paymentStatus = PaymentStatus.SUCCESS;
                updateOrderStatus();
                AnalyticsTracker.trackTap("BuyNowCheckout", "PlaceOrderOnlineSuccess");
            } else {
                paymentStatus = PaymentStatus.FAILURE;
                updateOrderStatus();
                AnalyticsTracker.trackTap("BuyNowCheckout", "PlaceOrderOnlineFail");
            }
            startActivity(BuyNowCheckoutConfirmationActivity.createIntent(getActivity(), ad, deliveryCharge, paymentMethod, paymentStatus, offer));
            finish();
        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
            // Moves the seek bar and step back to charges, without replacing the fragment, so the
            // next tap places a fresh order; the cancel is reported as a failure.
            seekBar.setProgress(1);
            step = Step.BUY_NOW_CHARGES;
            ViewUtils.setVisible(continuePanel, true);
            paymentStatus = PaymentStatus.FAILURE;
            updateOrderStatus();
            AnalyticsTracker.trackTap("BuyNowCheckout", "PlaceOrderOnlineCancel");
        }
    }

    /**
     * The ad travels as JSON under "ad" and is parsed back in onCreate.
     */
    public static Intent createIntent(Context context, Ad ad) {
        return new Intent(context, BuyNowCheckoutActivity.class)
                .putExtra("ad", JsonUtils.toJson(ad));
    }

    /**
     * Enabled only once locations have loaded and either the terms are accepted or the promo
     * variant does not require them; if addressLoaded is false, the button stays disabled whatever
     * is accepted.
     */
    private void updateContinueEnabled(boolean accepted) {
        tncAccepted = accepted;
        continueButton.setEnabled(addressLoaded && (accepted || !PromoVariant.BUY_NOW_TNC_REQUIRED.isEnabled()));
    }

    /**
     * Used as the delivery fragment's cancel listener; it resets only the step and seek bar and
     * runs no fragment transaction.
     */
    private void resetToAddressStep() {
        step = BuyNowCheckoutActivity.Step.BUY_NOW_ADDRESS;
        seekBar.setProgress(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parsed before anything else because onResume and every step read fields of ad.
        ad = JsonUtils.fromJson(getIntent().getStringExtra("ad"), Ad.class);
        setContentView(R.layout.activity_buy_now_checkout);

        continuePanel = findViewById(R.id.buy_now_checkout_continue_panel);
        continueButton = findViewById(R.id.buy_now_checkout_continue);
        seekBarContainer = findViewById(R.id.buy_now_checkout_seek_bar_container);

        seekBar = findViewById(R.id.by_now_seek_bar);
        seekBar.setAdapter(seekBarLabels);
        // The seek bar only shows progress; code moves it, and the user cannot.
        seekBar.setEnabled(false);

        showStep(BuyNowCheckoutActivity.Step.BUY_NOW_ADDRESS);

        continueButton.setOnSafeClickListener(new ContinueClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageViewWithEvent("BuyNowCheckout", "Ad Id", ad.getId());
        WebEngageTracker.trackScreen("BuyNowCheckout");
    }

    /**
     * Builds a new fragment for the step, wires its listeners, updates the seek bar and continue
     * panel, then replaces the container. The address step commits without the back stack and
     * returns early. The other two steps are added to the back stack under their slug, which
     * onBackPressed later uses as the lookup tag.
     */
    final void showStep(Step step) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        this.step = step;
        switch (this.step) {
            case BUY_NOW_ADDRESS:
                currentFragment = BuyNowCheckoutFragment.newInstance();
                ViewUtils.setVisibility(View.VISIBLE, continuePanel, seekBarContainer);
                // Stays disabled until onLocationsReady, because addressLoaded starts false.
                continueButton.setEnabled(false);
                ((BuyNowCheckoutFragment) currentFragment).setCheckoutListener(new BuyNowCheckoutFragment.CheckoutListener() {
                    @Override
                    public void onCheckoutReady(BuyNow.Buyer buyer, BuyNowLocation location) {
                        BuyNowCheckoutActivity.this.buyer = buyer;
                        BuyNowCheckoutActivity.this.location = location;
                    }

                    @Override
                    public void onLocationsReady() {
                        addressLoaded = true;
                        // Applies the same rule as updateContinueEnabled, using the last terms
                        // state the terms listener recorded.
                        continueButton.setEnabled(tncAccepted || !PromoVariant.BUY_NOW_TNC_REQUIRED.isEnabled());
                    }
                });
                ((BuyNowCheckoutFragment) currentFragment).setTermsListener(this::updateContinueEnabled);
                seekBar.setProgress(0);
                // The first step is not added to the back stack
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.buy_now_checkout_fragment, currentFragment, this.step.getSlug())
                        .commit();
                return;
            case BUY_NOW_CHARGES:
                ViewUtils.setVisibility(View.VISIBLE, seekBarContainer, continuePanel);
                seekBar.setProgress(1);
                this.step = BuyNowCheckoutActivity.Step.BUY_NOW_CHARGES;
                continueButton.setLoading(false);
                continueButton.setEnabled(true);
                // The fragment receives the deliveryCharge that the click listener computed on the
                // address step.
                currentFragment = BuyNowCheckoutDeliveryFragment.newInstance(ad, deliveryCharge);
                ((BuyNowCheckoutDeliveryFragment) currentFragment).setCancelListener(this::resetToAddressStep);
                break;
            case BUY_NOW_VERIFICATION:
                seekBar.setProgress(2);
                this.step = BuyNowCheckoutActivity.Step.BUY_NOW_VERIFICATION;
                ViewUtils.setVisible(continuePanel, false);
                // Needs buyer from onCheckoutReady and offer from the buy-now response; the 202
                // path sets both before it calls this.
                currentFragment = OtpVerificationFragment.newInstance(buyer.getPhoneNumber(), offer.getOtpLength());
                ((OtpVerificationFragment) currentFragment).setListener(new OtpVerificationFragment.VerificationListener() {
                    @Override
                    public void onSuccess() {
                        // Passes the current method and status, which the cash-on-delivery request
                        // left as COD and initiated.
                        startActivity(BuyNowCheckoutConfirmationActivity
                                .createIntent(getActivity(), ad, deliveryCharge, paymentMethod, paymentStatus, offer));
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        seekBar.setProgress(1);
                        BuyNowCheckoutActivity.this.step = BuyNowCheckoutActivity.Step.BUY_NOW_CHARGES;
                        ViewUtils.setVisible(continuePanel, true);
                    }
                });
                break;
        }
        fragmentManager
                .beginTransaction()
                .replace(R.id.buy_now_checkout_fragment, currentFragment, this.step.getSlug())
                .addToBackStack(this.step.getSlug())
                .commit();
    }

    private void updateOrderStatus() {
        // The offer id string is sent as an int, so it must be numeric or parseInt throws.
        final BuyNowUpdate update = new BuyNowUpdate(Integer.parseInt(offer.getOfferId()), paymentStatus);
        // The response is discarded; errors go to the default ErrorHandler.
        ApiWrapper.updateBuyNowOrder(update)
                .subscribe(BuyNowCheckoutActivity::ignoreResponse, new ErrorHandler());
    }

    private static void ignoreResponse(HttpResponse response) {

    }

    @Override
    public void onBackPressed() {
        // While the current fragment reports itself enabled, the press is swallowed. After a pop,
        // currentFragment is looked up again by the current step's tag and is null if no fragment
        // has that tag.
        if (this.currentFragment == null || !this.currentFragment.isEnabled()) {
            super.onBackPressed();
            this.currentFragment = (BuyNowBaseFragment) getSupportFragmentManager().findFragmentByTag(step.getSlug());
        }
    }
}
