/*
 * Shows a toast for a failed resend of the verification code: HTTP 412 means a new code was
 * requested too soon, and any other status gets the generic error message.
 */
package se.bratato.activity.addetail;

import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

class ResendErrorHandler extends ErrorHandler {
    final OtpVerificationFragment fragment;

    ResendErrorHandler(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onCode(int code) {
        if (code == 412) {
            new Toaster(fragment.getActivity()).showText(fragment.getString(com.bikroy.R.string.enter_pin_code_error_pin_requested_too_soon));
        } else {
            new Toaster(fragment.getActivity()).showText(fragment.getString(com.bikroy.R.string.enter_pin_code_error_unknown_error));
        }
    }
}
