/*
 * Handles failures of the phone login request started from the sign-in form. It stops the continue
 * button's spinner for every code and then maps the code: 422 shows a support message for the
 * number inline and logs it, 401 shows an account-deleted toast, 429 is dropped silently, and any
 * other code goes to the default handling.
 */
package conversations;

import android.view.View;
import android.widget.TextView;

import com.bikroy.R;

import app.analytics.AnalyticsTracker;

import se.bratato.BratatoApplication;
import se.bratato.api.error.ErrorHandler;
import se.bratato.widget.LoadingButton;

import toast.Toaster;

import app.common.ui.SupportMessageBuilder;

class PhoneLoginErrorHandler extends ErrorHandler {
    final ConversationsFragment fragment;
    final LoadingButton button;
    final String phoneNumber;
    final TextView view;

    PhoneLoginErrorHandler(ConversationsFragment fragment, LoadingButton button,
                           TextView errorTextView, String phoneNumber) {
        this.fragment = fragment;
        this.button = button;
        this.view = errorTextView;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCode(int code) {
        // Done first, so the button is usable again whatever the code.
        button.setLoading(false);
        if (code == 422) {
            view.setText(SupportMessageBuilder.buildSupportMessage(fragment.requireContext(),
                    phoneNumber));
            view.setVisibility(View.VISIBLE);
            AnalyticsTracker.trackStructured("Login Method Mobile", "InvalidPhoneNumber", "", "");
        } else if (code == 401) {
            new Toaster(
                    BratatoApplication.appContext)
                    .show(R.string.my_account_deleted_error_message);
        } else if (code != 429) {
            super.onCode(code);
        }
    }
}
