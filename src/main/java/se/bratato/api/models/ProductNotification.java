package se.bratato.api.models;

/**
 * One entry of the "deeplinks" of a product push notification.
 */
public class ProductNotification {
    /**
     * There are no setters, so these values are filled only when the JSON is parsed.
     */
    private String key;
    private String deeplink;

    public String getKey() {
        return key;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
