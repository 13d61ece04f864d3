/*
 * Handles errors from category fetches, keeps its CategoriesFetcher and passes every code on to
 * ErrorHandler unchanged.
 */
package app.category;

import se.bratato.api.error.ErrorHandler;

class FetchErrorHandler extends ErrorHandler
{
    final CategoriesFetcher fetcher;

    FetchErrorHandler(CategoriesFetcher categoriesFetcher)
    {
        fetcher = categoriesFetcher;
    }

    @Override
    protected void onCode(int code)
    {
        super.onCode(code);
    }
}
