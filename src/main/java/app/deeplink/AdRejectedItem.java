/*
 * Navigation target for a rejected ad, wrapping a SimpleAd. Equality and hash code both delegate
 * to the wrapped ad, so items built for equal ads are interchangeable as map keys or set members.
 * Only the package can construct one.
 */
package app.deeplink;

import se.bratato.api.models.response.SimpleAd;

public class AdRejectedItem implements NavigationItem {

    private final SimpleAd ad;

    AdRejectedItem(SimpleAd ad) {
        this.ad = ad;
    }

    public SimpleAd getAd() {
        return ad;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AdRejectedItem)) {
            return false;
        } else {
            AdRejectedItem adRejectedItem = (AdRejectedItem) o;
            return ad.equals(adRejectedItem.ad);
        }
    }

    @Override
    public NavigationType getType() {
        return NavigationType.AD_REJECTED;
    }

    @Override
    public int hashCode() {
        return ad.hashCode();
    }
}
