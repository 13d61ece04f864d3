// Stand-in for the Snowplow analytics tracker: its trackers accept events and send nothing.
package com.snowplowanalytics.snowplow;

import android.content.Context;

import com.snowplowanalytics.snowplow.configuration.Configuration;
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.controller.TrackerController;

import java.util.UUID;

public final class Snowplow {

    private Snowplow() {
    }

    public static TrackerController createTracker(Context context, String namespace,
            NetworkConfiguration network, Configuration... configurations) {
        return event -> UUID.randomUUID();
    }
}
