/*
 * Immutable request property tagged "title" that carries a string key and string value, compared
 * and hashed by type, key and value with nulls allowed.
 */
package se.bratato.api.models.request.property;

public final class TitleProperty implements Property {

    /**
     * The same constant in every instance; it only shapes hashCode, never the outcome of equals.
     */
    private final String type = "title";

    private final String key;

    private final String value;

    public TitleProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof TitleProperty)) return false;
        TitleProperty titleProperty = (TitleProperty) property;
        // A null key matches only another null key; otherwise String.equals decides.
        if (key != null ? !key.equals(titleProperty.key) : titleProperty.key != null)
            return false;
        if (!type.equals(titleProperty.type)) return false;
        return value != null ? value.equals(titleProperty.value) : titleProperty.value == null;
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
        // new TitleProperty("k", null) hashes to ("title".hashCode() * 31 + "k".hashCode()) * 31.
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
