// Stand-in for the Snowplow tracker's EcommerceTransaction event.
package com.snowplowanalytics.snowplow.event;

public class EcommerceTransaction implements Event {
}
