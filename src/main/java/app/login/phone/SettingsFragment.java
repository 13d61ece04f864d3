/*
 * Builds and runs the settings screen. Switches and a language picker write straight to
 * FeatureFlags, and signed-in users also get profile, password, logout and delete-account panels.
 * createView wires every control and hands the profile and password forms to their click
 * listeners, which read this fragment's package-visible nameLayout, locationView and validators.
 * Login and logout rebuild the view through reloadView; while the fragment is paused, the rebuild
 * is queued in pendingActions until onResume. Location picks return through an activity-result
 * launcher and only update the on-screen field until the profile is saved.
 */
package app.login.phone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.google.android.material.textfield.TextInputLayout;

import account.AccountManager;
import account.FeatureFlags;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.common.ui.ContextHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import app.dialogs.DeleteAccountReasonDialog;

import app.formview.LocationFieldView;

import app.location.LocationRepository;
import app.location.LocationTree;

import app.validation.Validator;
import app.validation.ValidatorFactory;

import form.FormField;
import form.TextValidation;

import json.JsonUtils;

import com.facebook.login.LoginManager;

import ui.fragment.ObservingFragment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.filter.LocationActivity;
import se.bratato.api.models.response.Profile;
import se.bratato.api.models.response.Session;
import se.bratato.extras.LocationExtras;
import se.bratato.widget.LoadingButton;
import se.bratato.widget.RadioTabStrip;
import se.bratato.widget.fieldview.LocationViewFieldView;

import resources.StringResources;

import toast.MessageColor;
import toast.Toaster;

public class SettingsFragment extends ObservingFragment {
   /**
    * Static, so taps add up across instances and are never reset. Once it reaches seven, every
    * further title tap copies again.
    */
   private static int debugTapCount;

