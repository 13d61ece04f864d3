/*
 * Holds a phone number and its verification flag, and compares and hashes on both fields.
 */
package se.bratato.api.models.response;

public class PhoneNumber {

  private String number;
  private Boolean verified;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof PhoneNumber)) return false;

    PhoneNumber that = (PhoneNumber) o;

    if (number != null ? !number.equals(that.number) : that.number != null) return false;
    return verified != null
        ? verified.equals(that.verified)
        : that.verified == null;
  }

  public String getNumber() {
    return number;
  }

  @Override
  public int hashCode() {
    int result = number != null ? number.hashCode() : 0;
    result = 31 * result + (verified != null ? verified.hashCode() : 0);
    return result;
  }

  public boolean isVerified() {
    // Reduces the nullable Boolean to a primitive: null and false both give false, so an unknown
    // status reads as unverified.
    return verified != null && verified;
  }
}
