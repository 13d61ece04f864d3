/*
 * A location with an id, a name and a deactivated flag; equals and hashCode use all three fields.
 */
package se.bratato.api.models;

public class Location {
    private Integer id;
    private String name;
    private boolean deactivated;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Location)) return false;

        Location location = (Location) o;

        // Null-safe id check: two null ids count as equal, but a null and a non-null id do not.
        if (id != null ? !id.equals(location.id) : location.id != null) return false;
        if (deactivated != location.deactivated) return false;
        return name != null ? name.equals(location.name) : location.name == null;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals checks, with 0 for null and 1 or 0 for the
        // flag, so equal locations hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (deactivated ? 1 : 0);
        return result;
    }
}
