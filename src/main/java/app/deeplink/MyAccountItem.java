/*
 * Stateless navigation target that opens the user's account screen.
 */
package app.deeplink;

public class MyAccountItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.MY_ACCOUNT;
    }
}
