package se.bratato.api.models.response;

import app.deeplink.NavigationItem;
import app.deeplink.NavigationType;

/**
 * The navigation item of a deep link that leads nowhere.
 */
public class DeepLinkVoid implements NavigationItem {

    /**
     * Returns null, so callers of getType must handle a null type.
     */
    @Override
    public NavigationType getType() {
        return null;
    }
}
