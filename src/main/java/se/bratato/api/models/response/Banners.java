/*
 * Per-platform banner configuration. Only an Android Platform is held; it names six slots, each a
 * BannerResponse.Banner that may be null. Equality and hash descend through Platform into each
 * Banner, so two Banners are equal when every slot's pairs, sizes and slot name match.
 */
package se.bratato.api.models.response;

/**
 * The banner slots of a page, per platform.
 */
public class Banners {

    /**
     * The only field, so equality and hash rest on it alone. Null on both sides counts as equal.
     */
    private Platform android;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Banners)) return false;

        Banners banners = (Banners) o;

        return android != null ? android.equals(banners.android) : banners.android == null;
    }

    public Platform getAndroid() {
        return android;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null platform, consistent with equals treating two null platforms as
        // equal.
        return android != null ? android.hashCode() : 0;
    }

    /**
     * Six named slots. equals checks them in a fixed order and stops at the first mismatch.
     */
    public static class Platform {
        private BannerResponse.Banner anchor;
        private BannerResponse.Banner inFeed;
        private BannerResponse.Banner interstitial;
        private BannerResponse.Banner leaderBoard;
        private BannerResponse.Banner lowerBoard;
        private BannerResponse.Banner middle;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Platform)) return false;

            Platform that = (Platform) o;

            // Each slot check is null-safe: a missing slot equals only a missing slot.
            if (anchor != null ? !anchor.equals(that.anchor) : that.anchor != null) return false;
            if (inFeed != null ? !inFeed.equals(that.inFeed) : that.inFeed != null) return false;
            if (interstitial != null ? !interstitial.equals(that.interstitial) : that.interstitial != null) return false;
            if (leaderBoard != null ? !leaderBoard.equals(that.leaderBoard) : that.leaderBoard != null) return false;
            if (lowerBoard != null ? !lowerBoard.equals(that.lowerBoard) : that.lowerBoard != null) return false;
            return middle != null ? middle.equals(that.middle) : that.middle == null;
        }

        public BannerResponse.Banner getAnchor() {
            return anchor;
        }

        public BannerResponse.Banner getInFeed() {
            return inFeed;
        }

        public BannerResponse.Banner getInterstitial() {
            return interstitial;
        }

        public BannerResponse.Banner getLeaderBoard() {
            return leaderBoard;
        }

        public BannerResponse.Banner getLowerBoard() {
            return lowerBoard;
        }

        public BannerResponse.Banner getMiddle() {
            return middle;
        }

        @Override
        public int hashCode() {
            // Slots are folded with multiplier 31 in the same order as equals. A null slot
            // contributes 0, so a platform with all slots null hashes to 0.
            int result = anchor != null ? anchor.hashCode() : 0;
            result = 31 * result + (inFeed != null ? inFeed.hashCode() : 0);
            result = 31 * result + (interstitial != null ? interstitial.hashCode() : 0);
            result = 31 * result + (leaderBoard != null ? leaderBoard.hashCode() : 0);
            result = 31 * result + (lowerBoard != null ? lowerBoard.hashCode() : 0);
            result = 31 * result + (middle != null ? middle.hashCode() : 0);
            return result;
        }
    }
}
