/*
 * Stateless navigation target for the buy-now screen, created only inside this package.
 */
package app.deeplink;

public class BuyNowItem implements NavigationItem {

    BuyNowItem() {
    }

    @Override
    public NavigationType getType() {
        return NavigationType.BUY_NOW;
    }
}
