// Stand-in for Bugsnag's ErrorTypes.
package com.bugsnag.android;

public class ErrorTypes {

    private boolean anrs = true;
    private boolean ndkCrashes = true;

    public boolean getAnrs() {
        return anrs;
    }

    public void setAnrs(boolean anrs) {
        this.anrs = anrs;
    }

    public boolean getNdkCrashes() {
        return ndkCrashes;
    }

    public void setNdkCrashes(boolean ndkCrashes) {
        this.ndkCrashes = ndkCrashes;
    }
}
