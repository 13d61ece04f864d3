// Stand-in for the Snowplow tracker's TimeMeasure.
package com.snowplowanalytics.snowplow.util;

import java.util.concurrent.TimeUnit;

public class TimeMeasure {

    public final long value;
    public final TimeUnit unit;

    public TimeMeasure(long value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }
}
