// Stand-in for the Snowplow tracker's NetworkConfiguration.
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.network.HttpMethod;

public class NetworkConfiguration implements Configuration {

    public final String endpoint;
    public HttpMethod method = HttpMethod.POST;

    public NetworkConfiguration(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }
}
