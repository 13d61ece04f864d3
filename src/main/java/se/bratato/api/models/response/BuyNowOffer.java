/*
 * Read-only response holding an offer id and an otpLength, with no equality override.
 */
package se.bratato.api.models.response;

public class BuyNowOffer {

    private String offerId;

    private int otpLength;

    public String getOfferId() {
        return offerId;
    }

    public int getOtpLength() {
        return otpLength;
    }
}
