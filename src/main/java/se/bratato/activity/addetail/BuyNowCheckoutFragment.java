/*
 * Builds the buy-now checkout form, with name, phone, address and an autocomplete location field,
 * plus an optional terms checkbox. createView gets the location list from the copy cached by
 * AccountManager or fetches it. It then fills the fields from a buyer and location saved in
 * default shared preferences, or else from the logged-in profile. isCashOnDeliverySelected
 * validates every field and resolves the location. It saves buyer and location back to preferences
 * and passes them to the checkout listener. selectedLocation is state shared between these paths:
 * a dropdown pick or a restore sets it, and any edit of the location text clears it.
 */
package se.bratato.activity.addetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;

import app.common.ui.AdTextUtils;
import app.common.ui.ClickableLinkSpan;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import app.resources.PromoVariant;
import app.validation.RequiredValidator;
import app.validation.ValidatorFactory;

import account.AccountManager;

import form.FormField;
import form.TextValidation;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

import se.bratato.BratatoApplication;
import se.bratato.activity.WebViewActivity;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.BuyNow.Buyer;
import se.bratato.models.BuyNowLocation;
import se.bratato.models.GetBuyNowLocations;

import toast.Toaster;

import json.JsonUtils;

import resources.StringResources;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects setCheckoutListener to be called before createView, because both location-loading paths
 * call onLocationsReady on checkoutListener without a null check.
 */
public class BuyNowCheckoutFragment extends BuyNowBaseFragment {

  /**
   * Callbacks to the host: onLocationsReady fires once the autocomplete adapter is set, and
   * onCheckoutReady delivers a buyer with its resolved location.
   */
  interface CheckoutListener {
    void onLocationsReady();

    void onCheckoutReady(final Buyer buyer, final BuyNowLocation buyNowLocation);
  }

  /**
   * Receives the checkbox state after each toggle; only wired when the terms promo variant is
   * enabled.
   */
  interface TermsListener {
    void onTermsChecked(boolean isChecked);
  }

  /**
   * One TextValidation per input, filled in createView; isCashOnDeliverySelected collects errors
   * from all of them.
   */
  private final List<FormField> validators = new ArrayList<>();
  private TextInputLayout nameLayout;
  private TextInputLayout phoneLayout;
  private TextInputLayout addressLayout;
  private TextInputLayout locationLayout;
  private CheckedTextView termsCheckbox;
  /**
   * The location matching the autocomplete text, or null when the user has typed since the last
   * pick and it must be looked up by name.
   */
  private BuyNowLocation selectedLocation;
  private SharedPreferences prefs;

  private CheckoutListener checkoutListener;
  private TermsListener termsListener;

  /**
   * Null until either the cached list is read or the fetch succeeds; checkout refuses to proceed
   * while it is null.
   */
  private GetBuyNowLocations buyNowLocations;

  public static BuyNowCheckoutFragment newInstance() {
    return new BuyNowCheckoutFragment();
  }

  @Override
  public View createView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    getActivity().setTitle(R.string.buy_now_checkout_title1);

    final LayoutInflater themedInflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
    final View root = themedInflater
        .inflate(R.layout.fragment_buy_now_checkout_address, container, false);

    final AutoCompleteTextView location = (AutoCompleteTextView) root
        .findViewById(R.id.buy_now_checkout_form_autocomplete_location);

    // Shows the search-icon hint only while the field has focus and clears it on blur.
    location.setOnFocusChangeListener((v, hasFocus) -> {
      onLocationFocusChanged(location, v, hasFocus);
    });

    location.setOnItemClickListener((parent, view, position, id) ->
        onLocationSelected(parent, view, position, id));

    // Any text change, including the programmatic setText during restore, drops the picked
    // location so a stale pick cannot survive an edit.
    location.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        selectedLocation = null;
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    final Context context = requireContext();

    // Cached locations avoid a network call; the fetch path below fills buyNowLocations
    // asynchronously instead.
    buyNowLocations = AccountManager.INSTANCE.getBuyNowLocations();

    if (buyNowLocations != null && buyNowLocations.hasLocations()) {
      List<BuyNowLocation> locationList = buyNowLocations.getLocation();

      location.setAdapter(new BuyNowLocationAdapter(
          context,
          0,
          locationList
      ));

      checkoutListener.onLocationsReady();
    }
    else {
      // The response is cast to GetBuyNowLocations; errors go to ErrorHandler and leave
      // buyNowLocations null.
      AccountManager.INSTANCE.fetchBuyNowLocations()
          .subscribe(response -> onLocationsLoaded(context, location, (GetBuyNowLocations) response), new ErrorHandler());
    }

