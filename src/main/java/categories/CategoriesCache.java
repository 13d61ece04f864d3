package categories;

import app.category.CategoryRegistry;

/**
 * Follows the categories version the API requires (Required-Categories-Version header): when the
 * cached categories are of another version they are fetched again.
 */
public enum CategoriesCache {

    INSTANCE;

    /**
     * The header value is passed as is; CategoryRegistry compares it and refetches.
     */
    public void applyVersion(final String version) {
        CategoryRegistry.INSTANCE.refreshIfVersionChanged(version);
    }
}
