/*
 * Navigation target for a saved search, wrapping the SaveSearchResponse it was built from; only
 * code in this package can create one.
 */
package app.deeplink;

import se.bratato.api.models.response.SaveSearchResponse;

public class SavedSearchItem implements NavigationItem {

    private final SaveSearchResponse savedSearch;

    SavedSearchItem(SaveSearchResponse savedSearch) {
        this.savedSearch = savedSearch;
    }

    public SaveSearchResponse getSavedSearch() {
        return savedSearch;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.SAVED_SEARCH;
    }
}
