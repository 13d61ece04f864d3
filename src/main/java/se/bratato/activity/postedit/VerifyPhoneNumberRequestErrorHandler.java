/*
 * Failure handler for the phone-verification request: it stops the send button's loading state,
 * maps some codes to a dialog or to toasts, and hands every other code to the base handler.
 */
package se.bratato.activity.postedit;

import com.bikroy.R;

import resources.StringResources;
import dialogs.DuplicatePhoneDialog;

import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

import java.net.HttpURLConnection;

class VerifyPhoneNumberRequestErrorHandler extends ErrorHandler {
    final VerifyPhoneNumberClickListener listener;
    private final String phoneNumber;

    VerifyPhoneNumberRequestErrorHandler(VerifyPhoneNumberClickListener listener, String phoneNumber) {
        super();
        this.listener = listener;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCode(int code) {
        listener.activity.sendButton.setLoading(false);
        switch (code) {
            case 427:
                // Opens the duplicate-phone dialog for the number that was sent, under a tag the
                // fragment manager can look up.
                DuplicatePhoneDialog.newInstance(phoneNumber).showDialog(listener.activity.getSupportFragmentManager(), "duplicate_phone");
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
            // Codes 400 and 422 share the wrong-number toast.
            case 422:
                new Toaster(listener.activity.getActivity()).show(StringResources.getString(R.string.verify_phone_number_error_wrong_phone_number));
                break;
            case 429:
                // The limit message fills its support_phone and support_email placeholders from
                // string resources.
                new Toaster(listener.activity.getActivity()).show(StringResources.getFormattedString(R.string.verify_phone_number_error_phone_number_limit_exceeded, "support_phone", StringResources.getString(R.string.support_phone), "support_email", StringResources.getString(R.string.support_email)));
                break;
            default:
                super.onCode(code);
        }
    }
}
