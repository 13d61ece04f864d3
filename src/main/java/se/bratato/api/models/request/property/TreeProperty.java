/*
 * Request property tagged "tree" that pairs a key with a parent and a child, each a key/value
 * string pair. TreeProperty compares type and key, then delegates to Parent.equals and
 * Child.equals, and its hashCode folds in their hash codes. The nested classes must therefore keep
 * equals and hashCode consistent for TreeProperty to behave in hash-based collections.
 */
package se.bratato.api.models.request.property;

public class TreeProperty implements Property{

    private final String type = "tree";

    private final String key;

    private final Parent parent;

    private final Child child;

    public TreeProperty(String key, Parent parent, Child child) {
        this.key = key;
        this.parent = parent;
        this.child = child;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof TreeProperty)) return false;

        TreeProperty treeProperty = (TreeProperty) property;
        // type comes from the same string literal in every instance and Java interns literals, so
        // this reference comparison passes for any two TreeProperty objects.
        if (!(type == treeProperty.type)) return false;
        if (key != null ? !key.equals(treeProperty.key) : treeProperty.key != null)
            return false;
        // A null parent matches only a null parent; otherwise Parent.equals compares key and
        // value.
        if (parent != null ? !parent.equals(treeProperty.parent) : treeProperty.parent != null)
            return false;
        return child != null ? child.equals(treeProperty.child) : treeProperty.child == null;
    }

    public Child getChild() {
        return child;
    }

    @Override
    public String getKey() {
        return key;
    }

    public Parent getParent() {
        return parent;
    }

    @Override
    public int hashCode() {
        // Seeds with the type hash and folds key, parent and child with multiplier 31; nulls add
        // 0, so new TreeProperty("k", null, null) hashes to ("tree".hashCode() * 31 +
        // "k".hashCode()) * 961.
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        result = 31 * result + (child != null ? child.hashCode() : 0);
        return result;
    }

    /**
     * Key/value pair for the parent side; it has no type tag, so its hash starts from the key hash
     * alone.
     */
    public static class Parent {

        private final String key;

        private final String value;

        public Parent(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object parent) {
            if (this == parent) return true;
            if (!(parent instanceof Parent)) return false;

            Parent otherParent = (Parent) parent;
            if (key != null ? !key.equals(otherParent.key) : otherParent.key != null) return false;
            return value != null ? value.equals(otherParent.value) : otherParent.value == null;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Both fields null hash to 0, and new Parent("a", null) hashes to "a".hashCode() * 31.
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

    /**
     * Same shape and rules as Parent but a separate class, so a Parent never equals a Child
     * holding the same key and value.
     */
    public static class Child {

        private final String key;

        private final String value;

        public Child(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object child) {
            if (this == child) return true;
            if (!(child instanceof Child)) return false;

            Child otherChild = (Child) child;
            if (key != null ? !key.equals(otherChild.key) : otherChild.key != null) return false;
            return value != null ? value.equals(otherChild.value) : otherChild.value == null;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }
}
