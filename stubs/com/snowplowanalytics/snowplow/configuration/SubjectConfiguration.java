// Stand-in for the Snowplow tracker's SubjectConfiguration: keeps the user's details the app sets.
package com.snowplowanalytics.snowplow.configuration;

public class SubjectConfiguration implements Configuration {

    public String userId;
    public String timezone;
    public String language;
    public String useragent;
    public String domainUserId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public void setDomainUserId(String domainUserId) {
        this.domainUserId = domainUserId;
    }
}
