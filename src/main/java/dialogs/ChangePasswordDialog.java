/*
 * Shows a new-password form whose submit first checks the input on the device, then makes two
 * chained account calls. The token from the dialog's arguments goes to verifyAccount, and only
 * when that succeeds is the new password sent with changePassword. The submit button shows loading
 * from the first call until success or an error code from either call. On success a toast confirms
 * the change and the dialog closes. The token must be passed through newInstance, because the
 * submit reads it with requireArguments.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bikroy.R;

import account.AccountManager;
import app.analytics.AnalyticsTracker;
import base.BaseDialogFragment;
import resources.StringResources;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.ChangePassword;
import se.bratato.widget.LoadingButton;
import toast.MessageColor;
import toast.Toaster;

/**
 * Opened from a password-reset link: the link's token signs the user in, then the chosen new password is
 * set on the account.
 */
public class ChangePasswordDialog extends BaseDialogFragment {

    private static final String ARG_TOKEN = "ARG_TOKEN";
    /**
     * Shortest accepted password: a 5-character password is rejected, while a 6-character one
     * passes the length check.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private EditText passwordView;
    private EditText confirmPasswordView;
    private LoadingButton submitButton;

    public static ChangePasswordDialog newInstance(String token) {
        final ChangePasswordDialog dialog = new ChangePasswordDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_TOKEN, token);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.dialog_change_password, container, false);
        passwordView = root.findViewById(R.id.change_password_new);
        confirmPasswordView = root.findViewById(R.id.change_password_confirm);
        submitButton = root.findViewById(R.id.change_password_submit);
        submitButton.setTextResource(R.string.change_password_title);
        submitButton.setOnClickListener(this::onSubmitClicked);
        return root;
    }

    private void onSubmitClicked(View view) {
        final String password = passwordView.getText().toString();
        // The checks run in order and stop at the first failure, so a too-short password shows
        // only its own error even when the confirmation also differs.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            passwordView.setError(StringResources.getPlural(R.plurals.error_text_too_short, MIN_PASSWORD_LENGTH,
                    "min", String.valueOf(MIN_PASSWORD_LENGTH)));
            return;
        }
        if (!password.equals(confirmPasswordView.getText().toString())) {
            confirmPasswordView.setError(getString(R.string.change_password_mismatch));
            return;
        }
        AnalyticsTracker.trackTap("ChangePassword", "Submit");
        submitButton.setLoading(true);
        // One handler serves both the verify call and the change call, so an error code from
        // either one ends the button's loading state.
        final ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            protected void onCode(int code) {
                super.onCode(code);
                submitButton.setLoading(false);
            }
        };
        // The change call is subscribed inside the verify call's success, so the password is sent
        // only after the token has signed the user in.
        AccountManager.INSTANCE.verifyAccount(requireArguments().getString(ARG_TOKEN)).subscribe(
                session -> AccountManager.INSTANCE.changePassword(new ChangePassword(password))
                        .subscribe(account -> onPasswordChanged(), errorHandler),
                errorHandler);
    }

    private void onPasswordChanged() {
        submitButton.setLoading(false);
        new Toaster(requireContext(), MessageColor.YELLOW).show(R.string.settings_password_notification_success);
        // dismissAllowingStateLoss still closes the dialog if the host's state has already been
        // saved; plain dismiss would throw in that case.
        dismissAllowingStateLoss();
    }
}
