/*
 * Stateless navigation target that opens the favorites screen.
 */
package app.deeplink;

public class FavoritesItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.FAVORITES;
    }
}
