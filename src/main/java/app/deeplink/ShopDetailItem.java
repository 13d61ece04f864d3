package app.deeplink;

import se.bratato.api.models.response.GetShop;

/**
 * Navigation target for one shop; the field is final, so the shop never changes.
 */
public class ShopDetailItem implements NavigationItem {

    final GetShop shop;

    public ShopDetailItem(GetShop getShop) {
        this.shop = getShop;
    }

    public GetShop getShop() {
        return this.shop;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.SHOP_DETAIL;
    }
}
