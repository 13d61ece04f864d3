/*
 * Handles the profile update button. It validates the name field held by the fragment, then builds
 * a profile from the trimmed name and the chosen location id. The profile is sent only when it
 * differs from the last saved one. On success the saved copy is replaced and a toast shown;
 * failures go to ProfileUpdateErrorHandler, which stops the spinner.
 */
package app.login.phone;

import android.view.View;

import form.FormField;

import com.bikroy.R;

import account.AccountManager;

import app.analytics.AnalyticsTracker;

import app.errors.ValidationError;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import se.bratato.api.models.request.Profile;
import se.bratato.widget.LoadingButton;

import toast.MessageColor;
import toast.Toaster;

class ProfileUpdateClickListener implements View.OnClickListener {
   final SettingsFragment fragment;
   /**
    * Last profile sent successfully, or the one the screen was built with. It is not final because
    * a successful update replaces it, so resubmitting the same values afterwards skips the
    * request.
    */
   Profile originalProfile;
   final LoadingButton button;

   ProfileUpdateClickListener(SettingsFragment fragment, Profile originalProfile, LoadingButton button) {
      this.fragment = fragment;
      this.originalProfile = originalProfile;
      this.button = button;
   }

   private void showProfileUpdated(LoadingButton button, se.bratato.api.models.response.Profile profile) {
      (new Toaster(this.fragment.getContext(), MessageColor.YELLOW)).show(R.string.settings_user_details_updated);
      button.setLoading(false);
   }

   @Override
   public void onClick(View v) {
      AnalyticsTracker.trackEvent("Settings", "Profile");
      Deque<ValidationError> errors = new ArrayDeque();
      Iterator iterator = this.fragment.validators.iterator();

      while(iterator.hasNext()) {
         FormField field = (FormField)iterator.next();
         field.collectErrors(errors);
      }

      // Unlike the password form, a failed check here only shows a general toast and does not
      // scroll to the field.
      if (!errors.isEmpty()) {
         (new Toaster(this.fragment.getActivity())).show(R.string.default_notification_incorrect_information);
      } else {
         String name = this.fragment.nameLayout.getEditText().getText().toString().trim();
         // A missing location becomes a null id. A name is stored without surrounding spaces, so "
         // Ann " and "Ann" compare as equal.
         Profile profile = new Profile(name, this.fragment.locationView.getLocation() == null ? null : this.fragment.locationView.getLocation().getId());
         // Unchanged data shows the success toast without a request and without starting the
         // spinner.
         if (profile.equals(this.originalProfile)) {
            (new Toaster(this.fragment.getContext(), MessageColor.YELLOW)).show(R.string.settings_profile_notification_success);
         } else {
            this.button.setLoading(true);
            AccountManager.INSTANCE.updateProfile(profile).subscribe((result) -> {
               this.originalProfile = profile;
               this.showProfileUpdated(this.button, (se.bratato.api.models.response.Profile)result);
            }, new ProfileUpdateErrorHandler(this));
         }

      }
   }
}
