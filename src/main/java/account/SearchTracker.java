package account;

import android.content.Context;

import app.analytics.AnalyticsTracker;

/**
 * Tracks the location and category a search is made in, as a structured analytics event.
 */
public enum SearchTracker {

    INSTANCE;

    public void trackLocationCategory(final Context context, final int locationId, final int categoryId) {
        // Both ids are sent as decimal strings, e.g. 12 and 5 become "12" and "5".
        AnalyticsTracker.trackStructured("Search", "LocationCategory",
                String.valueOf(locationId), String.valueOf(categoryId));
    }
}
