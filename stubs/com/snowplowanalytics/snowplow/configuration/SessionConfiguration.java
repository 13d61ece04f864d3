// Stand-in for the Snowplow tracker's SessionConfiguration.
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.util.TimeMeasure;

public class SessionConfiguration implements Configuration {

    public final TimeMeasure foregroundTimeout;
    public final TimeMeasure backgroundTimeout;

    public SessionConfiguration(TimeMeasure foregroundTimeout, TimeMeasure backgroundTimeout) {
        this.foregroundTimeout = foregroundTimeout;
        this.backgroundTimeout = backgroundTimeout;
    }
}
