package app.category;

import account.FeatureFlags;

import r8.m_2;

import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.GetCategories;

import w8.g_2;

class CategoriesFetcher implements g_2
{

    /*package*/ final CategoryRegistry registry;

    CategoriesFetcher(CategoryRegistry categoryRegistry)
    {
        registry = categoryRegistry;
    }

    @Override
    public m_2 apply(final Object country)
    {
        return ApiWrapper.getCategories((String) country)                   // Make the API-request

            .q(
                response -> onCategoriesResponse(country, (HttpResponse) response) // Store the received categories
            )

            .o(
                new FetchErrorHandler(this)                                 // Errors go to the fetch error handler
            );
    }

    private void onCategoriesResponse(Object country, HttpResponse response)
    {
        GetCategories getCategories = response.getModel(GetCategories.class);
        String version = response.getHeader("Version");

        HttpRequest.HEADERS.put("Categories-Version", version);
        registry.api.setValue(version, getCategories, (String) country);

        if (FeatureFlags.INSTANCE.getCountry().toString().equals(country))
        {
            registry.storeCategories(CategoryNode.buildTree(getCategories));
        }
    }
}
