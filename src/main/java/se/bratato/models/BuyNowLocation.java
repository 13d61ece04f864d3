/*
 * Describes one delivery area: an id, an area name, a boxed flag for whether it lies within the
 * capital, and an optional group of names in four languages. No setters or constructors are
 * declared, so the fields are filled from outside this class. Every name getter reads through
 * locales, so callers check hasLocalNames first. Equality and hashing cover all four fields and
 * reach into LocalNames, which compares its own four names.
 */
package se.bratato.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BuyNowLocation {

    private String id;
    private String areaName;
    private Boolean withinCapital;
    private LocalNames locales;

    /**
     * Collects the non-null names in the fixed order en, bn, si, ta, and the capacity of 4 matches
     * that count. With only en and ta set, the result is a list of two: the English name, then the
     * Tamil one. It dereferences locales without a check, so locales must be non-null.
     */
    public List<String> getAllLocalNames() {
        List<String> allNames = new ArrayList<String>(4);
        if (locales.en != null) {
            allNames.add(locales.en);
        }
        if (locales.bn != null) {
            allNames.add(locales.bn);
        }
        if (locales.si != null) {
            allNames.add(locales.si);
        }
        if (locales.ta != null) {
            allNames.add(locales.ta);
        }
        return allNames;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Like the other language getters, this needs locales to be non-null.
     */
    public String getBanglaName() {
        return locales.bn;
    }

    public String getEnglishName() {
        return locales.en;
    }

    public String getId() {
        return id;
    }

    public String getSinhalaName() {
        return locales.si;
    }

    public String getTamilName() {
        return locales.ta;
    }

    public boolean hasLocalNames() {
        return locales != null;
    }

    public boolean isWithinCapital() {
        // A missing withinCapital value, null, counts as false.
        return withinCapital != null && withinCapital;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BuyNowLocation)) {
            return false;
        }

        BuyNowLocation that = (BuyNowLocation) o;

        return new EqualsBuilder()
                .append(id, that.id)
                .append(areaName, that.areaName)
                .append(withinCapital, that.withinCapital)
                .append(locales, that.locales)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder needs odd, non-zero seeds, and 17 and 37 meet that. The fields are
        // appended in the same order equals compares them.
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(areaName)
                .append(withinCapital)
                .append(locales)
                .toHashCode();
    }

    /**
     * Holds one name for each of the four language codes. It is compared by value, so two
     * locations with equal names in every language count as the same locales.
     */
    public static class LocalNames {

        private String en;
        private String bn;
        private String si;
        private String ta;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LocalNames)) {
                return false;
            }

            LocalNames that = (LocalNames) o;

            return new EqualsBuilder()
                    .append(en, that.en)
                    .append(bn, that.bn)
                    .append(si, that.si)
                    .append(ta, that.ta)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(en)
                    .append(bn)
                    .append(si)
                    .append(ta)
                    .toHashCode();
        }
    }
}
