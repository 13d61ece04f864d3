/*
 * Stateless navigation target for the sell-fast screen.
 */
package app.deeplink;

public class SellFastItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.SELL_FAST;
    }
}
