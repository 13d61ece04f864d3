// Stand-in for the WebEngage SDK's User: accepts the user's profile and sends nothing.
package com.webengage.sdk.android;

public class User {

    User() {
    }

    public void login(String userId) {
    }

    public void logout() {
    }

    public void setEmail(String email) {
    }

    public void setFirstName(String firstName) {
    }

    public void setPhoneNumber(String phoneNumber) {
    }

    public void setAttribute(String key, Object value) {
    }
}
