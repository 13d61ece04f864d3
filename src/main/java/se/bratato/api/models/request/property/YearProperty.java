/*
 * Immutable request property tagged "year" with a string key and a boxed Integer value, compared
 * and hashed by type, key and value with nulls allowed.
 */
package se.bratato.api.models.request.property;

public final class YearProperty implements Property {

    private final String type = "year";

    private final String key;

    /**
     * Boxed so a year can be absent; null matches only null in equals and contributes 0 to
     * hashCode.
     */
    private final Integer value;

    public YearProperty(String key, Integer value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof YearProperty)) return false;
        YearProperty yearProperty = (YearProperty) property;
        if (key != null ? !key.equals(yearProperty.key) : yearProperty.key != null)
            return false;
        if (!type.equals(yearProperty.type)) return false;
        // Integer.equals compares numeric values, so two separately boxed 2020 values are equal.
        return value != null ? value.equals(yearProperty.value) : yearProperty.value == null;
    }

    @Override
    public String getKey() {
        return key;
    }


    public Integer getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode is the int itself, so YearProperty(null, 2020) hashes to
        // "year".hashCode() * 961 + 2020.
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
