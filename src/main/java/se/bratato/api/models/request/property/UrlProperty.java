/*
 * Immutable request property tagged "url" with a string key and string value, compared and hashed
 * by type, key and value, each null-tolerant.
 */
package se.bratato.api.models.request.property;

public final class UrlProperty implements Property {

    /**
     * Identical in every instance, so the type check in equals never rejects; it still seeds
     * hashCode.
     */
    private final String type = "url";

    private final String key;

    private final String value;

    public UrlProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof UrlProperty)) return false;
        UrlProperty urlProperty = (UrlProperty) property;
        // Null keys on both sides count as equal; a null on one side only does not.
        if (key != null ? !key.equals(urlProperty.key) : urlProperty.key != null)
            return false;
        if (!type.equals(urlProperty.type)) return false;
        return value != null ? value.equals(urlProperty.value) : urlProperty.value == null;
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
        // new UrlProperty(null, "v") hashes to "url".hashCode() * 961 + "v".hashCode() * 1... more
        // exactly ("url".hashCode() * 31) * 31 + "v".hashCode().
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
