/*
 * Stateless navigation target that opens the user's resume screen.
 */
package app.deeplink;

public class MyResumeItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.MY_RESUME;
    }
}
