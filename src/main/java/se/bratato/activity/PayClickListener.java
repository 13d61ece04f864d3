/*
 * Sends a voucher payment for the hosting VoucherPaymentActivity and, on success, opens the
 * checkout confirmation screen. It reads every input straight from the activity's package-visible
 * fields, so a click only makes sense after the activity's onCreate has filled them. The progress
 * bar is shown before the request and hidden again either by goToConfirmation or by
 * PayErrorHandler, which reaches the activity back through this listener.
 */
package se.bratato.activity;

import android.view.View;

import se.bratato.activity.postedit.AppCheckoutConfirmationActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.request.VoucherPayment;
import se.bratato.api.models.response.CheckoutParamsV2;

class PayClickListener implements View.OnClickListener {

    final VoucherPaymentActivity activity;

    PayClickListener(VoucherPaymentActivity activity) {
        this.activity = activity;
    }

    private void goToConfirmation(HttpResponse response) {
        activity.progressBar.setVisibility(View.GONE);
        AppCheckoutConfirmationActivity.startPromotionConfirmation(activity,
                true,
                activity.paymentCode,
                activity.promotedAd,
                CheckoutParamsV2.ProcessorType.VOUCHER,
                true,
                false,
                activity.trackProducts,
                activity.total,
                false,
                activity.productFlow,
                "");
    }

    @Override
    public void onClick(View v) {
        activity.progressBar.setVisibility(View.VISIBLE);
        VoucherPayment voucherPayment = new VoucherPayment();
        voucherPayment.setCode(activity.paymentCode);
        // Method and Voucher are inner classes, so they are created through the voucherPayment
        // instance they belong to. The voucher code nests under the method, which is then attached
        // to the payment.
        VoucherPayment.Method method = voucherPayment.new Method();
        VoucherPayment.Voucher voucher = voucherPayment.new Voucher();
        voucher.setVoucherCode(activity.voucherCode);
        method.setVoucher(voucher);
        voucherPayment.setMethod(method);
        ApiWrapper.postVoucherPayment(voucherPayment).subscribe(

                response -> goToConfirmation(response),
                new PayErrorHandler(this)
        );
    }

}
