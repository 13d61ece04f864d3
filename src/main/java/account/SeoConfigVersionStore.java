package account;

import app.common.ui.ContextHelper;

import cache.VersionedCachedValue;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.FilterInfoProperty;
import se.bratato.api.models.response.GetFiltersMapping;
import se.bratato.api.models.response.SlugConfigResponse;
import se.bratato.api.models.response.SlugMapping;

/**
 * The SEO filter mapping used to open search deep links: which filter each two-letter slug code
 * stands for and whether its values are slugs that need mapping. Kept on disk with its version.
 */
public enum SeoConfigVersionStore {

    INSTANCE;

    private static final String VERSION_HEADER = "Seo-Configurations-Version";

    private final VersionedCachedValue cache = new VersionedCachedValue("seoConfigurations", GetFiltersMapping.class);
    private Observable pending;

    SeoConfigVersionStore() {
        // The cached version goes into the shared request headers only when a value is cached too,
        // so no version is announced without a mapping.
        if (cache.get() != null && cache.getCachedVersion() != null) {
            HttpRequest.HEADERS.put(VERSION_HEADER, cache.getCachedVersion());
        }
    }

    public void reset() {
        // Value, version and header are cleared together, so no header names a version that is no
        // longer held.
        cache.storeValueAndVersion(null, null);
        HttpRequest.HEADERS.remove(VERSION_HEADER);
    }

    public boolean isFetched() {
        return cache.get() != null;
    }

    /**
     * Synchronized so that callers arriving while a fetch is in flight share one Observable and
     * only one request runs.
     */
    public synchronized Observable getRequest() {
        if (pending != null) {
            return pending;
        }
        // The language is read when the request is built, so the mapping matches the locale chosen
        // at that moment.
        final String language = ContextHelper.getLocaleKey(FeatureFlags.INSTANCE.getLocale());
        // cache() replays the response to every subscriber; doFinally clears pending once the
        // stream completes or fails, so the next call starts a new fetch.
        return pending = ((Observable) ApiWrapper.getFiltersMapping(language))
                .doOnNext(response -> store((HttpResponse) response))
                .doFinally(this::clearPending)
                .cache();
    }

    private synchronized void clearPending() {
        pending = null;
    }

    private void store(final HttpResponse response) {
        final GetFiltersMapping mapping = response.getModel(GetFiltersMapping.class);
        final String version = response.getHeader("Version");
        // The header is only updated when the response names a version; the mapping is stored
        // either way.
        if (version != null) {
            HttpRequest.HEADERS.put(VERSION_HEADER, version);
        }
        cache.storeValueAndVersion(mapping, version);
    }

    /**
     * Fetches the mapping again when the cached one is not of the given version.
     */
    public void refreshIfVersionChanged(final String version) {
        if (!cache.matchesVersion(version)) {
            // The result is stored by doOnNext in getRequest(), so the subscriber has nothing left
            // to do; errors go to ErrorHandler.
            getRequest().subscribe(response -> { }, new ErrorHandler());
        }
    }

    private GetFiltersMapping mapping() {
        return (GetFiltersMapping) cache.get();
    }

    /**
     * The filter ("tree.key", "enum.key", "numeric.key") a slug code stands for.
     */
    public String getFilterType(final String slug) {
        final GetFiltersMapping mapping = mapping();
        if (mapping == null || mapping.getFiltersMapping() == null) {
            // Null until a mapping is cached; also null when the code is not in it.
            return null;
        }
        return mapping.getFiltersMapping().get(slug);
    }

    /**
     * Whether the values of any filter in the slug codes are slugs to be mapped.
     */
    public boolean isMapped(final String slug) {
        final GetFiltersMapping mapping = mapping();
        if (mapping == null || mapping.getFiltersInfo() == null || slug == null) {
            return false;
        }
        final Map<String, FilterInfoProperty> info = mapping.getFiltersInfo();
        // The slug is read two characters at a time and a trailing odd character is ignored, e.g.
        // "abcde" checks "ab" and "cd".
        for (int i = 0; i + 2 <= slug.length(); i += 2) {
            final String code = slug.substring(i, i + 2);
            FilterInfoProperty property = info.get(code);
            if (property == null) {
                final String filterType = getFilterType(code);
                if (filterType != null) {
                    // Falls back to the last dotted part of the filter type, e.g. "tree.key" gives
                    // "key".
                    property = info.get(filterType.substring(filterType.lastIndexOf('.') + 1));
                }
            }
            if (property != null && property.getSlug()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The filter value behind a slug value, from the slug configuration of the category.
     */
    public String mapValue(final SlugConfigResponse config, final String type, final String key, final String value) {
        for (final SlugMapping mapping : (List<SlugMapping>) config.getSlugsConfig()) {
            if (type.equals(mapping.getType()) && key.equals(mapping.getKey())) {
                final String mapped = mapping.getSlugMap().get(value);
                // A value missing from the slug map, or a type and key with no matching entry, is
                // returned unchanged.
                return mapped != null ? mapped : value;
            }
        }
        return value;
    }
}
