// Stand-in for the Snowplow tracker's PageView event.
package com.snowplowanalytics.snowplow.event;

public class PageView implements Event {

    public final String pageUrl;

    public PageView(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
