/*
 * Represents a date property as a type tag, a key and a string value. The date stays a string, so
 * equality compares text, not dates, and hashCode seeds from the fixed type string.
 */
package se.bratato.api.models.request.property;

public final class DateProperty implements Property {

    private final String type = "date";

    private final String key;

    private final String value;

    public DateProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof DateProperty)) return false;
        DateProperty other = (DateProperty) property;
        if (key != null ? !key.equals(other.key) : other.key != null)
            return false;
        // Uses String.equals, so the same date written in two different formats makes two
        // properties unequal.
        return value != null ? value.equals(other.value) : other.value == null;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
