// Stand-in for the WebEngage engagement SDK: accepts events, profile, token and pushes, and sends or shows nothing.
package com.webengage.sdk.android;

import android.content.Context;

import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;

import java.util.Map;

public final class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();

    private final Analytics analytics = new Analytics();
    private final User user = new User();

    private WebEngage() {
    }

    public static void engage(Context context, WebEngageConfig config) {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    /**
     * Callbacks are dropped here; WebEngage calls them on each push.
     */
    public static void registerPushNotificationCallback(PushNotificationCallbacks callbacks) {
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }

    public void setRegistrationID(String registrationId) {
    }

    public void receive(Map<String, String> data) {
    }
}
