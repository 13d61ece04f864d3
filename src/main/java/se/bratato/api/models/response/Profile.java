/*
 * Holds a user's display name, location and opt-out setting, compared and hashed on all three
 * fields with null-aware checks.
 */
package se.bratato.api.models.response;

import se.bratato.api.models.Location;

public class Profile {

  private String name;

  private Location location;

  private Boolean optOut;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof Profile)) return false;

    Profile that = (Profile) o;

    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    if (location != null ? !location.equals(that.location) : that.location != null) return false;
    return optOut != null ? optOut.equals(that.optOut) : that.optOut == null;
  }

  public Location getLocation() {
    return location;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the boxed Boolean unchanged, so callers must handle null as a third state besides true
   * and false. Unboxing it directly would throw NullPointerException.
   */
  public Boolean getOptOut() {
    return optOut;
  }

  @Override
  public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (location != null ? location.hashCode() : 0);
    result = 31 * result + (optOut != null ? optOut.hashCode() : 0);
    return result;
  }
}
