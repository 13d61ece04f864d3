/*
 * Filter whose values are a list of options, each with a count, key and label. Equality and hash
 * extend Filter's key, label and type with the value list.
 */
package se.bratato.api.models.response;

import java.util.List;

public class EnumFilter extends Filter {
    private List<Value> values;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnumFilter)) return false;
        // Reuses Filter's check of key, label and type. categoryId is compared at neither level.
        if (!super.equals(o)) return false;

        EnumFilter that = (EnumFilter) o;

        // The list comparison is ordered, so the same options in another order are unequal.
        return values != null ? values.equals(that.values) : that.values == null;
    }

    public List<Value> getValues() {
        return values;
    }

    @Override
    public int hashCode() {
        // Starts from Filter's hash so that equal filters keep equal hashes.
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    public static class Value {
        private int count;
        private String key;
        private String label;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Value)) return false;

            Value value = (Value) o;

            // count takes part, so the same option with a different count is unequal.
            if (count != value.count) return false;
            if (key != null ? !key.equals(value.key) : value.key != null) return false;
            return label != null ? label.equals(value.label) : value.label == null;
        }

        public int getCount() {
            return count;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public int hashCode() {
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (label != null ? label.hashCode() : 0);
            // count is added last. For key "a", null label and count 3 the hash is 31*(31*97+0)+3
            // = 93220.
            result = 31 * result + count;
            return result;
        }
    }
}
