/*
 * Request body for deleting an ad, carrying a nested Ad that holds only the reason as a string.
 * The Reason enum lists the allowed reasons. Its Gson SerializedName values and getKey return the
 * same lowercase keys, and getStringId maps each constant to an Android string resource for
 * display.
 */
package se.bratato.api.models.request;

import com.bikroy.R;
import com.google.gson.annotations.SerializedName;

public class DeleteAd {
    private final Ad ad;

    public DeleteAd(final Ad ad) {
        this.ad = ad;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof DeleteAd)) return false;
        final DeleteAd that = (DeleteAd) o;
        return this.ad != null ? this.ad.equals(that.ad) : that.ad == null;
    }

    @Override
    public int hashCode() {
        return this.ad != null ? this.ad.hashCode() : 0;
    }

    /**
     * Holds the reason as a plain String rather than a Reason constant. Reason.getKey gives the
     * string that matches each constant.
     */
    public static class Ad {
        private final String reason;

        public Ad(final String reason) {
            this.reason = reason;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof Ad)) return false;
            final Ad ad = (Ad) o;
            return this.reason != null ? this.reason.equals(ad.reason) : ad.reason == null;
        }

        @Override
        public int hashCode() {
            return this.reason != null ? this.reason.hashCode() : 0;
        }

        public enum Reason {
            /**
             * SerializedName makes Gson write and read this constant as "sold_on_site" rather than
             * its Java name. Each constant below follows the same pattern.
             */
            @SerializedName ("sold_on_site")
            SOLD_ON_SITE,
            @SerializedName ("sold_elsewhere")
            SOLD_ELSEWHERE,
            @SerializedName ("changed_my_mind")
            CHANGED_MY_MIND,
            @SerializedName ("reposted_same_ad")
            REPOSTED_SAME_AD,
            @SerializedName ("out_of_stock")
            OUT_OF_STOCK,
            @SerializedName ("low_response")
            LOW_RESPONSE,
            @SerializedName ("vacancy_filled_on_site")
            VACANCY_FILLED_ON_SITE,
            @SerializedName ("vacancy_filled_elsewhere")
            VACANCY_FILLED_ELSEWHERE;

            /**
             * Returns the same key that the constant's SerializedName declares. For example,
             * OUT_OF_STOCK gives "out_of_stock". A constant added without a matching case would
             * fall to default and return null.
             */
            public String getKey() {
                switch (this) {
                    case SOLD_ON_SITE:
                        return "sold_on_site";
                    case SOLD_ELSEWHERE:
                        return "sold_elsewhere";
                    case CHANGED_MY_MIND:
                        return "changed_my_mind";
                    case REPOSTED_SAME_AD:
                        return "reposted_same_ad";
                    case OUT_OF_STOCK:
                        return "out_of_stock";
                    case LOW_RESPONSE:
                        return "low_response";
                    case VACANCY_FILLED_ON_SITE:
                        return "vacancy_filled_on_site";
                    case VACANCY_FILLED_ELSEWHERE:
                        return "vacancy_filled_elsewhere";
                    default:
                        return null;
                }
            }

            /**
             * Maps each reason to its display text resource in R.string. A constant with no case
             * falls to default and returns 0, which Android never uses as a resource id.
             */
            public int getStringId() {
                switch (this) {
                    case SOLD_ON_SITE:
                        return R.string.delete_reason_sold_on_site;
                    case SOLD_ELSEWHERE:
                        return R.string.delete_reason_sold_elsewhere;
                    case CHANGED_MY_MIND:
                        return R.string.delete_reason_changed_mind;
                    case REPOSTED_SAME_AD:
                        return R.string.delete_reason_reposted_same_ad;
                    case OUT_OF_STOCK:
                        return R.string.delete_reason_out_of_stock;
                    case LOW_RESPONSE:
                        return R.string.delete_reason_low_response;
                    case VACANCY_FILLED_ON_SITE:
                        return R.string.delete_reason_filled_on_site;
                    case VACANCY_FILLED_ELSEWHERE:
                        return R.string.delete_reason_filled_elsewhere;
                    default:
                        return 0;
                }
            }
        }
    }
}
