/*
 * Asks the ad SDK for the interstitial of a banner slot, with a request built from that slot. The
 * load runs asynchronously and reports through the callback, which shows the ad only if the
 * context is a live activity; a failed load is only logged.
 */
package bannerads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import se.bratato.api.models.response.BannerResponse;

/**
 * Loads the interstitial ad of a page's banner slot and shows it once loaded, when the page is an activity.
 */
enum InterstitialBanner {
    INSTANCE;

    private static final String TAG = "InterstitialBanner";

    void load(Context context, BannerResponse.Banner slot) {
        AdManagerAdRequest request = BannerViews.createRequestBuilder(slot).build();
        AdManagerInterstitialAd.load(context, slot.getSlot(), request, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd ad) {
                // The context is checked when the callback runs, not when load is called, since
                // the screen may have started finishing while the ad loaded. A non-activity
                // context never shows the ad.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    ad.show((Activity) context);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "Interstitial not loaded: " + error.getMessage());
            }
        });
    }
}
