package config;

import account.SeoConfigVersionStore;

/**
 * Follows the SEO configurations version the API requires (Required-Seo-Configurations-Version
 * header): when the cached filter mapping is of another version it is fetched again.
 */
public enum SeoConfigurationsCache {

    INSTANCE;

    /**
     * The header value is passed as is; SeoConfigVersionStore compares it and refetches.
     */
    public void applyVersion(final String version) {
        SeoConfigVersionStore.INSTANCE.refreshIfVersionChanged(version);
    }
}
