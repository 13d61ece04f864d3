/*
 * Holds one ad view for the in-feed placement; load configures the view and request from a config
 * entry, starts loading and returns itself. These instances are what BannerManager emits and
 * BannerCache queues, caches and sizes.
 */
package bannerads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.bratato.api.models.response.BannerResponse;

class InFeedBanner implements BannerSlot {

    private AdManagerAdView adView;

    @Override
    public View getView() {
        // Returns an AdManagerAdView, which BannerCache's sizeOf casts to; null until load runs.
        return adView;
    }

    InFeedBanner load(Context context, BannerResponse.Banner slot){
        AdManagerAdRequest.Builder request = BannerViews.createRequestBuilder(slot);
        this.adView = BannerViews.createBannerView(context, slot);
        this.adView.loadAd(request.build());
        this.adView.setAdListener(new BannerAdListener());
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets subclass instances compare equal; only the wrapped view matters, and
        // EqualsBuilder treats two null views as equal.
        if (!(o instanceof InFeedBanner)) {
            return false;
        }
        InFeedBanner that = (InFeedBanner) o;
        return new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(adView, that.adView)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes only the view, consistent with equals; every null view gets the same hash.
        return new HashCodeBuilder()
                .append(adView)
                .toHashCode();
    }
}
