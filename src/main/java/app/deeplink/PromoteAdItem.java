/*
 * Navigation target for promoting an ad, carrying the fetched GetAd; only code in this package can
 * construct one.
 */
package app.deeplink;

import se.bratato.api.models.response.GetAd;

public class PromoteAdItem implements NavigationItem {

    private final GetAd ad;

    PromoteAdItem(GetAd ad) {
        this.ad = ad;
    }

    public GetAd getAd() {
        return ad;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.PROMOTE_AD;
    }
}
