/*
 * Navigation target for an ad detail screen, carrying the fetched GetAd; only code in the deep
 * link package can construct one.
 */
package app.deeplink;

import se.bratato.api.models.response.GetAd;

public class AdDetailItem implements NavigationItem {

    private final GetAd ad;

    AdDetailItem(GetAd ad) {
        this.ad = ad;
    }

    public GetAd getAd() {
        return ad;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.AD_DETAIL_VIEW;
    }
}
