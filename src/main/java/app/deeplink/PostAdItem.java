/*
 * Stateless navigation target that opens the screen for posting an ad.
 */
package app.deeplink;

public class PostAdItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.POST_AD;
    }
}
