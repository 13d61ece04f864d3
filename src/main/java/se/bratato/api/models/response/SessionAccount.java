/*
 * Pairs an account with its session as one response value. Two instances are equal only when both
 * parts are equal, and a null part matches only null. The hash mixes the two part hashes with the
 * usual 31 multiplier.
 */
package se.bratato.api.models.response;

public class SessionAccount {

    private Account account;

    private Session session;

    public Account getAccount() {
        return account;
    }

    public Session getSession() {
        return session;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SessionAccount)) {
            return false;
        }

        SessionAccount sessionAccount = (SessionAccount) other;

        if (account != null ? !account.equals(sessionAccount.account) : sessionAccount.account != null) {
            return false;
        }
        return session != null ? session.equals(sessionAccount.session) : sessionAccount.session == null;
    }

    @Override public int hashCode() {
        int result = account != null ? account.hashCode() : 0;
        // For example, account hash 2 and session hash 5 give 31*2+5 = 67.
        result = 31 * result + (session != null ? session.hashCode() : 0);
        return result;
    }
}
