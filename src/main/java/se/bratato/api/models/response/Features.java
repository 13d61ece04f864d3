/*
 * Boolean feature flags, each boxed so that an absent flag stays null. Equality and hash compare
 * the raw boxed values, while the is and has accessors read null as false.
 */
package se.bratato.api.models.response;

public class Features {

    /**
     * Boxed, so null, true and false are three distinct states for equals.
     */
    private Boolean buyNow;
    private Boolean extraImage;
    private Boolean leadGeneration;
    private Boolean listingFee;
    private Boolean noExpiration;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Features)) return false;

        Features that = (Features) o;

        // A flag that is null in one object and false in the other makes them unequal, even though
        // isBuyNow returns false for both.
        if (buyNow != null ? !buyNow.equals(that.buyNow) : that.buyNow != null) return false;
        if (extraImage != null ? !extraImage.equals(that.extraImage) : that.extraImage != null) return false;
        if (leadGeneration != null ? !leadGeneration.equals(that.leadGeneration) : that.leadGeneration != null) return false;
        if (listingFee != null ? !listingFee.equals(that.listingFee) : that.listingFee != null) return false;
        return noExpiration != null ? noExpiration.equals(that.noExpiration) : that.noExpiration == null;
    }

    public boolean hasExtraImage() {
        // Unboxes only after the null check, so a missing flag returns false instead of throwing.
        return extraImage != null && extraImage;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, and null adds 0, so all three
        // states hash differently.
        int result = buyNow != null ? buyNow.hashCode() : 0;
        result = 31 * result + (extraImage != null ? extraImage.hashCode() : 0);
        result = 31 * result + (leadGeneration != null ? leadGeneration.hashCode() : 0);
        result = 31 * result + (listingFee != null ? listingFee.hashCode() : 0);
        result = 31 * result + (noExpiration != null ? noExpiration.hashCode() : 0);
        return result;
    }

    public boolean isBuyNow() {
        return buyNow != null && buyNow;
    }

    public boolean isLeadGeneration() {
        return leadGeneration != null && leadGeneration;
    }

    public boolean isListingFee() {
        return listingFee != null && listingFee;
    }

    public boolean isNoExpiration() {
        return noExpiration != null && noExpiration;
    }
}
