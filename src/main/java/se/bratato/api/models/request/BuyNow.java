/*
 * Immutable buy-now request for one ad, holding the ad id, a payment, the buyer and a delivery
 * charge. The constructor takes the payment status and method separately and wraps them in the
 * private Payment class, so callers never build a Payment themselves. Buyer is the one part that
 * can change after construction, through its address. equals and hashCode walk the same four
 * fields null-safely.
 */
package se.bratato.api.models.request;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BuyNow {

    private final String adId;

    private final Payment payment;

    private final Buyer buyer;

    private final Double deliveryCharge;

    public BuyNow(final String adId, final PaymentStatus paymentStatus, final PaymentMethod paymentMethod, final Buyer buyer, final Double deliveryCharge) {
        this.adId = adId;
        // Payment is a non-static inner class, so each one is created through, and keeps a
        // reference to, this BuyNow. Its equals ignores that reference and compares only status
        // and method.
        this.payment = new Payment(paymentStatus, paymentMethod);
        this.buyer = buyer;
        this.deliveryCharge = deliveryCharge;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof BuyNow)) return false;
        final BuyNow buyNow = (BuyNow) o;
        if (this.adId != null ? !this.adId.equals(buyNow.adId) : buyNow.adId != null) return false;
        if (this.payment != null ? !this.payment.equals(buyNow.payment) : buyNow.payment != null) return false;
        if (this.buyer != null ? !this.buyer.equals(buyNow.buyer) : buyNow.buyer != null) return false;
        return this.deliveryCharge != null ? this.deliveryCharge.equals(buyNow.deliveryCharge) : buyNow.deliveryCharge == null;
    }

    @Override
    public int hashCode() {
        // Combines adId, payment, buyer and deliveryCharge in that order with multiplier 31, using
        // 0 for nulls, to match equals.
        int result = this.adId != null ? this.adId.hashCode() : 0;
        result = 31 * result + (this.payment != null ? this.payment.hashCode() : 0);
        result = 31 * result + (this.buyer != null ? this.buyer.hashCode() : 0);
        result = 31 * result + (this.deliveryCharge != null ? this.deliveryCharge.hashCode() : 0);
        return result;
    }

    /**
     * Buyer details. Name and phone number are fixed at construction, while the address can be
     * replaced later.
     */
    public static class Buyer {
        private final String name;

        private final String phoneNumber;

        private String address;

        public Buyer(final String name, final String phoneNumber, final String address) {
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.address = address;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof Buyer)) return false;
            final Buyer buyer = (Buyer) o;
            if (this.name != null ? !this.name.equals(buyer.name) : buyer.name != null) return false;
            if (this.phoneNumber != null ? !this.phoneNumber.equals(buyer.phoneNumber) : buyer.phoneNumber != null) return false;
            return this.address != null ? this.address.equals(buyer.address) : buyer.address == null;
        }

        public String getAddress() {
            return this.address;
        }

        public String getName() {
            return this.name;
        }

        public String getPhoneNumber() {
            return this.phoneNumber;
        }

        @Override
        public int hashCode() {
            int result = this.name != null ? this.name.hashCode() : 0;
            result = 31 * result + (this.phoneNumber != null ? this.phoneNumber.hashCode() : 0);
            result = 31 * result + (this.address != null ? this.address.hashCode() : 0);
            return result;
        }

        /**
         * Changing the address changes equals and hashCode for both this Buyer and any BuyNow that
         * holds it.
         */
        public void setAddress(final String address) {
            this.address = address;
        }
    }

    /**
     * Pairs the status and method passed to the BuyNow constructor. Being private, it is reachable
     * only from BuyNow.
     */
    private class Payment {

        private final PaymentStatus status;

        private final PaymentMethod method;

        public Payment(final PaymentStatus status, final PaymentMethod method) {
            this.status = status;
            this.method = method;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof Payment)) return false;
            final Payment payment = (Payment) o;
            return new EqualsBuilder()
                    .append(this.status, payment.status)
                    .append(this.method, payment.method)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal payments hash alike.
            return new HashCodeBuilder(17, 37).append(this.status).append(this.method).toHashCode();
        }

    }
}
