// Stand-in for the Snowplow tracker's TrackerConfiguration: keeps the settings the app gives it.
package com.snowplowanalytics.snowplow.configuration;

import org.json.JSONObject;

public class TrackerConfiguration implements Configuration {

    public final String appId;
    public final JSONObject namespace;
    /**
     * Every flag here starts false, whereas Snowplow turns several of these contexts and
     * autotracking options on by default.
     */
    public boolean sessionContext;
    public boolean platformContext;
    public boolean applicationContext;
    public boolean geoLocationContext;
    public boolean lifecycleAutotracking;
    public boolean screenViewAutotracking;
    public boolean screenContext;
    public boolean exceptionAutotracking;
    public boolean installAutotracking;
    public boolean diagnosticAutotracking;

    public TrackerConfiguration(String appId, JSONObject namespace) {
        this.appId = appId;
        this.namespace = namespace;
    }

    public TrackerConfiguration sessionContext(boolean value) {
        sessionContext = value;
        return this;
    }

    public TrackerConfiguration platformContext(boolean value) {
        platformContext = value;
        return this;
    }

    public TrackerConfiguration applicationContext(boolean value) {
        applicationContext = value;
        return this;
    }

    public TrackerConfiguration geoLocationContext(boolean value) {
        geoLocationContext = value;
        return this;
    }

    public TrackerConfiguration lifecycleAutotracking(boolean value) {
        lifecycleAutotracking = value;
        return this;
    }

    public TrackerConfiguration screenViewAutotracking(boolean value) {
        screenViewAutotracking = value;
        return this;
    }

    public TrackerConfiguration screenContext(boolean value) {
        screenContext = value;
        return this;
    }

    public TrackerConfiguration exceptionAutotracking(boolean value) {
        exceptionAutotracking = value;
        return this;
    }

    public TrackerConfiguration installAutotracking(boolean value) {
        installAutotracking = value;
        return this;
    }

    public TrackerConfiguration diagnosticAutotracking(boolean value) {
        diagnosticAutotracking = value;
        return this;
    }
}
