/*
 * Response model for an account, exposing id, profiles, login, recent phone numbers, pick-up code
 * and a job-seeker flag through Lombok-generated and hand-written getters. equals and hashCode
 * both cover all seven fields, each null-tolerant.
 */
package se.bratato.api.models.response;

import java.util.List;

import lombok.Getter;

public class Account {
  @Getter private String id;
  private FacebookProfile facebookProfile;
  @Getter private Profile profile;
  @Getter private Login login;
  @Getter private List<PhoneNumber> recentPhoneNumbers;
  @Getter private String pickUpCode;
  private Boolean jobSeeker;

  public FacebookProfile getFacebookProfile() {
    return facebookProfile;
  }

  /**
   * Returns the jobSeeker field, which can be null.
   */
  public Boolean getJobSeekerProfile() {
    return jobSeeker;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Account)) return false;
    Account account = (Account) o;
    if (jobSeeker != account.jobSeeker) return false;
    if (id != null ? !id.equals(account.id) : account.id != null) return false;
    if (facebookProfile != null ? !facebookProfile.equals(account.facebookProfile) : account.facebookProfile != null)
      return false;
    if (profile != null ? !profile.equals(account.profile) : account.profile != null) return false;
    if (login != null ? !login.equals(account.login) : account.login != null) return false;
    // List equality is element-wise and order-sensitive, so the same phone numbers in a different
    // order make two accounts unequal.
    if (recentPhoneNumbers != null ? !recentPhoneNumbers.equals(account.recentPhoneNumbers)
        : account.recentPhoneNumbers != null)
      return false;
    // pickUpCode is the last check; reaching it means every other field already matched.
    return pickUpCode != null ? pickUpCode.equals(account.pickUpCode) : account.pickUpCode == null;
  }

  @Override
  public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (facebookProfile != null ? facebookProfile.hashCode() : 0);
    result = 31 * result + (profile != null ? profile.hashCode() : 0);
    result = 31 * result + (login != null ? login.hashCode() : 0);
    result = 31 * result + (recentPhoneNumbers != null ? recentPhoneNumbers.hashCode() : 0);
    result = 31 * result + (pickUpCode != null ? pickUpCode.hashCode() : 0);
    // Null and false both contribute 0 and true contributes 1, so accounts differing only between
    // null and false hash alike.
    result = 31 * result + (jobSeeker != null && jobSeeker ? 1 : 0);
    return result;
  }
}
