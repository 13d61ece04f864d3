/*
 * Turns HTTP status codes from a failed phone login request into feedback on the account screen,
 * holding the fragment, button, error view and number for the one request it was created for.
 * Every code first stops the button's loading state. 401 shows a deleted-account toast, and 423 or
 * 427 show an inline support message built from the phone number and record an event. 429 shows
 * nothing, and any other code falls through to the base ErrorHandler.
 */
package se.bratato.activity.main;

import android.view.View;
import android.widget.TextView;

import com.bikroy.R;

import app.analytics.AnalyticsTracker;
import app.common.ui.SupportMessageBuilder;

import se.bratato.BratatoApplication;
import se.bratato.api.error.ErrorHandler;
import se.bratato.widget.LoadingButton;

import toast.Toaster;

class PhoneLoginErrorHandler extends ErrorHandler {
    final MyAccountFragment fragment;
    final LoadingButton button;
    final TextView errorView;
    final String phoneNumber;

    PhoneLoginErrorHandler(MyAccountFragment fragment, LoadingButton button, TextView errorView, String phoneNumber) {
        this.fragment = fragment;
        this.button = button;
        this.errorView = errorView;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCode(int code) {
        // Runs before the switch so the button never stays in its loading state, whatever the
        // code.
        button.setLoading(false);

        switch (code) {
            case 401:
                new Toaster(BratatoApplication.appContext).show(R.string.my_account_deleted_error_message);
                break;
            case 423:
            case 427:
                // The fragment is used only for its context here; requireContext needs the
                // fragment to be attached when the error arrives.
                errorView.setText(SupportMessageBuilder.buildSupportMessage(fragment.requireContext(), phoneNumber));
                errorView.setVisibility(View.VISIBLE);
                AnalyticsTracker.trackStructured(
                        "Login Method Mobile",
                        "InvalidPhoneNumber",
                        "",
                        "");
                break;
            case 429:
                break;
            default:
                super.onCode(code);
        }
    }

}
