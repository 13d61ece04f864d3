package app.deeplink;

/**
 * Carries no data, so every instance stands for the same target.
 */
public class StaySafeItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.STAY_SAFE;
    }
}
