/*
 * Immutable key/value request property tagged with the constant type "text"; equality and hashing
 * cover type, key and value, and any of key or value may be null.
 */
package se.bratato.api.models.request.property;

public final class TextProperty implements Property {

    /**
     * Every TextProperty holds the same constant here, so it never decides equality between two
     * instances, but it still seeds hashCode.
     */
    private final String type = "text";

    private final String key;

    private final String value;

    public TextProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(property instanceof TextProperty)) return false;
        TextProperty textProperty = (TextProperty) property;
        if (key != null ? !key.equals(textProperty.key) : textProperty.key != null)
            return false;
        if (!type.equals(textProperty.type)) return false;
        return value != null ? value.equals(textProperty.value) : textProperty.value == null;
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
        // With key and value both null this yields "text".hashCode() * 961, since each
        // 31-multiplication adds 0.
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
