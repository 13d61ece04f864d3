/*
 * Builds a voucher payment through setters: a code plus a Method whose type is fixed to voucher
 * and which holds a Voucher with its own code.
 */
package se.bratato.api.models.request;

/**
 * Closes a payment with a voucher.
 */
public class VoucherPayment {

    private String code;

    private Method method;

    public void setCode(final String code) {
        this.code = code;
    }

    public void setMethod(final Method method) {
        this.method = method;
    }

    /**
     * Method and Voucher are inner classes, not static ones, so each needs an existing
     * VoucherPayment to be created, as in payment.new Method().
     */
    public class Method {

        private final String type = "voucher";

        private Voucher voucher;

        public void setVoucher(final Voucher voucher) {
            this.voucher = voucher;
        }
    }

    public class Voucher {

        private String voucherCode;

        public void setVoucherCode(final String voucherCode) {
            this.voucherCode = voucherCode;
        }
    }
}
