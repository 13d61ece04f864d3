package bannerads;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen that shows the banners of an ad (the ad detail screen), for the interstitial
 * banner to be shown over.
 */
public enum BannerTracker {

    INSTANCE;

    /**
     * Held weakly so a closed screen can be collected. getAttachedActivity returns null before
     * attach or after collection.
     */
    private WeakReference<Activity> attached = new WeakReference<>(null);

    public void attach(final Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public Activity getAttachedActivity() {
        return attached.get();
    }
}
