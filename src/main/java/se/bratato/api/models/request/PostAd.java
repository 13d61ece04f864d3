/*
 * Request body wrapping a single Ad, with null-safe equality and hash taken from the ad itself.
 */
package se.bratato.api.models.request;

public class PostAd {

    private final Ad ad;

    public PostAd(final Ad ad) {
        this.ad = ad;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PostAd)) return false;
        final PostAd that = (PostAd) o;
        // Two bodies with null ads are equal.
        return this.ad != null ? this.ad.equals(that.ad) : that.ad == null;
    }

    @Override
    public int hashCode() {
        return this.ad != null ? this.ad.hashCode() : 0;
    }
}
