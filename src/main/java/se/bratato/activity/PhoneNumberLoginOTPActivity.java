/*
 * Hosts the steps of phone log-in as fragments in one container. showOtp, onItemPicked and
 * onItemCleared each move to the next step. The pending ad and origin read from the intent are
 * passed to every OTP step. Only the move from number input to OTP entry goes on the back stack,
 * so back returns from OTP entry to number input. The other steps replace the current one.
 */
package se.bratato.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bikroy.R;

import account.AccountManager;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.login.phone.ConfirmIdentityFragment;
import app.login.phone.PhoneNumberInputFragment;
import app.login.phone.PhoneOtpFragment;
import app.ui.binding.PhoneLoginNewUserBinding;
import app.ui.binding.PhoneNumberLoginOtpBinding;
import callbacks.SelectionListener;
import json.JsonUtils;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.PhoneLoginVerificationResponse;
import se.bratato.api.models.response.SimpleAd;
import text.StringUtils;
import ui.fragment.ObservingFragment;

/**
 * Phone number log-in: the number input (mode 0) or, when the OTP was already requested, the OTP entry
 * (mode 1); then, for a number of an expired log-in attempt, the identity confirmation, or the name of a
 * new user. Returns RESULT_OK with the "isSignUp" and "AccountID" extras.
 */
public class PhoneNumberLoginOTPActivity extends BaseActivity implements SelectionListener {

    private static final String EXTRA_OTP_LENGTH = "EXTRA_OTP_LENGTH";
    private static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_PENDING_AD = "EXTRA_PENDING_AD";
    private static final String EXTRA_ORIGIN = "EXTRA_ORIGIN";

    /**
     * The only mode value that is checked. Any other mode starts at number input.
     */
    private static final int MODE_OTP = 1;

    private PhoneNumberLoginOtpBinding binding;
    /**
     * The pending ad as JSON text from the intent, or null when none was given.
     */
    private String pendingAd;
    private int origin;

