/*
 * Runs one form in either log-in or sign-up mode. The signUp flag is read by bindMode to relabel
 * the title, buttons and fields, and by validate and onSubmitClicked to pick their rules and
 * calls. The mode comes from the intent on first start and from saved state afterwards, and the
 * switch link flips it. Submitting validates the fields, sets the button to loading, then asks
 * AccountManager to create an account or a session. Success goes through finishSignedIn, while
 * errors reset the button and toast the known codes. A SignInHandler attached to the root view
 * handles social sign-in and returns RESULT_OK on success.
 */
package se.bratato.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bikroy.R;

import account.AccountManager;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.contactinfo.SignInHandler;
import resources.StringResources;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.Account;
import se.bratato.api.models.request.CreateAccount;
import se.bratato.api.models.request.Login;
import se.bratato.api.models.request.PasswordResetToken;
import se.bratato.api.models.request.Profile;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.widget.LoadingButton;
import text.StringUtils;
import toast.Toaster;

/**
 * Log in or sign up with e-mail and password (and with Facebook or Google). Returns RESULT_OK after a
 * log-in and RESULT_FIRST_USER after a sign-up, with the "isSignUp" and "AccountID" extras.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * The same key is used both for the intent extra and for the saved-state entry holding the
     * current mode.
     */
    private static final String EXTRA_SIGN_UP = "EXTRA_SIGN_UP";
    private static final String EXTRA_LOGIN_TITLE = "EXTRA_LOGIN_TITLE";
    private static final String EXTRA_SIGN_UP_TITLE = "EXTRA_SIGN_UP_TITLE";
    private static final String EXTRA_LOGIN_MESSAGE = "EXTRA_LOGIN_MESSAGE";
    private static final String EXTRA_SOCIAL_MESSAGE = "EXTRA_SOCIAL_MESSAGE";
    private static final String EXTRA_SIGN_UP_MESSAGE = "EXTRA_SIGN_UP_MESSAGE";
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";

    /**
     * This minimum applies only to sign-up; log-in just needs a non-empty password.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private boolean signUp;
    private String source;

    private TextView titleView;
    private TextView messageView;
    private EditText nameView;
    private EditText emailView;
    private EditText passwordView;
    private LoadingButton submitButton;
    private TextView forgotPasswordView;
    private TextView switchModeView;

    /**
     * Passes one title for both modes, so the heading stays the same when the user switches
     * between log-in and sign-up.
     */
    public static Intent newIntentWithTitle(Context context, boolean signUp, String title, String loginMessage,
                                            String socialMessage, String signUpMessage, String source) {
        return newIntentWithSignUpTitle(context, signUp, title, title, loginMessage, socialMessage, signUpMessage, source);
    }

    /**
     * Delegates unchanged to newIntentWithTitle, with the same single title for both modes.
     */
    public static Intent newIntent(Context context, boolean signUp, String title, String loginMessage,
                                   String socialMessage, String signUpMessage, String source) {
        return newIntentWithTitle(context, signUp, title, loginMessage, socialMessage, signUpMessage, source);
    }

    public static Intent newIntentWithSignUpTitle(Context context, boolean signUp, String loginTitle, String signUpTitle,
                                                  String loginMessage, String socialMessage, String signUpMessage, String source) {
        return new Intent(context, RegisterActivity.class)
                .putExtra(EXTRA_SIGN_UP, signUp)
                .putExtra(EXTRA_LOGIN_TITLE, loginTitle)
                .putExtra(EXTRA_SIGN_UP_TITLE, signUpTitle)
                .putExtra(EXTRA_LOGIN_MESSAGE, loginMessage)
                .putExtra(EXTRA_SOCIAL_MESSAGE, socialMessage)
                .putExtra(EXTRA_SIGN_UP_MESSAGE, signUpMessage)
                .putExtra(EXTRA_SOURCE, source);
    }

    /**
     * Carries no titles or messages. bindMode therefore falls back to the formatted market strings
     * and hides the message view.
     */
    public static Intent newSignInIntent(Context context, String source) {
        return new Intent(context, RegisterActivity.class)
                .putExtra(EXTRA_SIGN_UP, false)
                .putExtra(EXTRA_SOURCE, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Saved state wins over the intent, so a mode the user switched to survives the activity
        // being recreated. The intent only sets the mode for the first start.
        signUp = savedInstanceState != null
                ? savedInstanceState.getBoolean(EXTRA_SIGN_UP)
                : getIntent().getBooleanExtra(EXTRA_SIGN_UP, false);
        // source prefixes every analytics label sent from this screen; it defaults to "Register"
        // when the caller passes none.
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        if (source == null) {
            source = "Register";
        }

        titleView = (TextView) findViewById(R.id.register_title);
        messageView = (TextView) findViewById(R.id.register_message);
        nameView = (EditText) findViewById(R.id.register_name);
        emailView = (EditText) findViewById(R.id.register_email);
        passwordView = (EditText) findViewById(R.id.register_password);
        submitButton = (LoadingButton) findViewById(R.id.register_submit);
        forgotPasswordView = (TextView) findViewById(R.id.register_forgot_password);
        switchModeView = (TextView) findViewById(R.id.register_switch_mode);

        final String socialMessage = getIntent().getStringExtra(EXTRA_SOCIAL_MESSAGE);
        final TextView socialMessageView = (TextView) findViewById(R.id.register_social_message);
        socialMessageView.setText(socialMessage);
        // The social message view is hidden when the extra is null or empty.
        socialMessageView.setVisibility(StringUtils.isEmpty(socialMessage) ? View.GONE : View.VISIBLE);

        submitButton.setOnClickListener(this::onSubmitClicked);
        forgotPasswordView.setOnClickListener(this::onForgotPasswordClicked);
        // Flipping the mode only rebinds labels and visibility; text already typed into the fields
        // is kept.
        switchModeView.setOnClickListener(v -> {
            signUp = !signUp;
            bindMode();
        });

        // Social sign-in reports isSignUp false and RESULT_OK with the account id, the same shape
        // a log-in returns from finishSignedIn.
        SignInHandler.createHandler(this, findViewById(R.id.register_root), source, new SignInHandler.SignInListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(SessionAccount sessionAccount) {
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("isSignUp", false)
                        .putExtra("AccountID", sessionAccount.getAccount().getId()));
                finish();
            }
        });

        // Must run after the view fields above are assigned, because it writes to all of them.
        bindMode();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current mode under the key that onCreate reads back on recreation.
        outState.putBoolean(EXTRA_SIGN_UP, signUp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is tracked on each resume under the current mode. A mode switch made while
        // the screen is open is only counted at the next resume.
        AnalyticsTracker.trackPageView(signUp ? "SignUp" : "Login");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation returns RESULT_CANCELED, which callers can tell apart from RESULT_OK for
        // log-in and RESULT_FIRST_USER for sign-up.
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }

    private void bindMode() {
        // Title and message are looked up per mode on each bind. newIntentWithTitle stores the
        // same title under both keys.
        final String title = getIntent().getStringExtra(signUp ? EXTRA_SIGN_UP_TITLE : EXTRA_LOGIN_TITLE);
        final String message = getIntent().getStringExtra(signUp ? EXTRA_SIGN_UP_MESSAGE : EXTRA_LOGIN_MESSAGE);
        // With no title extra, the heading falls back to the sign-up or log-in string filled with
        // the market name.
        titleView.setText(title != null ? title : StringResources.format(
                signUp ? R.string.sign_up_on_market : R.string.login_to_market, "market", getString(R.string.market)));
        // The activity title mirrors the heading, including the fallback text.
        setTitle(titleView.getText());
        messageView.setText(message);
        messageView.setVisibility(StringUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        nameView.setVisibility(signUp ? View.VISIBLE : View.GONE);
        forgotPasswordView.setVisibility(signUp ? View.GONE : View.VISIBLE);
        // The submit button names the current mode's action and the switch link names the other
        // one, so the two swap on every flip.
        submitButton.setText(signUp
                ? StringResources.format(R.string.sign_up_on_market, "market", getString(R.string.market))
                : StringResources.format(R.string.login_to_market, "market", getString(R.string.market)));
        switchModeView.setText(signUp
                ? StringResources.format(R.string.login_to_market, "market", getString(R.string.market))
                : StringResources.format(R.string.sign_up_on_market, "market", getString(R.string.market)));
    }

    /**
     * Checks every field without stopping at the first failure, so each bad field gets its own
     * error. It returns true only when no check failed.
     */
    private boolean validate() {
        boolean valid = true;
        // The name is required only in sign-up mode, and a name of only whitespace counts as
        // blank.
        if (signUp && StringUtils.isBlank(nameView.getText().toString())) {
            nameView.setError(getString(R.string.default_notification_incorrect_information));
            valid = false;
        }
        // The email is trimmed before matching, the same way onSubmitClicked trims it before
        // sending.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString().trim()).matches()) {
            emailView.setError(getString(R.string.error_email_not_valid));
            valid = false;
        }
        // Example: in sign-up mode "abc12" has 5 characters and fails against 6. In log-in mode
        // "a" passes against 1. The plural form of the error is chosen by the minimum.
        final int minPasswordLength = signUp ? MIN_PASSWORD_LENGTH : 1;
        // The length is counted untrimmed, so spaces count toward the minimum.
        if (passwordView.getText().length() < minPasswordLength) {
            passwordView.setError(StringResources.getPlural(R.plurals.error_text_too_short, minPasswordLength,
                    "min", String.valueOf(minPasswordLength)));
            valid = false;
        }
        return valid;
    }

    private void onSubmitClicked(View view) {
        if (!validate()) {
            new Toaster(this).show(R.string.default_notification_incorrect_information);
            return;
        }
        // The email is sent trimmed, but the password is sent exactly as typed.
        final String email = emailView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // The button enters loading before the request. finishSignedIn and each error handler turn
        // it off again.
        submitButton.setLoading(true);
        if (signUp) {
            AnalyticsTracker.trackTap(source + " / Signup", "SignupWithEmail");
            final CreateAccount createAccount = new CreateAccount(
                    new Account(new Profile(nameView.getText().toString().trim()), new Login(email, password)));
            AccountManager.INSTANCE.createAccount(createAccount).subscribe(
                    sessionAccount -> finishSignedIn(true, (SessionAccount) sessionAccount),
                    new ErrorHandler() {
                        @Override
                        protected void onCode(int code) {
                            submitButton.setLoading(false);
                            // 409 and 422 are both shown as "already registered"; any other code
                            // goes to the default ErrorHandler behaviour.
                            if (code == 409 || code == 422) {
                                new Toaster(RegisterActivity.this).show(R.string.register_notification_error_already_registered);
                            } else {
                                super.onCode(code);
                            }
                        }
                    });
        } else {
            AnalyticsTracker.trackTap(source + " / Login", "LoginWithEmail");
            AccountManager.INSTANCE.createSession(email, password).subscribe(
                    sessionAccount -> finishSignedIn(false, (SessionAccount) sessionAccount),
                    new ErrorHandler() {
                        @Override
                        protected void onCode(int code) {
                            submitButton.setLoading(false);
                            // 401, 404 and 422 all show the same log-in error toast, without
                            // saying which one occurred.
                            if (code == 401 || code == 404 || code == 422) {
                                new Toaster(RegisterActivity.this).show(R.string.login_notification_error);
                            } else {
                                super.onCode(code);
                            }
                        }
                    });
        }
    }

    /**
     * Only the email is checked here, not the name or password. An invalid email gets an error and
     * focus, and no request is sent.
     */
    private void onForgotPasswordClicked(View view) {
        final String email = emailView.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(R.string.error_email_not_valid));
            emailView.requestFocus();
            return;
        }
        AnalyticsTracker.trackTap(source + " / Login", "ForgotPassword");
        // Success toasts with the address the reset was requested for; failures go to the default
        // ErrorHandler.
        ApiWrapper.requestToken(new PasswordResetToken(email)).subscribe(
                () -> new Toaster(this).show(StringResources.format(R.string.password_reset_notification_sent, "email", email)),
                new ErrorHandler());
    }

    /**
     * Shared ending for both email flows. It stops the loading state, tracks and toasts per mode,
     * then returns the account id to the caller.
     */
    private void finishSignedIn(boolean isSignUp, SessionAccount sessionAccount) {
        submitButton.setLoading(false);
        final String accountId = sessionAccount.getAccount().getId();
        if (isSignUp) {
            // The engagement log-in is tagged with the email sign-up or email log-in channel,
            // depending on the mode.
            WebEngageTracker.loginUser(sessionAccount.getAccount(), WebEngageTracker.LoginAttribute.SIGN_UP_CHANNEL_EMAIL);
            AnalyticsTracker.trackStructured(source + " - Signup", "SignupSuccess", "email", accountId);
            new Toaster(this).show(StringResources.format(R.string.register_notification_success,
                    "name", sessionAccount.getAccount().getProfile().getName(), "market", getString(R.string.market)));
        } else {
            WebEngageTracker.loginUser(sessionAccount.getAccount(), WebEngageTracker.LoginAttribute.LOGIN_CHANNEL_EMAIL);
            AnalyticsTracker.trackStructured(source + " - Login", "LoginSuccess", "email", accountId);
            new Toaster(this).show(StringResources.format(R.string.login_notification_success,
                    "market", getString(R.string.market), "name", sessionAccount.getAccount().getProfile().getName()));
        }
        final Intent data = new Intent()
                .putExtra("isSignUp", isSignUp)
                .putExtra("AccountID", accountId);
        // RESULT_FIRST_USER marks a new account and RESULT_OK a log-in. The isSignUp extra carries
        // the same fact for callers that only check the data.
        setResult(isSignUp ? Activity.RESULT_FIRST_USER : Activity.RESULT_OK, data);
        finish();
    }
}
