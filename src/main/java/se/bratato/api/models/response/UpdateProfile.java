/*
 * Wraps one Profile. Equality and the hash delegate to it, so two wrappers of equal profiles are
 * equal, and so are two wrappers with no profile.
 */
package se.bratato.api.models.response;

public class UpdateProfile {

    private Profile profile;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateProfile)) return false;
        final UpdateProfile that = (UpdateProfile) o;
        return this.profile != null ? this.profile.equals(that.profile) : that.profile == null;
    }

    public Profile getProfile() {
        return this.profile;
    }

    @Override
    public int hashCode() {
        int result = (this.profile != null ? this.profile.hashCode() : 0);
        return result;
    }
}
