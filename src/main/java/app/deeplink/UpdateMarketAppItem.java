package app.deeplink;

/**
 * Carries no data, so every instance stands for the same target.
 */
public class UpdateMarketAppItem implements NavigationItem {

    UpdateMarketAppItem() {
    }

    @Override
    public NavigationType getType() {
        return NavigationType.UPDATE_MARKET_APP;
    }
}
