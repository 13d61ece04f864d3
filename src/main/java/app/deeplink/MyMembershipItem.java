/*
 * Stateless navigation target for the screen showing the user's own membership.
 */
package app.deeplink;

public class MyMembershipItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.MY_MEMBERSHIP;
    }
}
