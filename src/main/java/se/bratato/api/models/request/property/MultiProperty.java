/*
 * Immutable request value for a multi-choice field: a key and a set of selected strings. Equality
 * compares key and set with null matching null, and set equality ignores order.
 */
package se.bratato.api.models.request.property;

import java.util.Set;

public final class MultiProperty implements Property {

    private final String type = "multi";

    private final String key;

    /**
     * The constructor keeps the caller's set reference, so later changes to that set change this
     * property's equality and hash.
     */
    private final Set<String> value;

    public MultiProperty(String key, Set<String> value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof MultiProperty)) return false;
        MultiProperty other = (MultiProperty) property;
        if (key != null ? !key.equals(other.key) : other.key != null)
            return false;
        return value != null ? value.equals(other.value) : other.value == null;
    }

    @Override
    public String getKey() {
        return key;
    }

    public Set<String> getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The hash is seeded with the "multi" tag, then the key and the set are folded in with
        // multiplier 31.
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
