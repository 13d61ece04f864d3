/*
 * FavoritesAdapter fills a paginated list with the user's favorite ads. createRequest asks for the
 * favorites list when given no string and for a paged ads call otherwise, and parsePagination
 * casts the response to GetAds so parseAds can append its ads and hand the pagination back to the
 * base class. getLayoutRes picks a layout for each row kind, bindHeader attaches click handlers to
 * the header, footer and empty-state rows, and bindItemView fills the ad rows. The handlers either
 * reload with NEW, PAGE or RETRY or open the search results tab.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bikroy.R;

import app.analytics.AnalyticsTracker;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.activity.main.MainActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.GetAds;
import se.bratato.api.models.response.Pagination;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.widget.AdItemView;

import app.search.AdPageType;

public class FavoritesAdapter extends PaginatedAdapter {
    @Override
    protected Pagination parsePagination(Object obj) {
        // The cast is unchecked, so every request built by createRequest must emit GetAds.
        return parseAds((GetAds) obj);
    }

    @Override
    protected int getSpacerCount() {
        // This list adds no spacer rows.
        return 0;
    }

    private void onExploreClicked(View view) {
        // The tap is logged before the main screen is opened on its search results tab, using the
        // adapter's own context.
        AnalyticsTracker.trackTap("AccountFavorites", "Search");
        Context context = this.context;
        context.startActivity(MainActivity.createTabIntent(context, AdPageType.SERP));
    }

    private void onRetryClicked(View view) {
        // Retry on the no-internet panel starts over with NEW, while the error footer uses RETRY
        // and the load-more footer asks for the next PAGE.
        load(LoadType.NEW);
    }

    private void onLoadMoreClicked(View view) {
        load(LoadType.PAGE);
    }

    private void onErrorClicked(View view) {
        load(LoadType.RETRY);
    }

    public FavoritesAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemView(View view, ItemType itemType, int i) {
        switch (itemType) {
            case ITEM:
                ((AdItemView) view).bind((SimpleAd) getItem(i), false, false, false, false, false);
                return;
            case NO_INTERNET_CONNECTION:
                // The retry button is enabled only while no refresh is in progress.
                view.findViewById(R.id.no_internet_button_retry).setEnabled(!isRefreshing());
                return;
            default:
                return;
        }
    }

    protected Pagination parseAds(GetAds getAds) {
        // Ads are appended, not replaced, so each page adds to the rows already held.
        addItems(getAds.getSimpleAds());
        return getAds.getPagination();
    }

    @Override
    protected Observable createRequest(String str) {
        // A null argument requests the favorites list; any other string is passed to getAds
        // unchanged.
        if (str == null) {
            return ApiWrapper.getFavoriteAds();
        }
        return ApiWrapper.getAds(str);
    }

    @Override
    protected int getLayoutRes(ItemType itemType) {
        switch (itemType) {
            case EMPTY_LOADING:
                return R.layout.ad_list_item_empty_loading;
            case HEADER:
                return R.layout.list_section_header;
            case ITEM:
                return R.layout.ad_list_item;
            case FOOTER_PANEL:
                return R.layout.fragment_user_ads_footer;
            case FOOTER_MORE:
                return R.layout.ad_list_item_load_more;
            case FOOTER_LOADING:
                return R.layout.ad_list_item_loading;
            case FOOTER_ERROR:
                return R.layout.ad_list_item_error;
            case SPACER:
                return R.layout.ad_list_item_spacer;
            case NO_MATCH:
                return R.layout.fragment_favorites_empty;
            case NO_INTERNET_CONNECTION:
                return R.layout.search_results_no_internet;
            default:
                // A row kind not listed here gets -1 instead of a layout.
                return -1;
        }
    }

    @Override
    protected void bindHeader(View view, ItemType itemType) {
        switch (itemType) {
            case HEADER:
                ((TextView) view).setText(R.string.favorites_title);
                return;
            case FOOTER_MORE:
                view.findViewById(R.id.serp_load_more).setOnClickListener(v -> onLoadMoreClicked(v));
                return;
            case FOOTER_ERROR:
                view.setOnClickListener(v -> onErrorClicked(v));
                return;
            case NO_MATCH:
                view.findViewById(R.id.favorites_empty_explore_ads).setOnClickListener(v -> onExploreClicked(v));
                return;
            case NO_INTERNET_CONNECTION:
                view.findViewById(R.id.no_internet_button_retry).setOnClickListener(v -> onRetryClicked(v));
                return;
            default:
                return;
        }
    }
}
