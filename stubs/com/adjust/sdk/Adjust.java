// Stand-in for the Adjust attribution SDK: accepts the app's sessions and events and sends nothing.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

public final class Adjust {

    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void appWillOpenUrl(Uri url, Context context) {
    }
}
