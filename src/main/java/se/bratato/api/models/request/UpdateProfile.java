/*
 * Wraps a single Profile, with equals and hashCode delegating to it. A null profile equals only
 * another null profile and hashes to 0.
 */
package se.bratato.api.models.request;

public class UpdateProfile {

    private final Profile profile;

    public UpdateProfile(final Profile profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateProfile)) return false;
        final UpdateProfile that = (UpdateProfile) o;
        return this.profile != null ? this.profile.equals(that.profile) : that.profile == null;
    }

    @Override
    public int hashCode() {
        int result = (this.profile != null ? this.profile.hashCode() : 0);
        return result;
    }
}
