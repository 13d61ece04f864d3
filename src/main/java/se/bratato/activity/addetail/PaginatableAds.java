package se.bratato.activity.addetail;

import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.response.SimpleAd;

/**
 * A list of ads and the position of the one shown; serialized to JSON as the ad detail screen's extras.
 * The next and previous extras show the neighbouring ads of the same list.
 */
public class PaginatableAds {
    private final List<SimpleAd> ads;
    private final int position;

    public PaginatableAds(List<SimpleAd> ads, int position) {
        // A null list becomes empty, so the bounds checks below never see null.
        this.ads = ads != null ? ads : new ArrayList<>();
        this.position = position;
    }

    public SimpleAd getSimpleAd() {
        // Positions outside the list give null instead of throwing. Neighbour extras can create
        // such positions.
        return position >= 0 && position < ads.size() ? ads.get(position) : null;
    }

    public boolean hasNext() {
        // With 3 ads, position 2 has no next; position 0 has no previous.
        return position < ads.size() - 1;
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    public PaginatableAds getNextExtras() {
        return new PaginatableAds(ads, position + 1);
    }

    public PaginatableAds getPreviousExtras() {
        return new PaginatableAds(ads, position - 1);
    }
}
