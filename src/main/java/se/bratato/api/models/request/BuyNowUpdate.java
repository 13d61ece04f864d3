/*
 * Request to change the payment status of a record identified by an int id. The constructor wraps
 * the status in a package-visible Payment, and the object cannot be changed afterwards.
 */
package se.bratato.api.models.request;

public class BuyNowUpdate {
    private final int id;

    private final Payment payment;

    public BuyNowUpdate(final int id, final PaymentStatus paymentStatus) {
        this.id = id;
        payment = new Payment(paymentStatus);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof BuyNowUpdate)) return false;
        final BuyNowUpdate that = (BuyNowUpdate) o;
        if (this.id != that.id) return false;
        return this.payment != null ? this.payment.equals(that.payment) : that.payment == null;
    }

    @Override
    public int hashCode() {
        // The id seeds the hash directly. Then payment's hash, or 0 if null, is added after
        // multiplying by 31.
        int result = this.id;
        result = 31 * result + (this.payment != null ? this.payment.hashCode() : 0);
        return result;
    }

    static class Payment {

        private final PaymentStatus status;

        public Payment(final PaymentStatus status) {
            this.status = status;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof Payment)) return false;
            final Payment payment = (Payment) o;
            // Compares status with ==, that is, by identity. Two nulls count as equal.
            return this.status == payment.status;
        }

        @Override
        public int hashCode() {
            return this.status != null ? this.status.hashCode() : 0;
        }
    }
}
