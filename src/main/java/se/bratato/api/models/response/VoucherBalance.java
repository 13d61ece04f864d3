/*
 * Holds a balance as a double, read through getBalance.
 */
package se.bratato.api.models.response;

public class VoucherBalance {

    private double balance;

    public double getBalance() {
        return balance;
    }
}
