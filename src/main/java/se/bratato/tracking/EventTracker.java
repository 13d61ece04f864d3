/*
 * Static forwarders to Analytics2.EventTracker: a screen is logged with the event name
 * "screen_view", other events as category and action pairs.
 */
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

    public static void trackEvent(final String category, final String action) {
        Analytics2.EventTracker.track(category, action);
    }
}
