/*
 * Maps a locale key to a locations request for that locale. Each response is stored in the
 * repository's cache under the response's Version header, and the tree is applied when the key
 * matches the current locale. Errors are passed to a FetchErrorHandler through doOnError, which
 * leaves the error in the stream.
 */
package app.location;

import account.FeatureFlags;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.GetLocations;

class LocationsFetcher implements Function {
    final LocationRepository repository;

    LocationsFetcher(LocationRepository repository) {
        this.repository = repository;
    }

    @Override
    public Observable apply(Object key) {
        return ApiWrapper.getLocations((String) key)
                .doOnNext(response -> storeResponse(key, (HttpResponse) response))
                .doOnError(new FetchErrorHandler(this));
    }

    /**
     * The Locations-Version entry in the shared request headers is overwritten by every response,
     * whatever its locale, so it holds the last version seen. Only the current locale's response
     * is applied, matched by comparing the key with the locale's toString().
     */
    private void storeResponse(Object key, HttpResponse response) {
        GetLocations locations = response.getModel(GetLocations.class);
        String version = response.getHeader("Version");
        HttpRequest.HEADERS.put("Locations-Version", version); // Set version in request header
        repository.cache.setValue(version, locations, (String) key);
        boolean isIndexed = FeatureFlags.INSTANCE.getLocale().toString().equals(key);
        if (isIndexed) {
            repository.applyLocations(LocationTree.fromLocations(locations));
        }
    }
}