    public static Intent createIntent(Context context, int otpLength, String phoneNumber, int mode, SimpleAd pendingAd, int origin) {
        final Intent intent = new Intent(context, PhoneNumberLoginOTPActivity.class)
                .putExtra(EXTRA_OTP_LENGTH, otpLength)
                .putExtra(EXTRA_PHONE_NUMBER, phoneNumber)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_ORIGIN, origin);
        // The ad travels as JSON text and is left out when null, so the extra reads back as null.
        if (pendingAd != null) {
            intent.putExtra(EXTRA_PENDING_AD, JsonUtils.toJson(pendingAd));
        }
        return intent;
    }

    public static Intent newIntentDetailed(Context context, int otpLength, String phoneNumber, int mode, SimpleAd pendingAd, int origin) {
        return createIntent(context, otpLength, phoneNumber, mode, pendingAd, origin);
    }

    public static Intent newIntent(Context context, int otpLength, String phoneNumber, int mode) {
        // Passes no pending ad and origin 0, which is also the default origin read in onCreate.
        return createIntent(context, otpLength, phoneNumber, mode, null, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PhoneNumberLoginOtpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        pendingAd = getIntent().getStringExtra(EXTRA_PENDING_AD);
        origin = getIntent().getIntExtra(EXTRA_ORIGIN, 0);

        // Close cancels the whole log-in whatever step is shown. Back goes through the dispatcher,
        // so the back stack is popped first, taking OTP entry back to number input.
        binding.close.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        binding.back.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        // After recreation the fragment manager restores the shown step itself, so the first step
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            final String phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
            // OTP entry needs both mode 1 and a non-empty number. A missing OTP length reads as 0.
            if (getIntent().getIntExtra(EXTRA_MODE, 0) == MODE_OTP && StringUtils.isNotEmpty(phoneNumber)) {
                showFragment(PhoneOtpFragment.Companion.create(phoneNumber, getIntent().getIntExtra(EXTRA_OTP_LENGTH, 0), pendingAd, origin), false);
            } else {
                showFragment(PhoneNumberInputFragment.Companion.newInstance(), false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("PhoneNumberLogin");
    }

    /**
     * Replace puts the fragment in place of the current step. With addToBackStack, back undoes the
     * replacement.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .commit();
        }
    }

    /** The number input got the OTP sent: the OTP entry follows. */
    public void showOtp(String phoneNumber, int otpLength) {
        showFragment(PhoneOtpFragment.Companion.create(phoneNumber, otpLength, pendingAd, origin), true);
    }

    /** The number belongs to an expired log-in attempt of an account: ask if the user is its owner. */
    @Override
    public void onItemPicked(String token, String name, String phoneNumber) {
        showFragment(ConfirmIdentityFragment.Companion.newInstance(token, name, phoneNumber), false);
    }

    /** The number has no account yet: ask the new user's name. */
    @Override
    public void onItemCleared(String token, String phoneNumber) {
        showFragment(NewUserFragment.newInstance(token, phoneNumber), false);
    }

    /** Asks a new user's name and creates the account with the temporary log-in token. */
    public static class NewUserFragment extends ObservingFragment {

        private static final String ARG_TOKEN = "EXTRA_TOKEN";
        private static final String ARG_PHONE_NUMBER = "EXTRA_MOBILE_NUMBER";

        private PhoneLoginNewUserBinding newUserBinding;

        static NewUserFragment newInstance(String token, String phoneNumber) {
            final NewUserFragment fragment = new NewUserFragment();
            final Bundle args = new Bundle();
            args.putString(ARG_TOKEN, token);
            args.putString(ARG_PHONE_NUMBER, phoneNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            newUserBinding = PhoneLoginNewUserBinding.inflate(inflater, container, false);
            newUserBinding.createAccountButton.setOnClickListener(this::onCreateAccountClicked);
            // The inflated scroll view is the fragment's root. The binding is kept for the click
            // handler.
            return newUserBinding.scrollView;
        }

        private void onCreateAccountClicked(View view) {
            final String firstName = newUserBinding.firstNameInput.getText().toString().trim();
            final String lastName = newUserBinding.lastNameInput.getText().toString().trim();
            // A blank first name only marks the field with an error, and no request is sent.
            if (StringUtils.isBlank(firstName)) {
                newUserBinding.firstNameInput.setError(getString(R.string.default_notification_incorrect_information));
                return;
            }
            // "Ann" and "Lee" give "Ann Lee", and a blank last name gives "Ann" alone.
            final String name = StringUtils.isBlank(lastName) ? firstName : firstName + " " + lastName;
            final String phoneNumber = requireArguments().getString(ARG_PHONE_NUMBER);
            // The button shows loading until the request ends. onAccountCreated clears it on
            // success. On an error code, the overridden onCode clears it after the error handler's
            // own handling.
            newUserBinding.createAccountButton.setLoading(true);
            AccountManager.INSTANCE.phoneLoginWithSession(name, phoneNumber, requireArguments().getString(ARG_TOKEN))
                    .subscribe(response -> onAccountCreated((PhoneLoginVerificationResponse) response), new ErrorHandler() {
                        @Override
                        protected void onCode(int code) {
                            super.onCode(code);
                            newUserBinding.createAccountButton.setLoading(false);
                        }
                    });
        }

        private void onAccountCreated(PhoneLoginVerificationResponse response) {
            newUserBinding.createAccountButton.setLoading(false);
            // A response without an account gives a null account ID in both the tracking event and
            // the result.
            final String accountId = response.getAccount() != null ? response.getAccount().getId() : null;
            WebEngageTracker.loginUser(response.getAccount(), WebEngageTracker.LoginAttribute.SIGN_UP_CHANNEL_PHONE_NUMBER);
            AnalyticsTracker.trackStructured("Phone - Signup", "SignupSuccess", "PhoneNumber", accountId);
            final Intent result = new Intent()
                    .putExtra("isSignUp", true)
                    .putExtra("AccountID", accountId);
            // The result is set on the host activity, which then finishes, so the caller that
            // started the log-in receives RESULT_OK with isSignUp true.
            requireActivity().setResult(Activity.RESULT_OK, result);
            requireActivity().finish();
        }
    }
}
