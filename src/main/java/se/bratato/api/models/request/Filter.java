/*
 * Base for request filters, holding a type string set by each subclass and a key. Its equals and
 * hashCode cover both fields null-safely, and subclasses build on them.
 */
package se.bratato.api.models.request;

public abstract class Filter {
    protected String type;

    protected String key;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The instanceof check accepts any Filter subclass, so a subclass must do its own
        // instanceof test before comparing its extra fields.
        if (!(o instanceof Filter)) return false;
        final Filter filter = (Filter) o;
        if (this.key != null ? !this.key.equals(filter.key) : filter.key != null) return false;
        return this.type != null ? this.type.equals(filter.type) : filter.type == null;
    }

    public String getKey() {
        return this.key;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        int result = this.type != null ? this.type.hashCode() : 0;
        result = 31 * result + (this.key != null ? this.key.hashCode() : 0);
        return result;
    }
}
