/*
 * Navigation target for deleting an ad, wrapping a SimpleAd. Equality and hashing follow the
 * wrapped ad and tolerate null: two items with null ads are equal and hash to 0, while a null ad
 * never equals a non-null one.
 */
package app.deeplink;

import se.bratato.api.models.response.SimpleAd;

public class DeleteAdItem implements NavigationItem {

    private final SimpleAd ad;

    DeleteAdItem(SimpleAd ad) {
        this.ad = ad;
    }

    public SimpleAd getAd() {
        return ad;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o instanceof DeleteAdItem) {
            DeleteAdItem deleteAdItem = (DeleteAdItem) o;
            result = ad != null ? ad.equals(deleteAdItem.ad) : deleteAdItem.ad == null;
        }
        return result;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.DELETE_AD;
    }

    @Override
    public int hashCode() {
        return ad != null ? ad.hashCode() : 0;
    }
}
