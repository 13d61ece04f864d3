/*
 * Immutable profile update holding a name and an optional location id; equality and hash cover
 * both.
 */
package se.bratato.api.models.request;

public class Profile {

    private final String name;

    private final Integer location;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Profile)) return false;
        final Profile that = (Profile) o;
        if (this.name != null ? !this.name.equals(that.name) : that.name != null) return false;
        return this.location != null ? this.location.equals(that.location) : that.location == null;
    }

    @Override
    public int hashCode() {
        // Combines the name and location hashes with 31, 0 for null, matching equals.
        int result = (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.location != null ? this.location.hashCode() : 0);
        return result;
    }

    public Profile(final String name) {
        // Delegates with a null location, so a name-only profile equals another only if that one
        // also has no location.
        this(name, null);
    }

    public Profile(final String name, final Integer location) {
        this.name = name;
        this.location = location;
    }
}
