package bannerads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to a banner's ad view and logs when its ad has been loaded.
 */
class BannerAdListener extends AdListener {
    private static final String TAG = "BannerAdListener";

    @Override
    public void onAdLoaded() {
        // Only logs. Other ad events keep AdListener's default empty handling.
        Log.d(TAG, "Banner loaded");
    }
}
