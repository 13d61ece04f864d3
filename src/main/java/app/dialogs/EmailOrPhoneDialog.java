/*
 * Collects an email address or a local phone number to finish a Facebook sign-in, and runs the
 * whole flow inside one dialog. The Builder packs the user id, access token, app id and display
 * name into the arguments, and createView reads them back. Proceed sorts the input into email or
 * phone and asks the API whether an account exists. It then either creates the Facebook session at
 * once or, for a known email, switches to a password step whose Verify button logs in first and
 * then links the session. The nested listeners and handlers share state through the dialog's
 * fields, and every success path reports to SignInListener and dismisses the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import account.AccountManager;

import app.common.ui.ThemeUtils;
import app.common.ui.AdTextUtils;
import app.common.ui.ViewUtils;
import app.validation.AnyOfValidator;
import app.validation.EmailValidator;
import app.validation.LocalPhoneValidator;
import app.validation.ValidatorFactory;

import form.FormField;
import form.TextValidation;

import text.StringUtils;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.LoginAccountType;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.CreateSession;
import se.bratato.api.models.request.Session;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.widget.LoadingButton;

import toast.Toaster;

import io.reactivex.rxjava3.functions.Consumer;

import resources.StringResources;

import java.util.ArrayDeque;
import java.util.ArrayList;

import ui.fragment.TouchDismissDialogFragment;

public class EmailOrPhoneDialog extends TouchDismissDialogFragment {
    /**
     * Copied from the arguments in createView and passed unchanged to every createFacebookSession
     * call.
     */
    String userId;
    String accessToken;
    String appId;

    SignInListener listener;

    /**
     * After a valid Proceed click, exactly one of phone and email holds the input. The other is
     * set to null, so a later request never mixes the two.
     */
    TextInputLayout emailPhoneLayout;
    String phone;
    String email;

    TextInputLayout passwordLayout;

    /**
     * Holds only the password rules. The email/phone field is checked separately through
     * validator.
     */
    ArrayList<FormField> validators;
    /**
     * Accepts the field when either the email check or the local phone check passes. Both checks
     * share the same error message.
     */
    AnyOfValidator validator;

    /**
     * Both callbacks are optional, and every call site checks the listener for null before using
     * it.
     */
    public interface SignInListener {
        void onSignedIn(SessionAccount sessionAccount);
        void onCancel();
    }

    /**
     * The dialog is created in the constructor, so calling build more than once returns the same
     * instance.
     */
    public static class Builder {
        final EmailOrPhoneDialog dialog;
        final Bundle args;
        SignInListener listener;

        public Builder() {
            dialog = new EmailOrPhoneDialog();
            args = new Bundle();
        }

        public EmailOrPhoneDialog build() {
            dialog.setArguments(args);

            // The listener is stored in a dialog field rather than in the bundle. Only the string
            // values go through setArguments.
            if(listener != null) {
                dialog.listener = listener;
            }

            return dialog;
        }

        /**
         * Stored as a CharSequence. createView falls back to "User" when this was never set.
         */
        public Builder userName(CharSequence name) {
            args.putCharSequence("user_name", name);
            return this;
        }

        /**
         * Stored with putCharSequence but read back with getString. This works because the value
         * passed in is a String.
         */
        public Builder userId(String userId) {
            args.putCharSequence("user_id", userId);
            return this;
        }

        public Builder accessToken(String accessToken) {
            args.putCharSequence("access_token", accessToken);
            return this;
        }

        public Builder appId(String appId) {
            args.putCharSequence("app_id", appId);
            return this;
        }

        public Builder listener(SignInListener listener) {
            this.listener = listener;
            return this;
        }
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = ThemeUtils.inflateWithTheme(getActivity(), inflater)
                .inflate(R.layout.dialog_mandatory_email_or_phone, container, true);

        final LoadingButton loadingButton = view.findViewById(R.id.email_or_phone_proceed);
        final LoadingButton verifyPasswordButton = view.findViewById(R.id.email_or_phone_verify_password);

        // Both buttons stay disabled until their field has text. The watchers below only check the
        // length, and full validation runs on click.
        loadingButton.setEnabled(false);
        verifyPasswordButton.setEnabled(false);

        emailPhoneLayout = view.findViewById(R.id.email_phone_field_layout);
        passwordLayout = view.findViewById(R.id.email_or_phone_password_layout);

        // Read on every createView, so a recreated view takes the same values from the arguments.
        userId = getArgsOrEmpty().getString("user_id");
        accessToken = getArgsOrEmpty().getString("access_token");
        appId = getArgsOrEmpty().getString("app_id");

        validators = new ArrayList<>();

        String error = StringResources.get(R.string.error_no_phone_email);

        validator = new AnyOfValidator(
                new EmailValidator(error),
                new LocalPhoneValidator(error));

        // These validators give the password field a minimum length of 5 and a maximum of 20.
        // VerifyClickListener collects their errors before sending any request.
        final ValidatorFactory.TextInputValidators p = ValidatorFactory.layoutValidators(passwordLayout);
        validators.add(new TextValidation(passwordLayout,
                p.minLengthWithoutCount(5),
                p.minLengthValidator(5),
                p.maxLengthValidator(20)));

        emailPhoneLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables Proceed, even a single space. Whether the input is a
                // valid email or phone is only decided in ProceedClickListener.
                loadingButton.setEnabled(editable.length() > 0);
            }
        });

        passwordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyPasswordButton.setEnabled(editable.length() > 0);
            }
        });

        // Bundle.getCharSequence returns the "User" default when the key is absent.
        final String userName = getArgsOrEmpty().getCharSequence("user_name", "User").toString();

        final TextView userHello = view.findViewById(R.id.email_or_phone_hello_user);
        final TextView description = view.findViewById(R.id.email_or_phone_description);
        final TextView lastStep = view.findViewById(R.id.email_or_phone_last_step_detail);
        final View goBack = view.findViewById(R.id.email_or_phone_go_back);

        // showPasswordStep restores this greeting with the same format, because the existing-email
        // step overwrites it with a welcome-back text.
        userHello.setText(StringResources.format(R.string.sign_in_facebook_hello, "name", userName));

        // The listeners are static nested classes. They receive the dialog and its views
        // explicitly, then read and write the dialog's fields.
        loadingButton.setOnClickListener(new ProceedClickListener(this, loadingButton, userHello, description,
                lastStep, verifyPasswordButton, goBack));

        verifyPasswordButton.setOnClickListener(new VerifyClickListener(this, verifyPasswordButton, loadingButton));

        // Going back returns to the email-or-phone step. Whatever was typed into the password
        // field stays there.
        goBack.setOnClickListener(
                (v) -> showPasswordStep(userHello, userName, description, verifyPasswordButton, goBack, loadingButton, lastStep, v));

        return view;
    }

    /**
     * Restores the first step. The hello text and description go back to their first-step wording,
     * the password field, Verify button and go-back link are hidden, and the email/phone field,
     * Proceed button and last-step text are shown.
     */
    private void showPasswordStep(TextView userHello, String userName, TextView description, LoadingButton verifyPasswordButton, View goBack, LoadingButton loadingButton, TextView lastStep, View v) {
        userHello.setText(StringResources.format(R.string.sign_in_facebook_hello, "name", userName));

        description.setText(R.string.sign_in_facebook_last_step);

        ViewUtils.setStepVisibility(View.GONE, passwordLayout, verifyPasswordButton, goBack);
        ViewUtils.setStepVisibility(View.VISIBLE, emailPhoneLayout, loadingButton, lastStep);
    }

    @Override
    public void dismiss() {
        // Needs createView to have run first, because emailPhoneLayout is only assigned there.
        AdTextUtils.hideSoftInput(getActivity(), emailPhoneLayout.getEditText());
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The listener is told about the cancel after the base class has handled it. The success
        // paths call dismiss, not cancel.
        super.onCancel(dialogInterface);
        if(listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Keeps the views that the existing-email branch hides and shows, so the nested callbacks can
     * switch steps without going back to the view tree.
     */
    static class ProceedClickListener implements View.OnClickListener {
        final EmailOrPhoneDialog dialog;

        final LoadingButton proceedButton;
        final TextView helloText;
        final TextView descriptionText;
        final TextView lastStepText;
        final View goBackView;
        final LoadingButton verifyButton;

        ProceedClickListener(EmailOrPhoneDialog dialog, LoadingButton proceedButton, TextView helloText, TextView descriptionText, TextView lastStepText, LoadingButton verifyButton, View goBackView) {
            this.dialog = dialog;

            this.proceedButton = proceedButton;
            this.helloText = helloText;
            this.descriptionText = descriptionText;
            this.lastStepText = lastStepText;
            this.verifyButton = verifyButton;
            this.goBackView = goBackView;
        }

        @Override
        public void onClick(View v) {
            // Input that is neither an email nor a local phone number gets a toast, and no API
            // call is made.
            if(dialog.validator.validateLayout(dialog.emailPhoneLayout)) {

                final String emailOrPhone = dialog.emailPhoneLayout.getEditText().getText().toString();
                // Anything that passed validation but is not a local phone number is treated as an
                // email. For example, an input with no phone format sets email and clears phone.
                if(LocalPhoneValidator.isLocalPhoneNumber(emailOrPhone)) {
                    dialog.phone = emailOrPhone;
                    dialog.email = null;
                } else {
                    dialog.email = emailOrPhone;
                    dialog.phone = null;
                }

                // Whichever callback or error handler runs next stops this spinner, except the
                // new-account success paths, which dismiss the dialog instead.
                proceedButton.setLoading(true);

                // One of the two fields was just set to null, so these emptiness checks pick the
                // account type and only one request is sent.
                if (!StringUtils.isEmpty(dialog.email)) {
                    ApiWrapper.hasAccount(LoginAccountType.EMAIL, dialog.email)
                            .subscribe(new EmailCheckCallback(this), new EmailCheckErrorHandler(this));
                } else if (!StringUtils.isEmpty(dialog.phone)) {
                    ApiWrapper.hasAccount(LoginAccountType.PHONE, dialog.phone)
                            .subscribe(new PhoneCheckCallback(this), new PhoneCheckErrorHandler(this));
                }
            } else {
                new Toaster(BratatoApplication.appContext).show(R.string.error_no_phone_email);
            }
        }

        /**
         * Stops the Proceed spinner, then leaves all error reporting to the base ErrorHandler.
         */
        static class EmailCheckErrorHandler extends ErrorHandler {
            final ProceedClickListener clickListener;

            EmailCheckErrorHandler(ProceedClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            protected void onCode(int code) {
                clickListener.proceedButton.setLoading(false);

                super.onCode(code);
            }
        }

        static class PhoneCheckErrorHandler extends ErrorHandler {
            final ProceedClickListener clickListener;

            PhoneCheckErrorHandler(ProceedClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            protected void onCode(int code) {
                clickListener.proceedButton.setLoading(false);
                super.onCode(code);
            }
        }

        static class EmailCheckCallback implements Consumer<Boolean> {
            final ProceedClickListener clickListener;

            EmailCheckCallback(ProceedClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void accept(Boolean emailExists) {
                // A known email moves the dialog to the password step, so the user has to log in
                // before the Facebook session is linked to that account.
                if (emailExists) {
                    clickListener.proceedButton.setLoading(false);

                    clickListener.helloText.setText(R.string.sign_in_facebook_welcome_back);
                    clickListener.descriptionText.setText(StringResources.get(R.string.account_facebook_email_exists));

                    ViewUtils.setStepVisibility(View.GONE, clickListener.dialog.emailPhoneLayout,
                            clickListener.proceedButton, clickListener.lastStepText);

                    ViewUtils.setStepVisibility(View.VISIBLE, clickListener.dialog.passwordLayout,
                            clickListener.verifyButton, clickListener.goBackView);
                } else {
                    // For a new email, creates the Facebook session directly with the email and a
                    // null phone.
                    AccountManager.INSTANCE.createFacebookSession(clickListener.dialog.userId, clickListener.dialog.accessToken,
                            clickListener.dialog.appId, clickListener.dialog.email,
                            clickListener.dialog.phone)
                            .subscribe((sessionAccount) -> finishLogin(sessionAccount), new EmailSignupErrorHandler(this));
                }
            }

            private void finishLogin(SessionAccount sessionAccount) {
                if(clickListener.dialog.listener != null) {
                    clickListener.dialog.listener.onSignedIn(sessionAccount);
                }

                clickListener.dialog.dismiss();
            }

            /**
             * Codes 0 and 426 go to the base handler. A 409 shows the already-registered toast;
             * the second switch has no 409 case, so its default then shows the Facebook failure
             * toast as well. Any other code, such as 500, matches nothing in the first switch and
             * shows only the failure toast.
             */
            static class EmailSignupErrorHandler extends ErrorHandler {
                final EmailCheckCallback callback;

                EmailSignupErrorHandler(EmailCheckCallback emailCheckCallback) {
                    this.callback = emailCheckCallback;
                }

                @Override
                protected void onCode(int code) {
                    callback.clickListener.proceedButton.setLoading(false);

                    switch (code) {
                        case 0:
                            super.onCode(code);
                            return;
                        case 409:
                            new Toaster(BratatoApplication.appContext).show(R.string.register_notification_error_already_registered);
                            break;
                    }

                    switch (code) {
                        case 426:
                            super.onCode(code);
                            return;
                        default:
                            new Toaster(BratatoApplication.appContext).show(R.string.error_facebook_login_fail);
                            break;
                    }
                }
            }
        }

        static class PhoneCheckCallback implements Consumer<Boolean> {
            final ProceedClickListener clickListener;

            PhoneCheckCallback(ProceedClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void accept(Boolean phoneExists) {
                // A phone number already in use ends the flow with a toast. Unlike email, phone
                // numbers have no password step.
                if(phoneExists) {
                    // Phone already registered..
                    clickListener.proceedButton.setLoading(false);

                    new Toaster(BratatoApplication.appContext).show(R.string.error_phone_already_in_use);
                } else {
                    // For a new phone, email is null here, so the session is created with the
                    // phone number alone.
                    AccountManager.INSTANCE.createFacebookSession(clickListener.dialog.userId, clickListener.dialog.accessToken,
                            clickListener.dialog.appId, clickListener.dialog.email,
                            clickListener.dialog.phone)
                            .subscribe((sessionAccount) -> finishLogin(sessionAccount),
                                    new PhoneSignupErrorHandler(this));
                }
            }

            private void finishLogin(SessionAccount sessionAccount) {
                if(clickListener.dialog.listener != null) {
                    clickListener.dialog.listener.onSignedIn(sessionAccount);
                }

                clickListener.dialog.dismiss();
            }

            /**
             * Handles codes the same way as EmailSignupErrorHandler: 0 and 426 go to the base
             * class, 409 shows the already-registered toast and then the failure toast, and any
             * other code shows the failure toast.
             */
            static class PhoneSignupErrorHandler extends ErrorHandler {
                final PhoneCheckCallback clickListener;

                PhoneSignupErrorHandler(PhoneCheckCallback phoneCheckCallback) {
                    clickListener = phoneCheckCallback;
                }

                @Override
                protected void onCode(int code) {
                    clickListener.clickListener.proceedButton.setLoading(false);

                    switch (code) {
                        case 0:
                            super.onCode(code);
                            return;
                        case 409:
                            new Toaster(BratatoApplication.appContext).show(R.string.register_notification_error_already_registered);
                            break;
                    }

                    switch (code) {
                        case 426:
                            super.onCode(code);
                            return;
                        default:
                            new Toaster(BratatoApplication.appContext).show(R.string.error_facebook_login_fail);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Runs only on the password step, which is shown only after an existing email was found, so
     * dialog.email is set whenever this fires.
     */
    static class VerifyClickListener implements View.OnClickListener {
        final EmailOrPhoneDialog dialog;

        final LoadingButton verifyButton;
        final LoadingButton proceedButton;

        VerifyClickListener(EmailOrPhoneDialog dialog, LoadingButton verifyButton, LoadingButton proceedButton) {
            this.dialog = dialog;
            this.verifyButton = verifyButton;
            this.proceedButton = proceedButton;
        }

        @Override
        public void onClick(View view) {
            // Each FormField adds its messages to this queue, and any entry blocks the request.
            final ArrayDeque errorList = new ArrayDeque<>();

            for(FormField formField : dialog.validators) {
                formField.collectErrors(errorList);
            }

            if(!errorList.isEmpty()) {
                new Toaster(BratatoApplication.appContext).show(R.string.default_notification_incorrect_information);
                return;
            }

            verifyButton.setLoading(true);

            final String password = dialog.passwordLayout.getEditText().getText().toString();
            // Logs in with the email and password first. The Facebook session is linked only in
            // SessionCallback, after this login succeeds.
            ApiWrapper.createSession(new CreateSession(new Session(dialog.email, password)))
                    .subscribe(new SessionCallback(this), new SessionErrorHandler(this));
        }

        static class SessionErrorHandler extends ErrorHandler {
            final VerifyClickListener clickListener;
            
            SessionErrorHandler(VerifyClickListener verifyClickListener) {
                this.clickListener = verifyClickListener;
            }

            @Override
            protected void onCode(int statusCode) {
                clickListener.verifyButton.setLoading(false);

                // Statuses 0 and 426 are left to the base handler. Any other status, for example
                // 401 or 500, shows the login error toast using the Proceed button's context.
                switch (statusCode) {
                    case 0:
                    case 426:
                        super.onCode(statusCode);
                        return;
                    default:
                        new Toaster(clickListener.proceedButton.getContext()).show(R.string.login_notification_error);
                }
            }
        }

        static class SessionCallback implements Consumer<SessionAccount> {
            final VerifyClickListener clickListener;

            SessionCallback(VerifyClickListener verifyClickListener) {
                this.clickListener = verifyClickListener;
            }

            @Override
            public void accept(SessionAccount sessionAccount) {
                registerEmailAccount(sessionAccount);
            }

            /**
             * Links the Facebook identity to the email account that was just verified, passing
             * null for the phone. The login's sessionAccount is not passed on; the listener
             * receives the result of createFacebookSession instead.
             */
            public void registerEmailAccount(SessionAccount sessionAccount) {
                AccountManager.INSTANCE.createFacebookSession(clickListener.dialog.userId, clickListener.dialog.accessToken,
                                clickListener.dialog.appId, clickListener.dialog.email, null)
                        .subscribe((registerResult) -> finishSessionLogin(clickListener.verifyButton, registerResult),
                                new FacebookLoginErrorHandler(this));
            }

            /**
             * Clears the Verify spinner before notifying the listener, then dismisses the dialog.
             */
            private void finishSessionLogin(LoadingButton button, SessionAccount sessionAccount) {
                button.setLoading(false);

                if(clickListener.dialog.listener != null) {
                    clickListener.dialog.listener.onSignedIn(sessionAccount);
                }

                clickListener.dialog.dismiss();
            }

            /**
             * Mirrors the sign-up handlers: 0 and 426 go to the base class, 409 shows the
             * already-registered toast followed by the failure toast from the second switch's
             * default, and other codes show only the failure toast.
             */
            static class FacebookLoginErrorHandler extends ErrorHandler {
                final SessionCallback sessionCallback;

                FacebookLoginErrorHandler(SessionCallback sessionCallback) {
                    this.sessionCallback = sessionCallback;
                }

                @Override
                protected void onCode(int responseCode) {
                    sessionCallback.clickListener.verifyButton.setLoading(false);
                    switch (responseCode) {
                        case 0:
                            super.onCode(responseCode);
                            return;
                        case 409:
                            new Toaster(BratatoApplication.appContext).show(R.string.register_notification_error_already_registered);
                            break;
                    }

                    switch (responseCode) {
                        case 426:
                            super.onCode(responseCode);
                            return;
                        default:
                            new Toaster(BratatoApplication.appContext).show(R.string.error_facebook_login_fail);
                            break;
                    }
                }
            }
        }
    }
}
