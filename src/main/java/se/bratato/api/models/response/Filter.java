/*
 * Abstract base holding categoryId, key, label and type. Only categoryId has a setter. Equality
 * and hash cover key, label and type.
 */
package se.bratato.api.models.response;

/**
 * A search filter offered by the serp response; see the subclasses per type.
 */
public abstract class Filter {
    /**
     * Kept out of equals and hashCode, so calling setCategoryId changes neither equality nor hash.
     */
    private int categoryId;
    private String key;
    private String label;
    private String type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets instances of different subclasses match when the three fields agree.
        // EnumFilter narrows this with its own check.
        if (!(o instanceof Filter)) return false;

        Filter filter = (Filter) o;

        if (key != null ? !key.equals(filter.key) : filter.key != null) return false;
        if (label != null ? !label.equals(filter.label) : filter.label != null) return false;
        return type != null ? type.equals(filter.type) : filter.type == null;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
