/*
 * Second step of phone verification: the user types a PIN, or an SMS supplies one, whose length
 * the server chose, and a correct PIN finishes with the phone number as the result. The PIN field
 * is capped at the OTP length, and the verify button is enabled only when the length matches
 * exactly. SMS listening starts on each resume when Play services are available and is disposed on
 * pause; a received PIN is filled in and submitted without a tap. Verification failures stop the
 * spinner, and a 400 marks the field invalid.
 */
package se.bratato.activity.postedit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bikroy.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;

import app.analytics.AnalyticsTracker;
import app.common.ui.AdTextUtils;
import resources.StringResources;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.validation.AlwaysFailValidator;

import se.bratato.activity.BaseActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.PhoneCode;
import se.bratato.api.models.response.GetAccount;
import se.bratato.receiver.SmsReceiver;
import se.bratato.widget.LoadingButton;

import toast.Toaster;

import io.reactivex.rxjava3.disposables.Disposable;

import java.net.HttpURLConnection;

public class VerifyPhonePINCodeActivity extends BaseActivity {
    private TextInputLayout pinLayout;
    private LoadingButton verifyButton;
    /**
     * Holds the SMS registration: null until startSmsListener registers one, then disposed on
     * pause or after a PIN arrives.
     */
    private Disposable smsListener;
    private String phoneNumber;
    private int otpLength;
    private ThemeHelper.ThemeKind verticalType;

    private void applyJobsTheme() {
        if (verticalType == ThemeHelper.ThemeKind.JOBS) {
            findViewById(R.id.toolbar).setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            ((TextView) findViewById(R.id.verify_phone_phone_number)).setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            ((TextView) findViewById(R.id.verify_phone_check)).setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
        }
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        theme.applyStyle(ThemeHelper.getThemeResId(verticalType), true);
        return theme;
    }

    public static Intent createIntent(Context context, String phoneNumber, int otpLength, ThemeHelper.ThemeKind verticalType) {
        Intent intent = new Intent(context, VerifyPhonePINCodeActivity.class);
        intent.putExtra("VerticalType", verticalType);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("otp_length", otpLength);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        verticalType = (ThemeHelper.ThemeKind) getIntent().getSerializableExtra("VerticalType");
        super.onCreate(savedInstanceState);
        setTitle(R.string.enter_pin_code_title);

        setContentView(R.layout.activity_verify_phone_pin_code);

        phoneNumber = getIntent().getStringExtra("phone_number");
        // Defaults to 4 when the extra is missing; the value sizes the hint, the input filter and
        // the button check.
        otpLength = getIntent().getIntExtra("otp_length", 4);
        ((TextView) findViewById(R.id.verify_phone_phone_number)).setText(phoneNumber);


        verifyButton = findViewById(R.id.verify_pin_code);
        verifyButton.setEnabled(false); //disable button unless the PIN length matches OTP length
        applyJobsTheme();
        pinLayout = findViewById(R.id.verify_phone_input);
        pinLayout.setHint(StringResources.getFormattedString(R.string.enter_pin_code_form_pin_code, "length", String.valueOf(otpLength)));
        // Cuts input at otpLength characters, so a longer pasted PIN is trimmed to fit and can
        // still enable the button.
        pinLayout.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(otpLength)});
        pinLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) { //toggle button active state when length of PIN matches OTP length
                // With otpLength 6, five characters disable the button and the sixth enables it;
                // this runs on every edit, deletions included.
                verifyButton.setEnabled(s.length() == otpLength);
                // Only the jobs variant repaints the button, and only while it is enabled.
                if (verifyButton.isEnabled() && verticalType == ThemeHelper.ThemeKind.JOBS) {
                    final int jobsTheme = ThemeUtils.resolveThemeAttr(VerifyPhonePINCodeActivity.this, R.attr.primary_blue);
                    verifyButton.setBackgroundColor(jobsTheme);
                }
            }
        });
        verifyButton.setOnClickListener(this::onVerifyClick);
        findViewById(R.id.verify_phone_check).setOnClickListener(this::onCancelClick);
    }

    private void onVerifyClick(View v) {
        // Loading starts before the request, and onAccountVerified or the error handler's accept
        // clears it.
        verifyButton.setLoading(true);
        String pin = pinLayout.getEditText().getText().toString();
        AdTextUtils.hideKeyboard(this);

        verifyPin(pin);
    }

    private void onCancelClick(View v) {
        // The phone-number screen acts only on RESULT_OK with data, so cancelling leaves that
        // screen open.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onPinReceived(String pin) {
        // Filling the field runs the watcher, which enables the button when the SMS PIN has the
        // expected length.
        pinLayout.getEditText().setText(pin);
        verifyButton.setLoading(true);
        verifyPin(pin);
        // The registration is disposed after one PIN is submitted; onResume registers again.
        smsListener.dispose();
    }

    private void onAccountVerified(GetAccount getAccount) {
        verifyButton.setLoading(false);
        Intent intent = new Intent();
        intent.putExtra("phone_number", phoneNumber);
        // Returns the number this screen was started with, not anything read from the account
        // response.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startSmsListener() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Without Play services no listener is registered and the user types the PIN by hand.
        if (availability.isGooglePlayServicesAvailable(getContext()) != ConnectionResult.SUCCESS) {
            return;
        }
        // The listener is registered before startSmsRetriever, so a message arriving right after
        // the retriever starts already has a receiver.
        smsListener = SmsReceiver.Listener.register(pin -> onPinReceived((String) pin));
        SmsRetriever.getClient(this).startSmsRetriever();
    }

    private void verifyPin(String pin) {
        // A new validator is made on each attempt; it marks the layout with the invalid-PIN
        // message only when the server rejects the code.
        final AlwaysFailValidator validator = new AlwaysFailValidator(getText(R.string.enter_pin_code_invalid_pin_try_again));
        ApiWrapper.verifyPhoneAuthenticated(new PhoneCode(phoneNumber, pin))
                .subscribe(getAccount -> onAccountVerified((GetAccount) getAccount), new ErrorHandler() {
                    @Override
                    protected void onCode(int code) {
                        // A 400 marks the PIN field invalid and shows the retry toast; other codes
                        // go to the base handler.
                        if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                            validator.validateLayout(pinLayout);
                            new Toaster(VerifyPhonePINCodeActivity.this.getActivity())
                                    .show(VerifyPhonePINCodeActivity.this.getString(R.string.enter_pin_code_invalid_pin_try_again));
                        } else {
                            super.onCode(code);
                        }
                    }

                    @Override
                    public void accept(Throwable throwable) {
                        verifyButton.setLoading(false);
                        super.accept(throwable);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null if no listener has been registered yet, for example without Play services.
        if (smsListener != null) {
            smsListener.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("PostAdVerifyPhoneNumberPINCode");
        // Registers again on each resume because onPause disposed the previous listener.
        startSmsListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the listener again once the first permission asked for under request 101 is
        // granted.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSmsListener();
        }
    }
}
