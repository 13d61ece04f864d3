// Stand-in for the InMobi ads SDK: initialisation completes at once and no ads are served.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consentObject,
            SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(null);
        }
    }
}
