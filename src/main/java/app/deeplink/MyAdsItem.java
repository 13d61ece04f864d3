/*
 * Stateless navigation target that opens the list of the user's ads.
 */
package app.deeplink;

public class MyAdsItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.MY_ADS;
    }
}
