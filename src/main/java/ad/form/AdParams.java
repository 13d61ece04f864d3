/*
 * Holds ad search parameters: a minimum and maximum integer value, an AdType, featured and urgent
 * flags, and a title. The three constructors each set a different subset of these, and the two
 * flags change only through their setters. equals and hashCode both use all six fields, so two
 * instances with the same values are interchangeable as map keys.
 */
package ad.form;

import se.bratato.api.models.AdType;

public class AdParams {

    private int minValue;
    private int maxValue;

    private AdType type;

    private boolean featured;

    private boolean urgent;

    private String title;

    /**
     * Only this constructor sets a default type, FOR_SALE. The other two leave whatever they don't
     * take at null, for the type or the title, or at 0, for maxValue.
     */
    public AdParams() {
        this.type = AdType.FOR_SALE;
    }

    public AdParams(String title, int minValue) {
        this.title = title;
        this.minValue = minValue;
    }

    public AdParams(int minValue, int maxValue, AdType type) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public AdType getType() {
        return this.type;
    }
    public int getMinValue() {
        return this.minValue;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public boolean getUrgent() {
        return this.urgent;

    }

    public boolean getFeatured() {
        return this.featured;
    }

    /**
     * type is compared with !=, which for an enum means identity. A null title matches only
     * another null title.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdParams)) return false;

        AdParams adParams = (AdParams) o;

        if (minValue != adParams.minValue) return false;
        if (maxValue != adParams.maxValue) return false;
        if (featured != adParams.featured) return false;
        if (urgent != adParams.urgent) return false;
        if (type != adParams.type) return false;
        return title != null ? title.equals(adParams.title) : adParams.title == null;
    }


    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Folds the fields in the order minValue, maxValue, type, title, featured, urgent, multiplying
     * by 31 each time, and a null adds 0. Example: minValue 1, maxValue 2 and everything else null
     * or false gives (1*31+2)*31^4 = 33*923521 = 30476193.
     */
    @Override
    public int hashCode() {
        int result = minValue;
        result = 31 * result + maxValue;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (featured ? 1 : 0);
        result = 31 * result + (urgent ? 1 : 0);
        return result;
    }
}
