/*
 * Handles continue taps for the checkout activity, choosing by its current step and working on its
 * shared fields. On the address step it computes the delivery charge and total, then shows the
 * charges step. On the charges step it posts a buy-now order as cash on delivery or online
 * payment. A cash order either confirms on 201 or moves to phone verification on 202; an online
 * order opens the payment page through the activity's launcher. Request errors go to
 * CodErrorHandler or OnlinePaymentErrorHandler.
 */
package se.bratato.activity.addetail;

import android.view.View;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import app.analytics.AnalyticsTracker;

import java.text.ParseException;

import se.bratato.BratatoApplication;
import se.bratato.activity.WebViewActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.request.BuyNow;
import se.bratato.api.models.request.PaymentMethod;
import se.bratato.api.models.request.PaymentStatus;
import se.bratato.api.models.response.BuyNowOffer;
import se.bratato.widget.LoadingButton;

import toast.Toaster;

import resources.StringResources;

import app.common.ui.AdTextUtils;

class ContinueClickListener implements LoadingButton.SafeClickListener {

    final BuyNowCheckoutActivity checkoutActivity;

    ContinueClickListener(BuyNowCheckoutActivity checkoutActivity) {
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public void onClick(View v) {
        AdTextUtils.hideKeyboard(checkoutActivity);

        switch (checkoutActivity.step) {
            case BUY_NOW_ADDRESS:
                checkoutActivity.continueButton.setLoading(true);

                // If the fragment reports cash on delivery not selected, the tap only stops the
                // loading state and stays on this step.
                if (checkoutActivity.currentFragment.isCashOnDeliverySelected()) {
                    // The charge is zero without delivery charges or with free delivery; otherwise
                    // the location picks a rate, so with rates of 60 inside and 120 outside the
                    // capital, an address outside gives 120.
                    if (checkoutActivity.ad.getDeliveryCharges() == null || checkoutActivity.ad.isFreeDelivery()) {
                        checkoutActivity.deliveryCharge = 0.0;
                    } else {
                        checkoutActivity.deliveryCharge = checkoutActivity.location.isWithinCapital() ?
                                checkoutActivity.ad.getDeliveryCharges().getWithinCapital().getAmount() :
                                checkoutActivity.ad.getDeliveryCharges().getOutsideCapital().getAmount();
                    }

                    try {
                        // For example, a parsed price of 1500 and a charge of 120 give a total of
                        // 1620.0.
                        checkoutActivity.totalAmount = AdTextUtils.parsePrice(checkoutActivity.ad.getPriceInNumber()) + checkoutActivity.deliveryCharge;
                    } catch (ParseException e) {
                        // On a price that will not parse, the error is reported, a toast is shown
                        // and the checkout closes without moving on.
                        Bugsnag.notify(new Throwable(checkoutActivity.ad.getId() + "Wrong Ad Price", e));
                        new Toaster(BratatoApplication.appContext).showMessage(R.string.something_went_wrong);
                        checkoutActivity.finish();
                        return;
                    }
                    checkoutActivity.showStep(BuyNowCheckoutActivity.Step.BUY_NOW_CHARGES);
                } else {
                    checkoutActivity.continueButton.setLoading(false);
                }
                AnalyticsTracker.trackTap("BuyNowCheckout", "ContinueWithAddress");
                break;
            case BUY_NOW_CHARGES:
                checkoutActivity.continueButton.setLoading(true);
                if (checkoutActivity.currentFragment.isCashOnDeliverySelected()) {
                    AnalyticsTracker.trackTap("BuyNowCheckout", "ContinueCOD");
                    checkoutActivity.paymentMethod = PaymentMethod.COD;
                    checkoutActivity.paymentStatus = PaymentStatus.INITIATED;
                    // The order carries the buyer captured on the address step and the delivery
                    // charge computed there.
                    ApiWrapper.buyNow(new BuyNow(checkoutActivity.ad.getId(),
                            checkoutActivity.paymentStatus,
                            checkoutActivity.paymentMethod,
                            checkoutActivity.buyer,
                            checkoutActivity.deliveryCharge))
                            .subscribe(this::handleBuyNowResponse, new CodErrorHandler(this));
                } else {
                    // The online order is created with status initiated; onPaymentResult later
                    // reports success, failure or cancel for it.
                    checkoutActivity.paymentMethod = PaymentMethod.ONLINE;
                    checkoutActivity.paymentStatus = PaymentStatus.INITIATED;
                    ApiWrapper.buyNow(new BuyNow(checkoutActivity.ad.getId(),
                            checkoutActivity.paymentStatus,
                            checkoutActivity.paymentMethod,
                            checkoutActivity.buyer,
                            checkoutActivity.deliveryCharge))
                            .subscribe(this::handleOnlinePaymentResponse, new OnlinePaymentErrorHandler(this));
                    AnalyticsTracker.trackTap("BuyNowCheckout", "ContinueOnlinePayment");
                }
                break;
        }
    }

    private void handleOnlinePaymentResponse(HttpResponse response) {
        // The offer is stored before launching because onPaymentResult's status update reads its
        // id.
        checkoutActivity.offer = response.getModel(BuyNowOffer.class);

        // The payment URL is built from the offer id and Double.toString of the total, such as
        // "1620.0". The success and fail strings are passed as return URLs.
        checkoutActivity.paymentLauncher.launch(WebViewActivity
                .createIntentWithReturnUrls(checkoutActivity.getActivity(),
                        StringResources.getString(R.string.buy_now_checkout_title3),
                        StringResources.format(R.string.buy_now_payment_url,
                                "order_id", checkoutActivity.offer.getOfferId(),
                                "amount", Double.toString(checkoutActivity.totalAmount)),
                        true,
                        StringResources.getString(R.string.buy_now_payment_success),
                        StringResources.getString(R.string.buy_now_payment_fail)));
    }

    private void handleBuyNowResponse(HttpResponse response) {
        checkoutActivity.offer = response.getModel(BuyNowOffer.class);

        // Status codes other than 201 and 202 change nothing beyond the offer field and the
        // loading state.
        switch (response.getStatusCode()) {
            case 201:
                checkoutActivity.startActivity(BuyNowCheckoutConfirmationActivity.createIntent(checkoutActivity.getActivity(),
                        checkoutActivity.ad,
                        checkoutActivity.deliveryCharge,
                        checkoutActivity.paymentMethod,
                        checkoutActivity.paymentStatus,
                        checkoutActivity.offer));
                checkoutActivity.finish();
                break;
            case 202:
                // The order still needs phone verification
                checkoutActivity.showStep(BuyNowCheckoutActivity.Step.BUY_NOW_VERIFICATION);
                break;
        }
        // Runs after either case, including after finish on 201.
        checkoutActivity.continueButton.setLoading(false);
    }
}
