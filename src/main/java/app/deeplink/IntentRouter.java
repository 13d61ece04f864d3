package app.deeplink;

import android.content.Intent;

import reactive.Observable;

public abstract class IntentRouter {

    public static Observable fromIntent(Intent intent) {
        return Observable.create(new DeepLinkRouter(intent));
    }
}
