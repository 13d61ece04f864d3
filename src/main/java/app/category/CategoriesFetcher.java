/*
 * Turns one country code into a categories request, used as the mapping step of the registry's
 * fetch. Each response's version and model are written to the registry's cache group. Only when
 * the country matches the active one is the tree rebuilt and republished. Failures go to
 * FetchErrorHandler.
 */
package app.category;

import account.FeatureFlags;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.GetCategories;

import io.reactivex.rxjava3.functions.Function;

class CategoriesFetcher implements Function
{

    /*package*/ final CategoryRegistry registry;

    CategoriesFetcher(CategoryRegistry categoryRegistry)
    {
        registry = categoryRegistry;
    }

    @Override
    public Observable apply(final Object country)
    {
        // The cast means every input must be a String country code; any other type throws
        // ClassCastException when apply runs.
        return ApiWrapper.getCategories((String) country)                   // Make the API-request

            .doOnNext(
                response -> onCategoriesResponse(country, (HttpResponse) response) // Store the received categories
            )

            .doOnError(
                new FetchErrorHandler(this)                                 // Errors go to the fetch error handler
            );
    }

    private void onCategoriesResponse(Object country, HttpResponse response)
    {
        GetCategories getCategories = response.getModel(GetCategories.class);
        String version = response.getHeader("Version");

        // Runs for every country's response, not only the active one, so the header holds the
        // version of whichever response arrived last.
        HttpRequest.HEADERS.put("Categories-Version", version);
        registry.api.setValue(version, getCategories, (String) country);

        // Other countries are only cached here; storing the tree also publishes new back and all
        // nodes to the registry's subscribers.
        if (FeatureFlags.INSTANCE.getCountry().toString().equals(country))
        {
            registry.storeCategories(CategoryNode.buildTree(getCategories));
        }
    }
}
