/*
 * Reports a failed profile update: codes 0 and 426 go to the base ErrorHandler, any other code
 * shows an error toast, and the spinner stops in both cases.
 */
package app.login.phone;

import com.bikroy.R;

import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

class ProfileUpdateErrorHandler extends ErrorHandler {
   final ProfileUpdateClickListener listener;

   ProfileUpdateErrorHandler(ProfileUpdateClickListener listener) {
      this.listener = listener;
   }

   @Override
   protected void onCode(int code) {
      if (code != 0 && code != 426) {
         (new Toaster(this.listener.fragment.getContext())).show(R.string.settings_profile_notification_error);
      } else {
         super.onCode(code);
      }

      this.listener.button.setLoading(false);
   }
}
