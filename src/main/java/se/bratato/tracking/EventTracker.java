package se.bratato.tracking;

import app.analytics.Analytics2;

/**
 * Screen views as named app events ({@link Analytics2}).
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void trackScreen(final String screenName) {
        Analytics2.EventTracker.logScreen(screenName, "screen_view");
    }
}
