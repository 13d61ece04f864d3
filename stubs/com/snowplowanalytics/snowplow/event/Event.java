// Stand-in for the Snowplow tracker's Event.
package com.snowplowanalytics.snowplow.event;

public interface Event {
}
