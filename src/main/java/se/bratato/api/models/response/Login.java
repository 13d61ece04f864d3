/*
 * Holds login details: email, phone number, and whether a password is set. Instances are compared
 * and hashed by all three.
 */
package se.bratato.api.models.response;

public class Login {

  private String email;

  /**
   * Boxed flag. getHasPassword turns null into false, yet equals keeps null and false distinct.
   */
  private Boolean hasPassword;

  private String phoneNumber;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof Login)) return false;

    Login that = (Login) o;

    if (email != null ? !email.equals(that.email) : that.email != null) return false;
    if (hasPassword != null ? !hasPassword.equals(that.hasPassword) : that.hasPassword != null)
      return false;
    return phoneNumber != null ? phoneNumber.equals(that.phoneNumber) : that.phoneNumber == null;
  }

  public String getEmail() {
    return email;
  }

  public boolean getHasPassword() {
    return hasPassword != null && hasPassword;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  @Override
  public int hashCode() {
    // Combines email, hasPassword and phoneNumber with the factor 31. Null fields add 0.
    int result = email != null ? email.hashCode() : 0;
    result = 31 * result + (hasPassword != null ? hasPassword.hashCode() : 0);
    result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
    return result;
  }
}
