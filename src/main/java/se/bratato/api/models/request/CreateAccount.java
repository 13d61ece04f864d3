/*
 * Request body wrapping a single Account, with equality and hash taken from that account.
 */
package se.bratato.api.models.request;

public class CreateAccount {

    private final Account account;

    public CreateAccount(final Account account) {
        this.account = account;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof CreateAccount)) return false;
        final CreateAccount that = (CreateAccount) o;
        // Null-safe: two wrappers with null accounts are equal, and a null and a non-null account
        // are not.
        return this.account != null ? this.account.equals(that.account) : that.account == null;
    }

    @Override
    public int hashCode() {
        return this.account != null ? this.account.hashCode() : 0;
    }
}
