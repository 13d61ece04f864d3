/*
 * Immutable request carrying a new password. Equality and hashing use that single string, with
 * null equal only to null.
 */
package se.bratato.api.models.request;

public class ChangePassword {
    private final String password;

    public ChangePassword(final String password) {
        this.password = password;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ChangePassword)) return false;
        final ChangePassword password1 = (ChangePassword) o;
        return this.password != null ? this.password.equals(password1.password) : password1.password == null;
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    public int hashCode() {
        return this.password != null ? this.password.hashCode() : 0;
    }
}
