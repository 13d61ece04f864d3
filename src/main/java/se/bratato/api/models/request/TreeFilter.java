/*
 * Describes a filter of type tree: a key with selected values, plus a child key with its own
 * selected values. The type and key go into fields inherited from Filter. equals and hashCode
 * extend Filter's versions with the three fields declared here.
 */
package se.bratato.api.models.request;

import java.util.List;

public class TreeFilter extends Filter {
    private final List<String> values;

    private final String childKey;

    private final List<String> childValues;

    public TreeFilter(final String key, final List<String> values, final String childKey, final List<String> childValues) {
        // Assigned here rather than passed in, so every TreeFilter carries the same type string.
        this.type = "tree";
        this.key = key;
        this.values = values;
        this.childKey = childKey;
        this.childValues = childValues;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof TreeFilter)) return false;
        // Defers to Filter's equals for whatever it compares, before checking the fields declared
        // here.
        if (!super.equals(o)) return false;
        final TreeFilter that = (TreeFilter) o;
        // List equality is order-sensitive, so values [a, b] and [b, a] make two filters unequal.
        if (this.values != null ? !this.values.equals(that.values) : that.values != null) return false;
        if (this.childKey != null ? !this.childKey.equals(that.childKey) : that.childKey != null) return false;
        return this.childValues != null ? this.childValues.equals(that.childValues) : that.childValues == null;
    }

    public List<String> getValues() {
        return this.values;
    }

    public String getChildKey() {
        return this.childKey;
    }

    public List<String> getChildValues() {
        return this.childValues;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.values != null ? this.values.hashCode() : 0);
        result = 31 * result + (this.childKey != null ? this.childKey.hashCode() : 0);
        result = 31 * result + (this.childValues != null ? this.childValues.hashCode() : 0);
        return result;
    }
}
