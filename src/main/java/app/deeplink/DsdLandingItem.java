/*
 * Stateless, final navigation target for the DSD landing screen.
 */
package app.deeplink;

public final class DsdLandingItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.DSD_LANDING;
    }
}
