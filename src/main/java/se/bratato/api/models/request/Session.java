/*
 * Holds a login and password pair as an immutable value compared on both fields. Both are final
 * and set only by the constructor, so the hash stays stable inside a hash-based collection.
 */
package se.bratato.api.models.request;

public class Session {

    private final String login;

    private final String password;

    public Session(final String login, final String password) {
        this.login = login;
        this.password = password;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Session)) return false;
        final Session session = (Session) o;
        if (this.login != null ? !this.login.equals(session.login) : session.login != null) return false;
        return this.password != null ? this.password.equals(session.password) : session.password == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0; with both null the result is 31 * 0 + 0 = 0.
        int result = this.login != null ? this.login.hashCode() : 0;
        result = 31 * result + (this.password != null ? this.password.hashCode() : 0);
        return result;
    }
}
