/*
 * Request body pairing a Profile with Login credentials, both fixed at construction. Equality and
 * hashing compare both fields null-safely, so two accounts are equal only when both their profiles
 * and their logins match.
 */
package se.bratato.api.models.request;

public class Account {

    private final Profile profile;

    private final Login login;

    public Account(final Profile profile, final Login login) {
        this.profile = profile;
        this.login = login;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Account)) return false;
        final Account account = (Account) o;
        if (this.login != null ? !this.login.equals(account.login) : account.login != null) return false;
        return this.profile != null ? this.profile.equals(account.profile) : account.profile == null;

    }

    public Login getLogin() {
        return this.login;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. The 31 multiplier mixes in the profile hash before login's
        // hash is added, so equal accounts always give equal hashes.
        int result = this.profile != null ? this.profile.hashCode() : 0;
        result = 31 * result + (this.login != null ? this.login.hashCode() : 0);
        return result;
    }
}
