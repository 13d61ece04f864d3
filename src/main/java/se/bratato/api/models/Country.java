/*
 * Holds one phone country: a numeric country code, a region code and a display name, all fixed at
 * construction and only read back through getters.
 */
package se.bratato.api.models;

/**
 * A country that phone numbers can be entered for.
 */
public class Country {
    private final int countryCode;
    private final String regionCode;
    private final String displayName;

    public Country(int countryCode, String regionCode, String displayName) {
        this.countryCode = countryCode;
        this.regionCode = regionCode;
        this.displayName = displayName;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getDisplayName() {
        return displayName;
    }
}
