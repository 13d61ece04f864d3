/*
 * Checkout step that asks for the one-time code sent to a phone number and reports the outcome to
 * a VerificationListener. newInstance puts the phone and expected code length in the arguments.
 * createView reads them, limits the input to that length and enables the verify button only at
 * exactly that length. Verify sends phone and code through AccountManager.verifyPhone, calling
 * listener.onSuccess on success and showing an error toast otherwise. Resend requests a new code
 * through ApiWrapper, with ResendErrorHandler handling failures.
 */
package se.bratato.activity.addetail;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import account.AccountManager;

import app.validation.AlwaysFailValidator;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.request.Phone;
import se.bratato.api.models.request.PhoneCode;
import se.bratato.widget.LoadingButton;

import toast.MessageColor;
import toast.Toaster;

import app.common.ui.ThemeUtils;

import resources.StringResources;

public class OtpVerificationFragment extends BuyNowBaseFragment {

    private String phoneNumber;
    private int otpLength;
    private VerificationListener listener;
    private TextInputLayout inputLayout;
    private LoadingButton verifyButton;

    public static OtpVerificationFragment newInstance(String phone, int otpLength) {
        OtpVerificationFragment dialog = new OtpVerificationFragment();
        Bundle args = new Bundle();
        args.putString("BuyNowPhone", phone);
        args.putInt("BuyNowOtpLength", otpLength);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A successful resend needs no action, because the resending toast is already shown before the
     * request goes out.
     */
    private static void onResendResponse(HttpResponse response) {
    }

    private void onBackClicked(View button) {
        getActivity().onBackPressed();
    }

    private void onResendClicked(View button) {
        new Toaster(BratatoApplication.appContext, MessageColor.BLUE).show(com.bikroy.R.string.dialog_verify_phone_notification_resending);
        ApiWrapper.resendVerificationCode(new Phone(phoneNumber)).subscribe((response) -> onResendResponse((HttpResponse) response), new ResendErrorHandler(this));
    }

    /**
     * The listener is optional; with none set, a successful verification triggers nothing here.
     */
    private void onVerified(HttpResponse response) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void onVerifyClicked(View button) {
        // The loading state is cleared only in the error handler below; on success the listener
        // takes over.
        verifyButton.setLoading(true);
        verifyCode(inputLayout.getEditText().getText().toString());
    }

    private void verifyCode(String code) {
        // Built up front so that a 400 response can mark the input layout with the invalid-code
        // message.
        AlwaysFailValidator validator = new AlwaysFailValidator(getText(com.bikroy.R.string.dialog_verify_phone_input_error));
        AccountManager.INSTANCE.verifyPhone(new PhoneCode(phoneNumber, code)).subscribe((resp) -> onVerified((HttpResponse) resp), new ErrorHandler() {
            @Override
            protected void onCode(int code) {
                // 400 means the code was rejected, so the field is flagged and a retry hint is
                // shown; any other status gets the generic error.
                if (code == 400) {
                    validator.validateLayout(inputLayout);
                    new Toaster(getActivity()).showText(getString(com.bikroy.R.string.enter_pin_code_invalid_pin_try_again));
                } else {
                    new Toaster(getActivity()).showText(getString(com.bikroy.R.string.enter_pin_code_error_unknown_error));
                }
            }

            @Override
            public void accept(Throwable throwable) {
                // Resets the button before the base handling, so the user can retry after any
                // failure.
                verifyButton.setLoading(false);
                super.accept(throwable);
            }
        });
    }

    @Override
    public boolean isEnabled() {
        if (listener != null) {
            listener.onCancel();
        }
        return super.isEnabled();
    }

    @Override
    protected boolean isCashOnDeliverySelected() {
        // This step never has cash on delivery selected.
        return false;
    }

    public void setListener(VerificationListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.phoneNumber = getArguments().getString("BuyNowPhone");
        // The length defaults to 4 if the argument is missing.
        this.otpLength = getArguments().getInt("BuyNowOtpLength", 4);
        getActivity().setTitle(com.bikroy.R.string.buy_now_checkout_title3);

        LayoutInflater themedInflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
        View childView = themedInflater.inflate(com.bikroy.R.layout.dialog_verify_phone, container, false);

        View cancelView = childView.findViewById(com.bikroy.R.id.verify_phone_cancel);
        cancelView.setOnClickListener((view) -> onBackClicked(view));

        TextView phoneView = (TextView) childView.findViewById(com.bikroy.R.id.verify_phone_phone_number);
        phoneView.setText(phoneNumber);

        View resendButton = childView.findViewById(com.bikroy.R.id.verify_phone_resend);
        resendButton.setOnClickListener((view) -> onResendClicked(view));

        verifyButton = (LoadingButton) childView.findViewById(com.bikroy.R.id.verify_phone_verify);
        // Disabled until the watcher below sees exactly otpLength characters.
        verifyButton.setEnabled(false);
        inputLayout = (TextInputLayout) childView.findViewById(com.bikroy.R.id.verify_phone_input_layout);
        // The hint shows the expected length, substituted into the "length" placeholder.
        inputLayout.setHint(StringResources.format(com.bikroy.R.string.dialog_verify_phone_input, "length", String.valueOf(otpLength)));
        // LengthFilter stops input past otpLength, so the enable check below only needs an
        // equality test.
        inputLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(otpLength)});
        inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                verifyButton.setEnabled(s.length() == otpLength);
            }

            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            }
        });

        verifyButton.setOnClickListener((view) -> onVerifyClicked(view));

        return childView;
    }

    /**
     * Callbacks for the host: onSuccess after the server accepts the code, and onCancel, which is
     * called from isEnabled.
     */
    interface VerificationListener {
        void onCancel();
        void onSuccess();
    }
}
