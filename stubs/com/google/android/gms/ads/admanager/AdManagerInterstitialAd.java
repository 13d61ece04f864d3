// Stand-in for Google Mobile Ads' AdManagerInterstitialAd: there is no ad server here, so every load ends with no fill.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {

    /** Error code of a load that found no ad to show (as in the real SDK). */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        // Fails before returning; the SDK answers later.
        callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill for " + adUnitId));
    }

    public abstract void show(Activity activity);
}
