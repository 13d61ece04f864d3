/*
 * Turns an Intent into an Observable; every subscription runs the one DeepLinkRouter built for
 * that intent.
 */
package app.deeplink;

import android.content.Intent;

import io.reactivex.rxjava3.core.Observable;

public abstract class IntentRouter {

    public static Observable fromIntent(Intent intent) {
        return Observable.create(new DeepLinkRouter(intent));
    }
}
