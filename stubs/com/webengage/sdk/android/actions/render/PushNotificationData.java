// Stand-in for the WebEngage SDK's PushNotificationData.
package com.webengage.sdk.android.actions.render;

import android.net.Uri;

public class PushNotificationData {

    private Uri sound;

    public Uri getSound() {
        return sound;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }
}
