/*
 * Navigation target for editing an ad, wrapping a SimpleAd. Equals and hashCode follow the wrapped
 * ad and are null-safe, so two items with null ads compare equal and both hash to 0, while null
 * never matches a non-null ad.
 */
package app.deeplink;

import se.bratato.api.models.response.SimpleAd;

public class EditAdItem implements NavigationItem {

    private final SimpleAd ad;

    EditAdItem(SimpleAd ad) {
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
        } else if (o instanceof EditAdItem) {
            EditAdItem editAdItem = (EditAdItem) o;
            result = ad != null ? ad.equals(editAdItem.ad) : editAdItem.ad == null;
        }
        return result;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.EDIT_AD;
    }

    @Override
    public int hashCode() {
        return ad != null ? ad.hashCode() : 0;
    }
}
