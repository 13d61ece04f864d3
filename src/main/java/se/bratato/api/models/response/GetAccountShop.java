/*
 * Wraps the shop object of an account-shop response, with equality and hashing based on that one
 * field.
 */
package se.bratato.api.models.response;

public class GetAccountShop {

    /**
     * The field has package access, so code in this package can set it directly.
     */
    SimpleShop shop;

    public SimpleShop getShop() {
        return shop;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetAccountShop)) {
            return false;
        }

        GetAccountShop shopWrapper = (GetAccountShop) other;

        return shop != null ? shop.equals(shopWrapper.shop) : shopWrapper.shop == null;
    }

    @Override public int hashCode() {
        return shop != null ? shop.hashCode() : 0;
    }

    /**
     * ShopVoid adds no members and inherits equals. Because that equals uses instanceof, a
     * ShopVoid with a null shop is equal to a plain GetAccountShop with a null shop.
     */
    public static class ShopVoid extends GetAccountShop {

    }
}
