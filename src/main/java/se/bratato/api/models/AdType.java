package se.bratato.api.models;

import com.google.gson.annotations.SerializedName;

public enum AdType {

    @SerializedName("for_sale")
    FOR_SALE("for_sale"),

    @SerializedName("for_rent")
    FOR_RENT("for_rent"),

    @SerializedName("to_rent")
    TO_RENT("to_rent"),

    @SerializedName("to_buy")
    TO_BUY("to_buy");

    private final String key;

    AdType(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * @return the ad type with the given key (e.g. "for_sale"), or null.
     */
    public static AdType getAdType(final String key) {
        // A null or unknown key finds no match and gives null.
        for (AdType adType : values()) {
            if (adType.key.equals(key)) {
                return adType;
            }
        }
        return null;
    }

    /**
     * @return the ad type with the given URL slug (e.g. "for-sale"), or null.
     */
    public static AdType getAdTypeFromSlug(final String slug) {
        // "for-sale" becomes "for_sale", which gives FOR_SALE.
        return slug == null ? null : getAdType(slug.replace('-', '_'));
    }
}
