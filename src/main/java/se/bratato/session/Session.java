/*
 * Enum singleton that forwards login, profile and signed-in state to AccountManager.INSTANCE on
 * each call and holds no state of its own.
 */
package se.bratato.session;

import account.AccountManager;
import se.bratato.api.models.response.Login;
import se.bratato.api.models.response.Profile;

/**
 * The signed-in session, as kept by {@link AccountManager}.
 */
public enum Session {

    INSTANCE;

    public Login getAccount() {
        return AccountManager.INSTANCE.getLogin();
    }

    public Profile getProfile() {
        return AccountManager.INSTANCE.getProfile();
    }

    public boolean isLoggedIn() {
        return AccountManager.INSTANCE.isLoggedIn();
    }
}