   // Refreshes requested while the fragment is paused, run on the next resume
   private final Queue<Runnable> pendingActions = new ArrayDeque();
   /**
    * Assigned only when a signed-in view is built. addNameValidators and onItemsLoaded guard
    * against it being null.
    */
   TextInputLayout nameLayout;
   LocationFieldView locationView;
   /**
    * Name checks read by ProfileUpdateClickListener at click time. addNameValidators refills the
    * list each time a signed-in view is created.
    */
   final List<FormField> validators = new ArrayList();
   /**
    * Registered as a field initializer so it exists before the fragment is created, as the
    * Activity Result API requires. Results go to onLocationResult.
    */
   private final ActivityResultLauncher<Intent> locationPickerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
      this.onLocationResult((ActivityResult)result);
   });

   private static void onDataSavingChanged(CompoundButton buttonView, boolean isChecked) {
      FeatureFlags.INSTANCE.setDataSavingsEnabled(isChecked);
      AnalyticsTracker.trackChange("Settings", "DataSavingsMode", isChecked ? "enabled" : "disabled");
   }

   /**
    * Stores the chosen language id, which the strip passes as the selection. The same id goes to
    * WebEngage as the language preference after passing through firstSegmentUpper.
    */
   private static void applyLocale(int index, String language) {
      AnalyticsTracker.trackChange("Settings", "Locale", language);
      FeatureFlags.INSTANCE.setLocale(language);
      WebEngageTracker.setUserStringAttribute(WebEngageTracker.UserProfileAttribute.LANGUAGE_PREFERENCE, WebEngageTracker.firstSegmentUpper(language));
   }

   private static void onMyAdsChanged(CompoundButton buttonView, boolean isChecked) {
      FeatureFlags.INSTANCE.setMyAdsEnabled(isChecked);
   }

   private static void onChatMessagesChanged(CompoundButton buttonView, boolean isChecked) {
      FeatureFlags.INSTANCE.setChatMessagesEnabled(isChecked);
   }

   private static void onMarketHighlightsChanged(CompoundButton buttonView, boolean isChecked) {
      FeatureFlags.INSTANCE.setMarketHighlightsEnabled(isChecked);
   }

   private static void onDarkModeChanged(CompoundButton buttonView, boolean isChecked) {
      FeatureFlags.INSTANCE.setDarkModeEnabled(isChecked);
      AnalyticsTracker.trackTap("Settings", isChecked ? "DarkModeOn" : "DarkModeOff");
   }

   private void onLocationClicked(View view) {
      // Opens the picker at the current location id, or null when none is set, with the builder's
      // hideRoot and requireLeaf options applied.
      LocationExtras extras = (new LocationExtras.LocationExtrasBuilder(this.locationView.getLocation() == null ? null : this.locationView.getLocation().getId())).title(this.getString(R.string.location)).hideRoot().requireLeaf().build();
      this.locationPickerLauncher.launch(LocationActivity.createIntent(this.getContext(), extras));
   }

   private void onLogoutClicked(View view) {
      AnalyticsTracker.trackTap("Settings", "Logout");
      WebEngageTracker.logoutUser();
      // Third-party sign-outs run before the app session is cleared. The cast requires the host
      // activity to be a BaseActivity.
      LoginManager.getInstance().logOut();
      ((BaseActivity)this.getActivity()).signOutGoogle();
      AccountManager.INSTANCE.clearSession();
      (new Toaster(this.getContext(), MessageColor.YELLOW)).show(R.string.settings_login_notification_logged_out);
   }

   private void onDeleteAccountClicked(View view) {
      AnalyticsTracker.trackTap("Settings", "DeleteAccount");
      DeleteAccountReasonDialog.newInstance().showDialog(this.getActivity().getSupportFragmentManager(), "DeleteReasonDialog");
   }

   private void onLocationResult(ActivityResult result) {
      Intent data = result.getData();
      // -1 is Activity.RESULT_OK. A cancelled picker or missing data leaves the field unchanged.
      if (result.getResultCode() == -1 && data != null) {
         LocationExtras extras = (LocationExtras)JsonUtils.fromJson(data.getStringExtra("extras"), LocationExtras.class);
         // The picker's extras come back as JSON under the extras key, and a result without a
         // location id clears the field to null. Nothing is saved until the profile update button
         // is pressed.
         this.locationView.setLocation(extras.hasLocation() ? LocationRepository.INSTANCE.getLocationById(extras.getLocationId()) : null);
      }

   }

   private void refreshPanels() {
      this.reloadView();
   }

   public static SettingsFragment newInstance() {
      return new SettingsFragment();
   }

   private void addNameValidators() {
      // Cleared first because createView runs again on each reloadView. Appending again would run
      // the name checks twice.
      if (!this.validators.isEmpty()) {
         this.validators.clear();
      }

      if (this.nameLayout != null) {
         ValidatorFactory.TextInputValidators ip = ValidatorFactory.layoutValidators(this.nameLayout);
         // The name must be 2 to 40 characters. The minimum is given both as minLengthWithoutCount
         // and as minLengthValidator.
         this.validators.add(new TextValidation(this.nameLayout, new Validator[]{ip.minLengthWithoutCount(2), ip.minLengthValidator(2), ip.maxLengthValidator(40)}));
      }

   }

   // Seven taps on the settings title copy the build details to the clipboard
   private void copyBuildInfo(View view) {
      // A detached fragment has no activity, so taps then neither count nor copy.
      Context context = this.getActivity();
      if (context != null) {
         // Incremented before the check: taps one to six return early, and the seventh and every
         // later tap copy.
         ++debugTapCount;
         if (debugTapCount < 7) {
            return;
         }

         // Locale.US keeps the %d build number in ASCII digits whatever the device locale is.
         String info = String.format(Locale.US, "%s-%s-%s\n%s/%d %s", "classifieds", "release", "bcda6ef8c", "1.6.08", 395, "2026-02-20T08:24Z");
         ClipboardManager clipboard = (ClipboardManager)context.getSystemService("clipboard");
         ClipData clip = ClipData.newPlainText((CharSequence)null, info);
         clipboard.setPrimaryClip(clip);
         // 0 is Toast.LENGTH_SHORT.
         Toast.makeText(context, info, 0).show();
      }

   }

   @Override
   public void onLocaleChanged(Locale locale) {
      super.onLocaleChanged(locale);
      // Rebuilding needs an attached fragment, so a locale change while the fragment is not added
      // is ignored.
      if (this.isAdded()) {
         this.reloadView();
      }

   }

   @Override
   protected void onItemsLoaded(LocationTree.LocationNode locationNode, List<LocationTree.LocationNode> children) {
      super.onItemsLoaded(locationNode, children);
      // Re-resolves the profile location once location data has loaded. It is skipped when signed
      // out, before the signed-in view exists, or when there is no profile.
      if (AccountManager.INSTANCE.isLoggedIn() && this.locationView != null && AccountManager.INSTANCE.getProfile() != null) {
         this.locationView.setLocation(LocationRepository.INSTANCE.getLocationFor(AccountManager.INSTANCE.getProfile().getLocation()));
      }

   }

   @Override
   protected void onSessionChanged(Session oldSession, Session session) {
      super.onSessionChanged(oldSession, session);
      // Only login (old session null) or logout (new session null) rebuilds the view. A change
      // between two non-null sessions does nothing.
      if (oldSession == null || session == null) {
         // While paused, the rebuild is queued and run by onResume.
         if (this.isPaused()) {
            this.pendingActions.add(() -> {
               this.refreshPanels();
            });
         } else {
            this.reloadView();
         }
      }

   }

   @Override
   public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ContextHelper.attachContext(this.getContext());
      Bugsnag.leaveBreadcrumb("Settings");
      this.getActivity().setTitle(R.string.settings_actionbar_title);
      LayoutInflater themedInflater = ThemeUtils.inflateWithTheme(this.getActivity(), inflater);
      ScrollView scrollView = (ScrollView)themedInflater.inflate(R.layout.fragment_settings, container, false);
      scrollView.findViewById(R.id.settings_settings_title).setOnClickListener((this::copyBuildInfo));
      SwitchCompat switchDataSavingEnabled = (SwitchCompat)scrollView.findViewById(R.id.settings_settings_data_saving_switch);
      // Each switch is set from FeatureFlags before its listener is attached. This way, setting
      // the initial state neither writes the flag back nor sends analytics.
      switchDataSavingEnabled.setChecked(FeatureFlags.INSTANCE.isDataSavingsEnabled());
      switchDataSavingEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> {
         onDataSavingChanged(buttonView, isChecked);
      });
      Map<String, String> langIdToName = ContextHelper.getSupportedLanguages();
      // With one or no supported language, the language section is hidden.
      if (langIdToName.size() <= 1) {
         scrollView.findViewById(R.id.settings_settings_language).setVisibility(View.GONE);
      } else {
         // Both lists come from the same map, so index i pairs an id with its name as long as
         // values and keySet iterate in the same order.
         List<String> languageNames = new ArrayList(langIdToName.values());
         List<String> languageIds = new ArrayList(langIdToName.keySet());
         RadioTabStrip languagePicker = (RadioTabStrip)scrollView.findViewById(R.id.settings_settings_language_radio_strip);
         languagePicker.setItemsAndLabels(languageIds, languageNames);
         // The stored locale is mapped to its position with getLanguageIndex so the strip opens on
         // the current language.
         languagePicker.setSelectedItem(ContextHelper.getLanguageIndex(FeatureFlags.INSTANCE.getLocale()));
         languagePicker.setOnItemSelectedListener((selectionIndex, selection) -> {
            applyLocale(selectionIndex, (String)selection);
         });
      }

      SwitchCompat switchNotificationsMyAds = (SwitchCompat)scrollView.findViewById(R.id.settings_notifications_switch_my_ads);
      switchNotificationsMyAds.setChecked(FeatureFlags.INSTANCE.isMyAdsEnabled());
      switchNotificationsMyAds.setOnCheckedChangeListener((buttonView, isChecked) -> {
         onMyAdsChanged(buttonView, isChecked);
      });
      SwitchCompat switchChatMessages = (SwitchCompat)scrollView.findViewById(R.id.settings_notifications_switch_chat_messages);
      switchChatMessages.setChecked(FeatureFlags.INSTANCE.isChatMessagesEnabled());
      switchChatMessages.setOnCheckedChangeListener((buttonView, isChecked) -> {
         onChatMessagesChanged(buttonView, isChecked);
      });
      SwitchCompat switchMarketHighlights = (SwitchCompat)scrollView.findViewById(R.id.settings_notifications_switch_market_highlights);
      switchMarketHighlights.setChecked(FeatureFlags.INSTANCE.isMarketHighlightsEnabled());
      switchMarketHighlights.setOnCheckedChangeListener((buttonView, isChecked) -> {
         onMarketHighlightsChanged(buttonView, isChecked);
      });
      // The label is filled from a template whose market placeholder gets the localized market
      // string.
      switchMarketHighlights.setText(StringResources.format(R.string.settings_notification_market_highlights, "market", this.getString(R.string.market)));
      SwitchCompat switchDarkMode = (SwitchCompat)scrollView.findViewById(R.id.settings_dark_mode);
      switchDarkMode.setChecked(FeatureFlags.INSTANCE.isDarkModeEnabled());
      switchDarkMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
         onDarkModeChanged(buttonView, isChecked);
      });
      if (AccountManager.INSTANCE.isLoggedIn()) {
         this.locationView = (LocationFieldView)((LocationViewFieldView)scrollView.findViewById(R.id.settings_contact_panel_location)).getView();
         // Starts at the account's default location; a known profile's location overrides it just
         // below.
         this.locationView.setLocation(AccountManager.INSTANCE.getDefaultLocation());
         this.locationView.setOnClickListener((this::onLocationClicked));
         this.nameLayout = (TextInputLayout)scrollView.findViewById(R.id.settings_contact_panel_name_layout);
         Profile profile = AccountManager.INSTANCE.getProfile();
         if (profile != null) {
            this.locationView.setLocation(LocationRepository.INSTANCE.getLocationFor(profile.getLocation()));
            this.nameLayout.getEditText().setText(profile.getName());
         }

         TextInputLayout emailOrPhoneLayout = (TextInputLayout)scrollView.findViewById(R.id.settings_contact_panel_email_or_phone_layout);
         // Email accounts show the email. Other accounts relabel the field as a phone number and
         // show that instead.
         if (AccountManager.INSTANCE.hasEmail()) {
            emailOrPhoneLayout.getEditText().setText(AccountManager.INSTANCE.getLogin().getEmail());
         } else {
            emailOrPhoneLayout.setHint(this.getString(R.string.phone_number_hint));
            emailOrPhoneLayout.getEditText().setText(AccountManager.INSTANCE.getLogin().getPhoneNumber());
         }

         // Without a profile, the name falls back to the field's current text, so an untouched
         // form matches the baseline.
         String originalName = profile != null ? profile.getName() : this.nameLayout.getEditText().getText().toString();
         // Baseline for ProfileUpdateClickListener, which skips the request when the new profile
         // equals it. The one-argument form is used when no location is set.
         se.bratato.api.models.request.Profile originalProfile = this.locationView.getLocation() == null ? new se.bratato.api.models.request.Profile(originalName) : new se.bratato.api.models.request.Profile(originalName, this.locationView.getLocation().getId());
         // Called after nameLayout is assigned, because it adds rules only when the layout exists.
         this.addNameValidators();
         LoadingButton profileUpdateButton = (LoadingButton)scrollView.findViewById(R.id.settings_contact_panel_update_button);
         profileUpdateButton.addExtraViews(this.nameLayout, this.locationView);
         profileUpdateButton.setOnClickListener(new ProfileUpdateClickListener(this, originalProfile, profileUpdateButton));
         View changePasswordHeader = scrollView.findViewById(R.id.settings_change_password);
         TextInputLayout currentPasswordLayout = (TextInputLayout)scrollView.findViewById(R.id.settings_change_password_current_layout);
         EditText currentPasswordEditText = (EditText)scrollView.findViewById(R.id.settings_change_password_current);
         TextInputLayout newPasswordLayout = (TextInputLayout)scrollView.findViewById(R.id.settings_change_password_new_layout);
         EditText newPasswordEditText = (EditText)scrollView.findViewById(R.id.settings_change_password_new);
         TextInputLayout confirmPasswordLayout = (TextInputLayout)scrollView.findViewById(R.id.settings_change_password_confirm_layout);
         EditText confirmPasswordEditText = (EditText)scrollView.findViewById(R.id.settings_change_password_confirm);
         LoadingButton changePasswordButton = (LoadingButton)scrollView.findViewById(R.id.settings_change_password_button);
         changePasswordButton.addExtraViews(currentPasswordEditText, newPasswordEditText, confirmPasswordEditText);
         // The password panel is shown only to email accounts. Only then is
         // PasswordChangeClickListener attached, which reads the login email.
         if (!AccountManager.INSTANCE.hasEmail()) {
            changePasswordHeader.setVisibility(View.GONE);
         } else {
            changePasswordHeader.setVisibility(View.VISIBLE);
            List<FormField> passwordValidation = new ArrayList(3);
            ValidatorFactory.TextInputValidators ipText = ValidatorFactory.layoutValidators(currentPasswordLayout);
            // With an existing password, the current field is checked for 5 to 20 characters.
            // Without one it is hidden, and the list holds two entries instead of three.
            if (AccountManager.INSTANCE.getLogin().getHasPassword()) {
               passwordValidation.add(new TextValidation(currentPasswordLayout, new Validator[]{ipText.minLengthWithoutCount(5), ipText.minLengthValidator(5), ipText.maxLengthValidator(20)}));
            } else {
               currentPasswordEditText.setVisibility(View.GONE);
            }

            ValidatorFactory.TextInputValidators newPwText = ValidatorFactory.layoutValidators(newPasswordLayout);
            passwordValidation.add(new TextValidation(newPasswordLayout, new Validator[]{newPwText.minLengthWithoutCount(5), newPwText.minLengthValidator(5), newPwText.maxLengthValidator(20)}));
            ValidatorFactory.TextInputValidators confirmPwText = ValidatorFactory.layoutValidators(confirmPasswordLayout);
            // The confirmation must also equal the new password text, so "abcde" against "abcdf"
            // fails even though both lengths pass.
            passwordValidation.add(new TextValidation(confirmPasswordLayout, new Validator[]{confirmPwText.minLengthWithoutCount(5), confirmPwText.minLengthValidator(5), confirmPwText.maxLengthValidator(20), confirmPwText.textEqualityValidator(newPasswordLayout)}));
            changePasswordButton.setOnClickListener(new PasswordChangeClickListener(this, passwordValidation, scrollView, changePasswordButton, currentPasswordEditText, newPasswordEditText, confirmPasswordEditText, currentPasswordLayout));
         }

         scrollView.findViewById(R.id.settings_log_out).setOnClickListener((this::onLogoutClicked));
         scrollView.findViewById(R.id.settings_delete_account).setOnClickListener((this::onDeleteAccountClicked));
      } else {
         // Signed-out users see only the general settings, and no listener is attached to the
         // hidden panels.
         ViewUtils.setVisibilityForIds(View.GONE, scrollView, R.id.settings_change_details, R.id.settings_change_password, R.id.settings_log_out_panel, R.id.settings_delete_account);
      }

      return scrollView;
   }

   @Override
   public void onResume() {
      super.onResume();

      // poll removes each action before running it, so a queued refresh runs once. All of them run
      // before the page view is tracked.
      while(!this.pendingActions.isEmpty()) {
         ((Runnable)this.pendingActions.poll()).run();
      }

      AnalyticsTracker.trackPageView("Settings");
      WebEngageTracker.trackScreen("Settings");
   }
}