    // The assignment inside the call stores each layout field for later use by checkout and
    // restore.
    final ValidatorFactory.TextInputValidators nameValidatorFactory =
        ValidatorFactory.layoutValidators(nameLayout = root.findViewById(R.id.buy_now_checkout_form_name_input_layout));
    // Name must be 2 to 40 characters.
    validators.add(new TextValidation(nameLayout,
        nameValidatorFactory.minLengthWithoutCount(2),
        nameValidatorFactory.minLengthValidator(2),
        nameValidatorFactory.maxLengthValidator(40)
    ));

    final ValidatorFactory.TextInputValidators phoneValidatorFactory =
        ValidatorFactory.layoutValidators(phoneLayout = root.findViewById(R.id.buy_now_checkout_form_phone_input_layout));
    // Phone is required, then checked by the local phone format validator.
    validators.add(new TextValidation(phoneLayout,
        new RequiredValidator(getString(R.string.error_local_phone_number_swap)),
        phoneValidatorFactory.localPhoneSwapValidator()
    ));

    final ValidatorFactory.TextInputValidators addressValidatorFactory =
        ValidatorFactory.layoutValidators(addressLayout = root.findViewById(R.id.buy_now_checkout_form_address_input_layout));
    // Address must be 5 to 100 characters.
    validators.add(new TextValidation(addressLayout,
        addressValidatorFactory.minLengthWithoutCount(5),
        addressValidatorFactory.minLengthValidator(5),
        addressValidatorFactory.maxLengthValidator(100)
    ));

    final ValidatorFactory.TextInputValidators locationValidatorFactory =
        ValidatorFactory.layoutValidators(locationLayout = root.findViewById(R.id.buy_now_checkout_form_autocomplete_location_input_layout));
    // Location only needs 2 characters here; whether it names a real location is checked at
    // checkout.
    validators.add(new TextValidation(locationLayout,
        locationValidatorFactory.minLengthWithoutCount(2)
    ));

    prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(BratatoApplication.appContext);

    // Restores only when both keys exist, since checkout always writes them together.
    if (prefs.contains("buyNowLocation") && prefs.contains("buyNowBuyer")) {
      final Buyer savedBuyer = JsonUtils.fromJson(prefs.getString("buyNowBuyer", null), Buyer.class);
      selectedLocation = JsonUtils.fromJson(prefs.getString("buyNowLocation", null), BuyNowLocation.class);

      // Reports the saved buyer at once, so the host can proceed without the user retyping
      // anything.
      if (checkoutListener != null) {
        checkoutListener.onCheckoutReady(savedBuyer, selectedLocation);
      }

      nameLayout.getEditText().setText(savedBuyer.getName());
      phoneLayout.getEditText().setText(savedBuyer.getPhoneNumber());
      addressLayout.getEditText().setText(savedBuyer.getAddress());
      // Setting this text fires the watcher, which clears selectedLocation again; checkout then
      // resolves it from this text by name.
      locationLayout.getEditText().setText(selectedLocation == null ? "" : selectedLocation.getAreaName());
    }
    else if (AccountManager.INSTANCE.isLoggedIn()) {
      nameLayout.getEditText().setText(AccountManager.INSTANCE.getProfile().getName());
      phoneLayout.getEditText().setText(AccountManager.INSTANCE.getPhoneNumber(true));
    }

    termsCheckbox = root.findViewById(R.id.buy_now_checkout_terms_checkbox);
    // The checkbox is hidden unless the terms promo variant is on, and in that case the terms
    // listener is never called.
    ViewUtils.setVisible(termsCheckbox, PromoVariant.BUY_NOW_TNC_REQUIRED.isEnabled());

    if (PromoVariant.BUY_NOW_TNC_REQUIRED.isEnabled()) {
      String clickable = StringResources.getString(R.string.post_edit_terms_n_condition_text);
      String text = StringResources.getString(R.string.post_edit_agree_to_terms);
      // Finds where the terms phrase sits inside the agreement sentence so that only that phrase
      // becomes a link.
      int start = StringUtils.indexOf(text, clickable);
      SpannableString spannableString;

      spannableString = new SpannableString(text);

      final ClickableLinkSpan radioTextSpan = new ClickableLinkSpan(getContext());
      radioTextSpan.setClickListener(v -> openTerms(v));
      spannableString.setSpan(radioTextSpan, start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      // LinkMovementMethod is needed for the ClickableLinkSpan to receive taps inside the checkbox
      // text.
      termsCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
      termsCheckbox.setText(spannableString);
      termsCheckbox.setChecked(false);
      // Toggles manually and reports the new state; tapping the link span opens the terms page
      // instead.
      termsCheckbox.setOnClickListener(v -> onTermsToggled(v));
    }

    return root;
  }


