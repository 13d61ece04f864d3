/*
 * Request body holding only an email for a password reset token request. Two bodies are equal when
 * the emails are equal as strings, including when both are null.
 */
package se.bratato.api.models.request;

public class PasswordResetToken {

    private final String email;

    public PasswordResetToken(final String email) {
        this.email = email;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PasswordResetToken)) return false;
        final PasswordResetToken that = (PasswordResetToken) o;
        return this.email != null ? this.email.equals(that.email) : that.email == null;
    }

    @Override
    public int hashCode() {
        // Hashes the email alone, with 0 for null.
        return this.email != null ? this.email.hashCode() : 0;
    }
}
