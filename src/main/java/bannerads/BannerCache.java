/*
 * Keeps banner slots per integer index in an LRU cache bounded by memory in KiB. In-feed banners
 * from its own BannerManager fill a queue; getBanner moves one into the cache on a miss and asks
 * for two more when the queue empties.
 */
package bannerads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.collection.LruCache;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Deque;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class BannerCache extends LruCache<Integer, BannerSlot> {

    private final Context context;
    /**
     * Filled only by the subscription below; getBanner drains it from the front.
     */
    private final Deque<BannerSlot> recycleQueue = new LinkedBlockingDeque<>();
    private final BannerManager manager;

    public BannerCache(Context context, String adPath) {
        super(defaultCacheSize());
        this.context = context;
        manager = new BannerManager(context, adPath);
        subscribe();
    }

    /**
     * One tenth of the heap limit in KiB, the unit sizeOf returns: a 256 MiB heap gives 268435456
     * / 1024 / 10 = 26214.
     */
    private static int defaultCacheSize() {
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its ad size in pixels, so 640×100 px gives 640 ×
     * 100 × 4 = 256000 bytes; throws if the view has no ad size.
     */
    private int getBitmapByteCount(AdManagerAdView v){
        Bitmap b = Bitmap.createBitmap(Objects.requireNonNull(v.getAdSize())
                .getWidthInPixels(context),
                v.getAdSize().getHeightInPixels(context),
                Bitmap.Config.ARGB_8888
        );
        v.draw(new Canvas(b));
        int rc = b.getByteCount();
        b.recycle();
        return rc;
    }

    private void enqueueRecycled(BannerSlot entry) {
        recycleQueue.addLast(entry);
    }

    private void preloadBanners() {
        for (int i = 0; i < 2; i++) {
            manager.reloadInFeed();
        }
    }

    private void subscribe(){
        // PublishSubject does not replay, so earlier in-feed emissions are missed; items are added
        // asynchronously on the main thread, not within the call that requested them.
        manager.getInFeedSubject().observeOn(AndroidSchedulers.mainThread()).subscribe((slot) -> {enqueueRecycled((BannerSlot) slot);});
    }

    public BannerSlot getBanner(int index) {
        // On a miss, takes a queued in-feed banner if one is ready and requests more once the queue is empty; may still return null
        BannerSlot rc = get(index);
        if (rc == null) {
            final BannerSlot recycled = recycleQueue.pollFirst();
            if (recycled != null) {
                put(index, recycled);
            }
            if (recycleQueue.isEmpty()) {
                preloadBanners();
            }
            // Re-reads instead of returning recycled, because put may evict an entry larger than
            // the whole cache, leaving null.
            rc = get(index);
        }
        return rc;
    }

    @Override
    protected int sizeOf(Integer key, BannerSlot item) {
        // Bytes to KiB to match the max size: 256000 bytes count as 250.
        return (getBitmapByteCount((AdManagerAdView) item.getView()) / 1024);
    }
}
