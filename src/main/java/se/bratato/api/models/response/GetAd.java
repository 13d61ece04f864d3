/*
 * Models a single-ad response: the ad itself, a list of safety tip strings, and similar ads as
 * SimpleAd items. Equality and hashing cover all three fields, and each field may be null.
 */
package se.bratato.api.models.response;

import java.util.List;

public class GetAd {

    private Ad ad;

    private List<String> safetyTips;

    private List<SimpleAd> similarAds;

    public Ad getAd() {
        return ad;
    }

    public List<String> getSafetyTips() {
        return safetyTips;
    }

    public List<SimpleAd> getSimilarAds() {
        return similarAds;
    }

    /**
     * Returns false for both a null list and an empty list, so callers can decide whether to show
     * tips with this single call.
     */
    public boolean hasSafetyTips() {
        return safetyTips != null && !safetyTips.isEmpty();
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetAd)) {
            return false;
        }

        GetAd getAd = (GetAd) other;

        if (ad != null ? !ad.equals(getAd.ad) : getAd.ad != null) {
            return false;
        }
        if (safetyTips != null ? !safetyTips.equals(getAd.safetyTips) : getAd.safetyTips != null) {
            return false;
        }
        return similarAds != null ? similarAds.equals(getAd.similarAds) : getAd.similarAds == null;
    }

    @Override public int hashCode() {
        // Combines the hashes of ad, safetyTips and similarAds in that order with the factor 31. A
        // null field adds 0.
        int result = ad != null ? ad.hashCode() : 0;
        result = 31 * result + (safetyTips != null ? safetyTips.hashCode() : 0);
        result = 31 * result + (similarAds != null ? similarAds.hashCode() : 0);
        return result;
    }
}
