// Stand-in for Bugsnag's Configuration: keeps the settings the app gives it.
package com.bugsnag.android;

public class Configuration {

    private final String apiKey;
    private final ErrorTypes enabledErrorTypes = new ErrorTypes();
    private String releaseStage;

    public Configuration(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getReleaseStage() {
        return releaseStage;
    }

    public void setReleaseStage(String releaseStage) {
        this.releaseStage = releaseStage;
    }

    public ErrorTypes getEnabledErrorTypes() {
        return enabledErrorTypes;
    }
}
