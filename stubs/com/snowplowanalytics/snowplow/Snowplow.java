// Stand-in for the Snowplow analytics tracker: its trackers accept events and send nothing.
package com.snowplowanalytics.snowplow;

import android.content.Context;

import com.snowplowanalytics.snowplow.configuration.Configuration;
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.SubjectConfiguration;
import com.snowplowanalytics.snowplow.controller.SubjectController;
import com.snowplowanalytics.snowplow.controller.TrackerController;
import com.snowplowanalytics.snowplow.event.Event;

import java.util.UUID;

public final class Snowplow {

    private Snowplow() {
    }

    public static TrackerController createTracker(Context context, String namespace,
            NetworkConfiguration network, Configuration... configurations) {
        SubjectConfiguration subject = new SubjectConfiguration();
        for (Configuration configuration : configurations) {
            if (configuration instanceof SubjectConfiguration) {
                subject = (SubjectConfiguration) configuration;
            }
        }
        final SubjectController subjectController = subject::setUserId;
        return new TrackerController() {
            @Override
            public UUID track(Event event) {
                // The event is neither stored nor sent, unlike Snowplow, which queues it for its
                // collector; only a fresh random id comes back.
                return UUID.randomUUID();
            }

            @Override
            public SubjectController getSubject() {
                return subjectController;
            }
        };
    }
}
