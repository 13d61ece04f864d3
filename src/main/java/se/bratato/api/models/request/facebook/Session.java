/*
 * Holds a user id, access token, app id, email and phone as an immutable value. equals compares
 * all five fields with two nulls counting as equal, and hashCode folds them in the same order.
 */
package se.bratato.api.models.request.facebook;

/**
 * Shares its simple name with the Session in the parent request package, which holds a login and
 * password instead, so imports must name the intended one.
 */
public class Session {

    private final String userId;

    private final String accessToken;

    private final String appId;

    private final String email;

    private final String phone;

    public Session(final String userId, final String accessToken, final String appId,
                   final String email, final String phone) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.appId = appId;
        this.email = email;
        this.phone = phone;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Session)) return false;
        final Session session = (Session) o;
        if (this.userId != null ? !this.userId.equals(session.userId) : session.userId != null) return false;
        if (this.accessToken != null ? !this.accessToken.equals(session.accessToken) : session.accessToken != null) return false;
        if (this.appId != null ? !this.appId.equals(session.appId) : session.appId != null) return false;
        if (this.email != null ? !this.email.equals(session.email) : session.email != null) return false;
        return this.phone != null ? this.phone.equals(session.phone) : session.phone == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields with a factor of 31 in declaration order. With only phone non-null,
        // every earlier step yields 0 and the result is the phone's hash.
        int result = this.userId != null ? this.userId.hashCode() : 0;
        result = 31 * result + (this.accessToken != null ? this.accessToken.hashCode() : 0);
        result = 31 * result + (this.appId != null ? this.appId.hashCode() : 0);
        result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
        result = 31 * result + (this.phone != null ? this.phone.hashCode() : 0);
        return result;
    }
}
