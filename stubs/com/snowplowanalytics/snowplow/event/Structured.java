// Stand-in for the Snowplow tracker's Structured event.
package com.snowplowanalytics.snowplow.event;

public class Structured implements Event {

    public final String category;
    public final String action;
    public String label;
    public String property;

    public Structured(String category, String action) {
        this.category = category;
        this.action = action;
    }

    public Structured label(String label) {
        this.label = label;
        return this;
    }

    public Structured property(String property) {
        this.property = property;
        return this;
    }
}
