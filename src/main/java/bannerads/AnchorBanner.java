/*
 * Wraps one ad view for the anchor placement: load builds the targeting request and the sized view
 * from a config entry, starts the request and attaches a listener, then returns itself so
 * BannerManager can create and publish it in one expression.
 */
package bannerads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Objects;

import se.bratato.api.models.response.BannerResponse;

public class AnchorBanner implements BannerSlot {

    /**
     * Null until load runs; getView, equals and hashCode all read it.
     */
    private AdManagerAdView adView;

    @Override
    public View getView() {
        return adView;
    }



    AnchorBanner load(Context context, BannerResponse.Banner slot){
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
        // Uses exact-class comparison, so a subclass instance never equals an AnchorBanner;
        // equality then rests only on the wrapped view, and two unloaded instances (both null) are
        // equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AnchorBanner that = (AnchorBanner) o;
        return Objects.equals(adView, that.adView);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(adView);
    }
}
