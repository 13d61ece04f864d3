package memberships;

import app.memberships.MembershipManager;

/**
 * Follows the memberships version the API requires (Required-Memberships-Version header): when the
 * cached memberships are of another version they are fetched again.
 */
public enum MembershipsCache {

    INSTANCE;

    /**
     * version is passed on unchanged; the manager decides whether to refresh.
     */
    public void applyVersion(final String version) {
        MembershipManager.INSTANCE.refreshIfNeeded(version);
    }
}
