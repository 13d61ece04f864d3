/*
 * Error handler for the online-payment order request: it clears the continue button's loading
 * state and then passes the status code to the base ErrorHandler's default handling.
 */
package se.bratato.activity.addetail;

import se.bratato.api.error.ErrorHandler;

class OnlinePaymentErrorHandler extends ErrorHandler {

    final ContinueClickListener listener;

    OnlinePaymentErrorHandler(ContinueClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCode(int statusCode) {
        listener.checkoutActivity.continueButton.setLoading(false);
        super.onCode(statusCode);
    }
}
