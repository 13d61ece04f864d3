/*
 * Wraps one Session from this same package, with equals and hashCode delegating to it. A null
 * session hashes to 0.
 */
package se.bratato.api.models.request.facebook;

public class CreateSession {

    private final Session session;

    public CreateSession(final Session session) {
        this.session = session;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof CreateSession)) return false;
        final CreateSession that = (CreateSession) o;
        return this.session != null ? this.session.equals(that.session) : that.session == null;
    }

    @Override
    public int hashCode() {
        return this.session != null ? this.session.hashCode() : 0;
    }
}
