/*
 * Profile identified only by its id string. Two profiles with the same id, or both with a null id,
 * are equal.
 */
package se.bratato.api.models.response;

public class FacebookProfile {

  private String id;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof FacebookProfile)) return false;

    FacebookProfile that = (FacebookProfile) o;

    return id != null ? id.equals(that.id) : that.id == null;
  }

  @Override
  public int hashCode() {
    // Returns 0 for a null id, consistent with equals.
    return id != null ? id.hashCode() : 0;
  }
}
