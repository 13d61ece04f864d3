package se.bratato.api.models.request.facebook;

public class Session {

    private final String token;

    private final String authToken;

    private final String email;

    private final String firstName;

    private final String lastName;

    public Session(final String token, final String authToken, final String email,
                   final String firstName, final String lastName) {
        this.token = token;
        this.authToken = authToken;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Session)) return false;
        final Session session = (Session) o;
        if (this.token != null ? !this.token.equals(session.token) : session.token != null) return false;
        if (this.authToken != null ? !this.authToken.equals(session.authToken) : session.authToken != null) return false;
        if (this.email != null ? !this.email.equals(session.email) : session.email != null) return false;
        if (this.firstName != null ? !this.firstName.equals(session.firstName) : session.firstName != null) return false;
        return this.lastName != null ? this.lastName.equals(session.lastName) : session.lastName == null;
    }

    @Override
    public int hashCode() {
        int result = this.token != null ? this.token.hashCode() : 0;
        result = 31 * result + (this.authToken != null ? this.authToken.hashCode() : 0);
        result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
        result = 31 * result + (this.firstName != null ? this.firstName.hashCode() : 0);
        result = 31 * result + (this.lastName != null ? this.lastName.hashCode() : 0);
        return result;
    }
}
