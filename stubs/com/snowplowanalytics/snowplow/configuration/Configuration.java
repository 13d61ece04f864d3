// Stand-in for the Snowplow tracker's Configuration.
package com.snowplowanalytics.snowplow.configuration;

public interface Configuration {
}
