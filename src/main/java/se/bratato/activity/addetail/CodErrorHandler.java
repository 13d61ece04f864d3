/*
 * Error handler for the cash-on-delivery order request. On an HTTP error code it stops the
 * continue button's loading state and shows a toast: the wrong-phone-number message for 400, and
 * the unknown-error message for any other code. It reaches the activity through the click listener
 * that created it.
 */
package se.bratato.activity.addetail;

import com.bikroy.R;

import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

import resources.StringResources;

class CodErrorHandler extends ErrorHandler {

    final ContinueClickListener listener;

    CodErrorHandler(ContinueClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCode(int statusCode) {
        listener.checkoutActivity.continueButton.setLoading(false);
        if (statusCode == 400) {
            new Toaster(listener.checkoutActivity.getActivity())
                    .showText(StringResources.getString(R.string.verify_phone_number_error_wrong_phone_number));
        } else {
            new Toaster(listener.checkoutActivity.getActivity())
                    .showText(listener.checkoutActivity.getString(R.string.enter_pin_code_error_unknown_error));
        }
    }
}
