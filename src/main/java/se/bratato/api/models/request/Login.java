/*
 * Email and password credentials. The email is fixed while the password can be replaced. equals
 * and hashCode compare both fields null-safely.
 */
package se.bratato.api.models.request;

public class Login {

    private final String email;

    private String password;

    public Login(final String email, final String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Login)) return false;
        final Login login = (Login) o;
        if (this.email != null ? !this.email.equals(login.email) : login.email != null) return false;
        return this.password != null ? this.password.equals(login.password) : login.password == null;

    }

    @Override
    public int hashCode() {
        int result = this.email != null ? this.email.hashCode() : 0;
        result = 31 * result + (this.password != null ? this.password.hashCode() : 0);
        return result;
    }

    /**
     * Replacing the password changes equals and hashCode, so a Login must not be mutated while it
     * sits in a hash-based collection.
     */
    public void setPassword(final String newPassword) {
        this.password = newPassword;
    }
}
