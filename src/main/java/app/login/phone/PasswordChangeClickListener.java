/*
 * Handles the change-password button: it runs the supplied field validations, shows the first
 * error on screen, or sends the new password. Accounts that already have a password first prove
 * the current one by opening a session, and only then is the change request sent. Accounts without
 * a password send the change directly. Both success paths show the current-password field, stop
 * the button spinner, wipe all three inputs and show a confirmation toast. Failures of the session
 * step go to PasswordChangeErrorHandler, which reads this listener's package-visible fields.
 */
package app.login.phone;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import form.FormField;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import account.AccountManager;

import app.errors.ValidationError;

import app.common.ui.ViewUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.ChangePassword;
import se.bratato.api.models.request.CreateSession;
import se.bratato.api.models.request.Session;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.widget.LoadingButton;

import toast.MessageColor;
import toast.Toaster;

class PasswordChangeClickListener implements View.OnClickListener {
   final SettingsFragment fragment;
   /**
    * Checks run on every click. The settings screen builds two or three entries, depending on
    * whether the account already has a password.
    */
   final List<FormField> validators;
   final ScrollView scrollView;
   final LoadingButton button;
   final EditText currentPassword;
   final EditText newPassword;
   final EditText confirmPassword;
   /**
    * Layout of the current-password field. PasswordChangeErrorHandler marks it when the session
    * check fails.
    */
   final TextInputLayout currentLayout;

   PasswordChangeClickListener(SettingsFragment fragment, List<FormField> validators, ScrollView scrollView, LoadingButton button, EditText currentPassword, EditText newPassword, EditText confirmPassword, TextInputLayout currentLayout) {
      this.fragment = fragment;
      this.validators = validators;
      this.scrollView = scrollView;
      this.button = button;
      this.currentPassword = currentPassword;
      this.newPassword = newPassword;
      this.confirmPassword = confirmPassword;
      this.currentLayout = currentLayout;
   }

   private static void onPasswordUpdated(EditText currentPassword, LoadingButton button, EditText newPassword, EditText confirmPassword, SessionAccount sessionAccount) {
      // Shows the current-password field again, because the settings screen hides it for accounts
      // that had no password before this change.
      currentPassword.setVisibility(View.VISIBLE);
      button.setLoading(false);
      currentPassword.getText().clear();
      newPassword.getText().clear();
      confirmPassword.getText().clear();
      (new Toaster(BratatoApplication.appContext, MessageColor.YELLOW)).show(R.string.settings_password_notification_success);
   }

   private static void submitNewPassword(ChangePassword newPassword, EditText currentPassword, LoadingButton button, EditText newPasswordView, EditText confirmPassword, SessionAccount sessionAccount) {
      // Runs only after the session check succeeded. doOnError stops the spinner on failure, and
      // the generic ErrorHandler then handles the error.
      AccountManager.INSTANCE.changePassword(newPassword).doOnError((throwable) -> button.setLoading(false)).subscribe((result) -> onPasswordUpdated(currentPassword, button, newPasswordView, confirmPassword, (SessionAccount)result), new ErrorHandler());
   }

   private static void onPasswordCreated(EditText currentPassword, LoadingButton button, EditText newPassword, EditText confirmPassword, SessionAccount sessionAccount) {
      currentPassword.setVisibility(View.VISIBLE);
      button.setLoading(false);
      currentPassword.getText().clear();
      newPassword.getText().clear();
      confirmPassword.getText().clear();
      (new Toaster(BratatoApplication.appContext, MessageColor.YELLOW)).show(R.string.settings_password_notification_success);
   }

   @Override
   public void onClick(View v) {
      // Every field adds its failures to one deque. Only the head is shown, scrolled into view
      // with the gap_12 dimension as offset, followed by a general toast.
      Deque<ValidationError> errors = new ArrayDeque();
      Iterator iterator = this.validators.iterator();

      while(iterator.hasNext()) {
         FormField field = (FormField)iterator.next();
         field.collectErrors(errors);
      }

      if (!errors.isEmpty()) {
         ValidationError error = (ValidationError)errors.pollFirst();
         ViewUtils.showFieldError(this.scrollView, error.getMessage(), this.fragment.getResources().getDimensionPixelSize(R.dimen.gap_12));
         (new Toaster(this.fragment.getActivity())).show(R.string.default_notification_incorrect_information);
      } else {
         // The spinner starts before any request, so every exit path must call setLoading(false).
         // The success callbacks, doOnError and the session error handler all do this.
         this.button.setLoading(true);
         String currentPasswordString = this.currentPassword.getText().toString();
         // The session check uses the login's email. The settings screen attaches this listener
         // only for accounts that have an email.
         String accountEmail = AccountManager.INSTANCE.getLogin().getEmail();
         Session session = new Session(accountEmail, currentPasswordString);
         CreateSession currentSession = new CreateSession(session);
         String newPasswordString = this.newPassword.getText().toString();
         ChangePassword newPassword = new ChangePassword(newPasswordString);
         if (AccountManager.INSTANCE.getLogin().getHasPassword()) {
            // The current password is verified by opening a session before the change is sent
            ApiWrapper.createSession(currentSession).subscribe((result) -> submitNewPassword(newPassword, this.currentPassword, this.button, this.newPassword, this.confirmPassword, result), new PasswordChangeErrorHandler(this));
         } else {
            // Without an existing password, the session check is skipped and the hidden
            // current-password text plays no part. A failure stops the spinner through doOnError.
            AccountManager.INSTANCE.changePassword(newPassword).doOnError((throwable) -> this.button.setLoading(false)).subscribe((result) -> onPasswordCreated(this.currentPassword, this.button, this.newPassword, this.confirmPassword, (SessionAccount)result), new ErrorHandler());
         }

      }
   }
}
