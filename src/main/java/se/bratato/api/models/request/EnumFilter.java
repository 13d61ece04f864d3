/*
 * Filter whose type is always "enum" and that matches a key against a list of allowed string
 * values. equals and hashCode extend Filter's key and type checks with the values list.
 */
package se.bratato.api.models.request;

import java.util.List;

public class EnumFilter extends Filter {
    private final List<String> values;

    public EnumFilter(final List<String> values, final String key) {
        // Assigns the protected fields inherited from Filter, which declares no constructor of its
        // own.
        this.type = "enum";
        this.key = key;
        this.values = values;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof EnumFilter)) return false;
        // Delegates the key and type comparison to Filter first, then compares the values lists,
        // where order matters.
        if (!super.equals(o)) return false;
        final EnumFilter that = (EnumFilter) o;
        return this.values != null ? this.values.equals(that.values) : that.values == null;
    }

    public List<String> getValues() {
        return this.values;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.values != null ? this.values.hashCode() : 0);
        return result;
    }
}
