/*
 * Builds a vertical layout that pairs a country-code selector with a phone number field and checks
 * the entered number with libphonenumber. At construction it inflates the layout, fills the
 * selector with every region libphonenumber supports, sorted by localized name, and listens for
 * selection changes to keep regionCode current. getCountry maps regionCode back to a Country from
 * that same cached list, and isValidPhoneNumber parses the trimmed field text against regionCode.
 */
package se.bratato.widget.intlphoneview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import se.bratato.api.models.Country;
import account.FeatureFlags;
import resources.StringResources;
import se.bratato.widget.HelperTextInputLayout;
import se.bratato.widget.multiview.MultiView;

/**
 * MultiView to select one country and an edit text to enter a phone number.
 * Keeps the selected region code and the phone number.
 */
public class IntlPhoneView extends LinearLayout {
    private MultiView countryCodeSelector;
    private HelperTextInputLayout phoneInputLayout;
    private List<Country> countries;
    /**
     * Stays null until the selector reports a selection or setCountry is called; until then
     * getCountry returns null.
     */
    private String regionCode;
    /**
     * Written by setPhoneNumber and isValidPhoneNumber only; getPhoneNumber reads the field text
     * directly instead of this value.
     */
    private String phoneNumber;

    public IntlPhoneView(Context context) {
        this(context, null);
    }

    public IntlPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntlPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpViews(context);
    }

    private void setUpViews(Context context) {
        setOrientation(VERTICAL);
        // With no parent passed, the inflated root's layout attributes are ignored and addView
        // gives it this LinearLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_international_phone, null);
        addView(view);

        countryCodeSelector = (MultiView) view.findViewById(R.id.leads_country_code_input_layout);
        phoneInputLayout = (HelperTextInputLayout) view.findViewById(R.id.leads_phone_input_layout);

        // Must be filled before the loop below; the same list is searched later by getCountry.
        countries = getAllSupportedCountries();

        countryCodeSelector.setRequiredSelection(true);
        // Each entry is keyed by region code, labelled with code and name, and shown as "+<code> "
        for (Country country : countries) {
            countryCodeSelector.addItem(
                country.getRegionCode(), StringResources
                    .getString(R.string.lead_generation_country_code_with_name,
                        new String[]{"country_code", Integer.toString(country.getCountryCode()),
                            "country_name", country.getDisplayName()}),
                "+" + Integer.toString(country.getCountryCode()) + " "
            );
        }
        countryCodeSelector.setOnSelectionChangedListener(new MultiView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                regionCode = countryCodeSelector.getSelectedKey();
            }
        });
    }

    private List<Country> getAllSupportedCountries() {
        List<Country> countryList = new ArrayList<>();
        List<String> supportedRegions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // Country names are rendered in this locale, so the sort order below follows it too.
        Locale currentLocale = FeatureFlags.INSTANCE.getLocale();

        for (String region : supportedRegions) {
            Country country = new Country(phoneNumberUtil.getCountryCodeForRegion(region), region,
                new Locale("", region).getDisplayName(currentLocale));
            countryList.add(country);
        }
        // Compares names ignoring case; Collections.sort is stable, so equal names keep the order
        // the regions were added in.
        Collections.sort(countryList, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
            }
        });
        return countryList;
    }

    /**
     * Linear search over the cached list; returns null when regionCode is unset or matches no
     * entry.
     */
    public Country getCountry() {
        for (Country country : countries) {
            if (country.getRegionCode().equals(regionCode)) {
                return country;
            }
        }
        return null;
    }

    /**
     * Sets regionCode directly as well as updating the selector; a null argument throws
     * NullPointerException.
     */
    public void setCountry(Country country) {
        regionCode = country.getRegionCode();
        countryCodeSelector.setSelectedFromKey(country.getRegionCode());
    }

    public String getPhoneNumber() {
        // Surrounding whitespace is trimmed, e.g. " 0701234567 " becomes "0701234567".
        return phoneInputLayout.getEditText().getText().toString().trim();
    }

    public void setPhoneNumber(String phone) {
        phoneNumber = phone;
        phoneInputLayout.getEditText().setText(phone, TextView.BufferType.EDITABLE);
    }

    public HelperTextInputLayout getPhoneView() {
        return phoneInputLayout;
    }

    public void setErrorEnabled(boolean enabled) {
        phoneInputLayout.setErrorEnabled(enabled);
    }

    public boolean isValidPhoneNumber() {
        phoneNumber = phoneInputLayout.getEditText().getText().toString().trim();
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // The local variable shadows the field, so this.phoneNumber is the trimmed text. A
            // number with a leading "+" carries its own country code; otherwise regionCode decides
            // it, and with a null regionCode parse throws.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(this.phoneNumber, regionCode);
            return phoneNumberUtil.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            // Any parse failure is logged and falls through to report the number as invalid.
            e.printStackTrace();
        }
        return false;
    }
}
