// Stand-in for the Snowplow tracker's HttpMethod.
package com.snowplowanalytics.snowplow.network;

public enum HttpMethod {
    GET, POST
}
