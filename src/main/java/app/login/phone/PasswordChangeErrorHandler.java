/*
 * Reacts to a failed current-password session check started by PasswordChangeClickListener. The
 * spinner always stops first. Codes 0 and 426 go to the base ErrorHandler; any other code is shown
 * as an error on the current-password field plus a toast. It reuses the listener's
 * collect-then-show-first-error steps.
 */
package app.login.phone;

import androidx.fragment.app.FragmentActivity;

import form.FormField;
import form.TextValidation;

import com.bikroy.R;

import app.common.ui.ViewUtils;
import app.validation.AlwaysFailValidator;
import app.validation.Validator;

import app.errors.ValidationError;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

class PasswordChangeErrorHandler extends ErrorHandler {
   final PasswordChangeClickListener listener;

   PasswordChangeErrorHandler(PasswordChangeClickListener listener) {
      this.listener = listener;
   }

   @Override
   protected void onCode(int code) {
      this.listener.button.setLoading(false);
      if (code != 0 && code != 426) {
         List<FormField> validators = new ArrayList(1);
         // A one-off validation is built on the current-password layout, with a validator carrying
         // the failure text. This lets the normal form error path mark that field instead of
         // needing a separate display routine.
         validators.add(new TextValidation(this.listener.currentLayout, new Validator[]{new AlwaysFailValidator(this.listener.fragment.getText(R.string.error_text_failed))}));
         Deque<ValidationError> errors = new ArrayDeque();
         Iterator iterator = validators.iterator();

         while(iterator.hasNext()) {
            FormField field = (FormField)iterator.next();
            field.collectErrors(errors);
         }

         // The display still depends on collectErrors having produced an error. The head of the
         // deque is scrolled into view with the same offset the listener uses.
         if (!errors.isEmpty()) {
            ValidationError error = (ValidationError)errors.pollFirst();
            ViewUtils.showFieldError(this.listener.scrollView, error.getMessage(), this.listener.fragment.getResources().getDimensionPixelSize(R.dimen.gap_12));
            FragmentActivity activity = this.listener.fragment.getActivity();
            (new Toaster(activity)).showText(this.listener.fragment.getString(R.string.settings_password_notification_error));
         }
      } else {
         super.onCode(code);
      }

   }
}
