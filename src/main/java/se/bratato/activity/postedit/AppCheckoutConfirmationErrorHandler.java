/*
 * Error handler for the checkout confirmation screen that stops the promote button's loading state
 * before the base handler processes the error code.
 */
package se.bratato.activity.postedit;

import se.bratato.api.error.ErrorHandler;

class AppCheckoutConfirmationErrorHandler extends ErrorHandler {
    final AppCheckoutConfirmationActivity activity;

    AppCheckoutConfirmationErrorHandler(AppCheckoutConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCode(int code) {
        activity.promoteAnotherButton.setLoading(false);
        super.onCode(code);
    }
}
