/*
 * Read-only detail with email, name and verifiedMobilePhone strings. There is no equality
 * override, so instances compare by identity.
 */
package se.bratato.api.models.response;

public class FacebookUserDetail {

    private String email;

    private String name;

    private String verifiedMobilePhone;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getVerifiedMobilePhone() {
        return verifiedMobilePhone;
    }
}
