/*
 * Immutable request value for a size field: a key, a value kept as a String and a unit. Equality
 * compares those three with null matching null, and the hash starts from the constant "size" tag.
 */
package se.bratato.api.models.request.property;

public final class SizeProperty implements Property {

    private final String type = "size";

    private final String key;

    /**
     * Held as a String, so "10" and "10.0" are unequal values.
     */
    private final String value;

    private final String unit;

    public SizeProperty(String key, String value, String unit) {
        this.key = key;
        this.value = value;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof SizeProperty)) return false;
        SizeProperty other = (SizeProperty) property;
        if (key != null ? !key.equals(other.key) : other.key != null)
            return false;
        if (value != null ? !value.equals(other.value) : other.value != null)
            return false;
        return unit != null ? unit.equals(other.unit) : other.unit == null;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        // Folds the tag, key, value and unit with multiplier 31, and null fields add 0. Int
        // overflow wraps silently, which hashCode allows.
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }
}
