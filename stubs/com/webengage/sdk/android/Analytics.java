// Stand-in for the WebEngage SDK's Analytics: accepts events and screens and sends nothing.
package com.webengage.sdk.android;

import java.util.Map;

public class Analytics {

    Analytics() {
    }

    public void track(String eventName) {
    }

    public void track(String eventName, Map<String, ? extends Object> attributes) {
    }

    public void screenNavigated(String screenName) {
    }
}
