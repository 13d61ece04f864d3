/*
 * Shared helpers that turn one banner config entry into an Ad Manager view with its sizes and unit
 * id, and into a targeting request builder.
 */
package bannerads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Arrays;

import se.bratato.api.models.response.BannerResponse;

abstract class BannerViews {

    static AdManagerAdView createBannerView(Context context, BannerResponse.Banner slot) {
        final AdSize[] adSizes = new AdSize[slot.getSizes().size()];
        for (int i = 0; i < adSizes.length; i++) {
            int width = slot.getSizes().get(i).getWidth();
            int height = slot.getSizes().get(i).getHeight();
            // Each configured width/height pair becomes one AdSize in config order; AdSize takes
            // dp values, so a 320×50 entry asks for a 320×50 dp slot.
            adSizes[i] = new AdSize(width, height);
        }
        final AdManagerAdView rc = new AdManagerAdView(context);
        rc.setAdSizes(adSizes);
        rc.setAdUnitId(slot.getSlot());
        return rc;
    }

    static AdManagerAdRequest.Builder createRequestBuilder(BannerResponse.Banner slot) {
        final AdManagerAdRequest.Builder rc = new AdManagerAdRequest.Builder();
        for (BannerResponse.KeyValuePair pair : slot.getPairs()) {
            // Each pair becomes one custom-targeting key with all its values; the builder is
            // returned unbuilt so callers call build().
            rc.addCustomTargeting(pair.getKey(), Arrays.asList(pair.getValues()));
        }
        return rc;
    }

}
