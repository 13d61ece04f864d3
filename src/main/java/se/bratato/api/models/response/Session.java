/*
 * Holds one token. Equality and the hash depend on the token alone, and two null tokens count as
 * equal.
 */
package se.bratato.api.models.response;

public class Session {

    private String token;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Session)) return false;

        Session session = (Session) o;

        return token != null ? token.equals(session.token) : session.token == null;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        return token != null ? token.hashCode() : 0;
    }
}
