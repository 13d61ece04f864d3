// Stand-in for the Snowplow tracker's TrackerController.
package com.snowplowanalytics.snowplow.controller;

import com.snowplowanalytics.snowplow.event.Event;

import java.util.UUID;

public interface TrackerController {

    UUID track(Event event);

    SubjectController getSubject();
}
