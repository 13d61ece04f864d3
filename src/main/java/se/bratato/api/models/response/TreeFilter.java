/*
 * Describes a filter whose options form a two-level tree. Each Value has a key, a label, a count
 * and an optional list of Child entries, and childKey and childLabel go with the lower level.
 * Equality needs the Filter fields to match through super.equals, then compares the child key,
 * child label and the values list in order. Every nested type compares all its fields, with null
 * matching only null, and the hashes use the same fields.
 */
package se.bratato.api.models.response;

import java.util.List;

public class TreeFilter extends Filter {
    private String childKey;
    private String childLabel;
    private List<Value> values;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TreeFilter)) return false;
        // The base filter is checked before this type's own fields, so a mismatch there ends
        // early.
        if (!super.equals(o)) return false;

        TreeFilter that = (TreeFilter) o;

        if (childKey != null ? !childKey.equals(that.childKey) : that.childKey != null) return false;
        if (childLabel != null ? !childLabel.equals(that.childLabel) : that.childLabel != null) return false;
        return values != null ? values.equals(that.values) : that.values == null;
    }

    public String getChildKey() {
        return childKey;
    }

    public String getChildLabel() {
        return childLabel;
    }

    public List<Value> getValues() {
        return values;
    }

    @Override
    public int hashCode() {
        // Starting from the Filter hash keeps this hash consistent with the super.equals check.
        int result = super.hashCode();
        result = 31 * result + (childKey != null ? childKey.hashCode() : 0);
        result = 31 * result + (childLabel != null ? childLabel.hashCode() : 0);
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    public static class Value {
        private int count;
        private String key;
        private String label;
        private List<Child> children;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Value)) return false;

            Value value = (Value) o;

            if (count != value.count) return false;
            if (key != null ? !key.equals(value.key) : value.key != null) return false;
            if (label != null ? !label.equals(value.label) : value.label != null) return false;
            // List equality is element-wise, so the same children in another order make two values
            // unequal.
            return children != null ? children.equals(value.children) : value.children == null;
        }

        public List<Child> getChildren() {
            return children;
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

        /**
         * Returns false for both a null and an empty children list, so callers need not tell the
         * two apart.
         */
        public boolean hasChild() {
            return children != null && !children.isEmpty();
        }

        @Override
        public int hashCode() {
            // The count seeds the hash. For example, count 3 with a null key, label and children
            // gives 3*31*31*31 = 89373.
            int result = count;
            result = 31 * result + (key != null ? key.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + (children != null ? children.hashCode() : 0);
            return result;
        }
    }

    public static class Child {
        private String key;
        private String label;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Child)) return false;

            Child child = (Child) o;

            if (key != null ? !key.equals(child.key) : child.key != null) return false;
            return label != null ? label.equals(child.label) : child.label == null;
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
            return result;
        }
    }
}
