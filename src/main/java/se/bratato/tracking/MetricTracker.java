package se.bratato.tracking;

import app.analytics.AnalyticsTracker;

/**
 * Screen views as page views of the structured analytics ({@link AnalyticsTracker}).
 */
public final class MetricTracker {

    private MetricTracker() {
    }

    /**
     * A page view in the structured analytics. EventTracker logs the same screen as a named app
     * event instead.
     */
    public static void trackScreen(final String screenName) {
        AnalyticsTracker.trackPageView(screenName);
    }

    public static void trackEvent(final String category, final String action) {
        AnalyticsTracker.trackEvent(category, action);
    }
}
