package se.bratato.api;

import android.os.Build;

/**
 * The User-Agent header value of the app's API requests.
 */
public final class UserAgent {

    /**
     * Built once when the class loads: "Bratato/395 (Android <release>; <manufacturer> <model>)".
     */
    public static final String USER_AGENT = String.format("Bratato/%d (Android %s; %s %s)",
            395, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);

    private UserAgent() {
    }
}
