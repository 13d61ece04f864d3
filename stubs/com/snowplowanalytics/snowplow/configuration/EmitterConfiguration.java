// Stand-in for the Snowplow tracker's EmitterConfiguration.
package com.snowplowanalytics.snowplow.configuration;

import java.util.HashMap;
import java.util.Map;

public class EmitterConfiguration implements Configuration {

    public Map<Integer, Boolean> customRetryForStatusCodes = new HashMap<>();

    public EmitterConfiguration customRetryForStatusCodes(Map<Integer, Boolean> codes) {
        this.customRetryForStatusCodes = codes;
        return this;
    }
}
