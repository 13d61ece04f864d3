/*
 * Stateless navigation target for the membership screen, created only in this package.
 */
package app.deeplink;

public class MembershipItem implements NavigationItem {

    MembershipItem() {
    }

    @Override
    public NavigationType getType() {
        return NavigationType.MEMBERSHIP;
    }
}
