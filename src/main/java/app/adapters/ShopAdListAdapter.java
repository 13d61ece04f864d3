/*
 * Lists one shop's ads with the classic row binding, passing no search query to the parent and
 * adding no bottom or trailing rows.
 */
package app.adapters;

import android.content.Context;

import app.ads.SearchResultsAdapter;

import se.bratato.api.ApiWrapper;

public class ShopAdListAdapter extends AdListAdapter {

    private final String shopId;
    private String searchQuery;

    public ShopAdListAdapter(final Context context, final SearchResultsAdapter.Listener listener, final String shopId) {
        super(context, null, listener);
        this.shopId = shopId;
    }

    public void setSearchQuery(final String query) {
        searchQuery = query;
    }

    @Override
    protected int bottomCount() {
        return 0;
    }

    @Override
    protected int trailingCount() {
        return 0;
    }

    @Override
    protected io.reactivex.rxjava3.core.Observable createRequest(final String totalPages) {
        // With a null totalPages, the shop's ads are requested directly, filtered by the query
        // when setSearchQuery has set one; otherwise the parent builds the request.
        if (totalPages == null && searchQuery == null) {
            return ApiWrapper.getShopAds(shopId);
        } else if (totalPages == null && searchQuery != null) {
            return ApiWrapper.getShopAdsByQuery(shopId, searchQuery);
        } else {
            return super.createRequest(totalPages);
        }
    }
}
