/*
 * Request body wrapping one Query that can be read through getQuery. Equality and hashing delegate
 * to that query null-safely.
 */
package se.bratato.api.models.request;

public class GetSerp {

    private Query query;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof GetSerp)) return false;
        final GetSerp getSerp = (GetSerp) o;
        return this.query != null ? this.query.equals(getSerp.query) : getSerp.query == null;
    }

    public Query getQuery() {
        return this.query;
    }

    @Override
    public int hashCode() {
        return this.query != null ? this.query.hashCode() : 0;
    }
}
