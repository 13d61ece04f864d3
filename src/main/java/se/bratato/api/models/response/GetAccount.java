/*
 * Wraps the account object of an account response, with equality and hashing based on that one
 * field.
 */
package se.bratato.api.models.response;

public class GetAccount {

    private Account account;

    public Account getAccount() {
        return account;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetAccount)) {
            return false;
        }

        GetAccount getAccount = (GetAccount) other;

        // Two wrappers are equal when both accounts are null or their equals calls agree.
        return account != null ? account.equals(getAccount.account) : getAccount.account == null;
    }

    @Override public int hashCode() {
        return account != null ? account.hashCode() : 0;
    }
}
