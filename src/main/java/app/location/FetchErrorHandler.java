/*
 * Error handler for a locations fetch. It keeps the fetcher that created it and passes each error
 * code to the base handler.
 */
package app.location;

import se.bratato.api.error.ErrorHandler;

class FetchErrorHandler extends ErrorHandler {
    final LocationsFetcher fetcher;

    FetchErrorHandler(LocationsFetcher fetcher) {
        super();
        this.fetcher = fetcher;
    }

    @Override
    protected void onCode(int code) {
        super.onCode(code);
    }
}
