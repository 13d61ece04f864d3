/*
 * Send-button handler: once the form validates, it shows loading, hides the keyboard and
 * normalises the typed number. It then either returns the number straight to the caller when
 * verification is skipped, or asks the server and routes the reply by status code. Failures go to
 * a handler that keeps this listener and the number.
 */
package se.bratato.activity.postedit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import app.common.ui.AdTextUtils;

import text.StringUtils;

import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.VerifyPhoneNumberResponse;

import java.net.HttpURLConnection;

class VerifyPhoneNumberClickListener implements View.OnClickListener {
    final VerifyPhoneNumberActivity activity;
    final TextInputLayout layout;
    final boolean skipVerification;

    VerifyPhoneNumberClickListener(VerifyPhoneNumberActivity activity, TextInputLayout layout, boolean skipVerification) {
        this.activity = activity;
        this.layout = layout;
        this.skipVerification = skipVerification;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateForm()) {
            activity.sendButton.setLoading(true);
            AdTextUtils.hideKeyboard(activity);

            final String phoneNumber = StringUtils.normalizePhoneNumber(layout.getEditText().getText().toString());

            if (skipVerification) {
                Intent intent = new Intent();
                intent.putExtra("phone_number", phoneNumber);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                // Returns early so no server request is made when verification is skipped.
                return;
            }
            // The lambda captures the normalised number, so the success path returns exactly the
            // string that was sent.
            ApiWrapper.verifyPhoneNumberInPostAd(phoneNumber).subscribe(response -> handleResponse(phoneNumber, (HttpResponse) response),
                    new VerifyPhoneNumberRequestErrorHandler(this, phoneNumber));
        }
    }

    private void handleResponse(String phoneNumber, HttpResponse response) {
        activity.sendButton.setLoading(false);
        // The model is parsed before the status is checked, but only the accepted branch reads it.
        VerifyPhoneNumberResponse model = response.getModel(VerifyPhoneNumberResponse.class);
        switch (response.getStatusCode()) {
            // A created response finishes at once with the number as the result.
            case HttpURLConnection.HTTP_CREATED:
                Intent result = new Intent();
                result.putExtra("phone_number", phoneNumber);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                break;
            // An accepted response opens the PIN screen with the server's OTP length, and its
            // result returns through the activity's launcher. Any other status only stops the
            // spinner.
            case HttpURLConnection.HTTP_ACCEPTED:
                activity.resultLauncher.launch(VerifyPhonePINCodeActivity.createIntent(
                        activity, phoneNumber, model.getOtpLength(), activity.verticalType));
                break;
        }
    }
}
