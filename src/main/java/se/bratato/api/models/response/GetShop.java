/*
 * Wraps one Shop. Equality and hash follow that Shop: two null shops count as equal, and a null
 * shop hashes to 0.
 */
package se.bratato.api.models.response;

public class GetShop {

    private Shop shop;

    public Shop getShop() {
        return shop;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetShop)) {
            return false;
        }

        GetShop getShop = (GetShop) other;

        return shop != null ? shop.equals(getShop.shop) : getShop.shop == null;
    }

    @Override public int hashCode() {
        return shop != null ? shop.hashCode() : 0;
    }
}
