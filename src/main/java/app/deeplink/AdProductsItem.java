/*
 * Navigation target for an ad products screen, holding the products query string exactly as it was
 * given to the public constructor.
 */
package app.deeplink;

public class AdProductsItem implements NavigationItem {

    private final String productsQuery;

    public AdProductsItem(String productsQuery) {
        this.productsQuery = productsQuery;
    }

    public String getProductsQuery() {
        return this.productsQuery;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.AD_PRODUCTS;
    }
}