	private void onLocationFocusChanged(AutoCompleteTextView location, View v, boolean hasFocus) {
		if (hasFocus) {
			showLocationHint(location);
		} else {
			location.setHint("");
		}
	}

/**
 * Takes the adapter's item at the tapped position. The watcher has already cleared
 * selectedLocation while the dropdown filled in the text, so this sets it last.
 */
private void onLocationSelected(AdapterView parent, View view, int position, long id) {
  this.selectedLocation = (BuyNowLocation) parent.getItemAtPosition(position);
}

private void onLocationsLoaded(Context context, AutoCompleteTextView location, GetBuyNowLocations response) {
  // Wraps the fetched list in a fresh GetBuyNowLocations so later name lookups use it.
  buyNowLocations = new GetBuyNowLocations().setLocation(response.getLocation());
  location.setAdapter(new BuyNowLocationAdapter(
      context,
      0,
      buyNowLocations.getLocation()
  ));

  checkoutListener.onLocationsReady();
}

  /**
   * Builds a hint of two spaces plus the label, then replaces the first space with the search
   * icon.
   */
  private void showLocationHint(AutoCompleteTextView location) {
    Drawable drawable = getResources().getDrawable(R.drawable.icon_search_grey);

    SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
    ssb.append(getResources().getString(R.string.buy_now_checkout_location));
    // The icon is a square 1.2 times the text size, e.g. a 40 px text size gives a 48 px icon.
    final double dimen = location.getTextSize() * 1.2;
    drawable.setBounds(0, 0, (int) dimen, (int) dimen);
    ssb.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    location.setHint(ssb);
  }

  private void openTerms(final View view) {
    startActivity(WebViewActivity.createIntentWithToolbar(requireContext(), null, AdTextUtils.getTermsUrl(), true));
  }

  /**
   * Toggles before notifying, so the listener receives the post-click state.
   */
  private void onTermsToggled(View view) {
    termsCheckbox.toggle();
    termsListener.onTermsChecked(termsCheckbox.isChecked());
  }

  /**
   * Returns true only when checkout may proceed; every failure shows a toast and returns false.
   */
  @Override
  protected boolean isCashOnDeliverySelected() {
    // Without a location list the typed location cannot be resolved, so checkout stops with a
    // generic error.
    if (buyNowLocations == null) {
      (new Toaster(requireContext())).showMessage(StringResources.getString(R.string.error_unknown_error));
      return false;
    }

    // Each field adds its errors to this deque; any entry means at least one field is invalid.
    ArrayDeque stack = new ArrayDeque<>();

    for (FormField field : validators) {
      field.collectErrors(stack);
    }

    if (!stack.isEmpty()) {
      (new Toaster(requireContext())).showMessage(R.string.default_notification_incorrect_information);
      return false;
    }

    // With no checkout listener, valid fields alone return true without saving anything.
    if (checkoutListener != null) {
      if (selectedLocation == null) {
        // Fallback for typed or restored text: the location is matched by its name, and an unknown
        // name blocks checkout with a field error.
        selectedLocation = buyNowLocations
            .getLocationByName(locationLayout.getEditText().getText().toString());

        if (selectedLocation == null) {
          locationLayout.setErrorEnabled(true);
          locationLayout.setError(StringResources.getString(R.string.buy_now_checkout_location_error));
          (new Toaster(requireContext())).showMessage(R.string.default_notification_incorrect_information);
          return false;
        }
      }

      Buyer buyer = new Buyer(
          nameLayout.getEditText().getText().toString(),
          phoneLayout.getEditText().getText().toString(),
          addressLayout.getEditText().getText().toString()
      );

      // Saved before the area name is appended below, so a later restore does not show the area
      // twice in the address field.
      prefs.edit().putString("buyNowBuyer", JsonUtils.toJson(buyer, Buyer.class)).apply();
      prefs.edit().putString("buyNowLocation", JsonUtils.toJson(selectedLocation, BuyNowLocation.class)).apply();

      // The buyer sent on gets the area appended, e.g. address "House 5" and area "Area A" become
      // "House 5, Area A".
      buyer.setAddress(buyer.getAddress() + ", " + selectedLocation.getAreaName());

      checkoutListener.onCheckoutReady(buyer, selectedLocation);
    }

    return true;
  }

  public void setCheckoutListener(CheckoutListener checkoutListener) {
    this.checkoutListener = checkoutListener;
  }

  public void setTermsListener(final TermsListener termsListener) {
    this.termsListener = termsListener;
  }
}
