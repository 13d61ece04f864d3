/*
 * Shows a shop's ads in a paged list with an optional search box. newInstance stores the shop as
 * JSON plus a premium flag in the arguments, and createView reads them back, builds the adapter
 * and starts a fresh load. Searching or clearing the box sets the adapter's query and reloads from
 * the start. Scrolling requests the next page once several checks pass, and a sign-out seen on the
 * signed-in stream also reloads. Tapping an ad opens the detail screen with the listed ads.
 */
package app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.FeatureFlags;

import base.LifecycleEvent;

import app.adapters.ShopAdListAdapter;
import app.ads.LoadType;
import app.ads.SearchResultsAdapter;
import app.analytics.AnalyticsTracker;
import app.analytics.Analytics2;
import app.common.ui.AdTextUtils;
import app.common.ui.PaginationScrollListener;
import app.common.ui.ThemeUtils;
import app.recycler.ItemSpacingDecoration;

import json.JsonUtils;

import com.bikroy.R;

import text.StringUtils;

import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SimpleShop;
import se.bratato.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ui.fragment.ObservingFragment;

public class ShopAdsFragment extends ObservingFragment {

    /**
     * Assigned in createView after the listeners are built; those listeners read this field when
     * they fire, not when they are created.
     */
    private ShopAdListAdapter adapter;
    private SimpleShop shop;

    /**
     * Called only from the scroll listener, after its checks pass.
     */
    private void loadNextPage() {
        adapter.load(LoadType.PAGE);
    }

    private void hideKeyboard(View source) {
        if (source != null) {
            AdTextUtils.hideSoftInput(getActivity(), source);
        }
    }

    /**
     * While the feature flag disables paging, no next page is requested, whatever the adapter's
     * state.
     */
    private static boolean canLoadMore() {
        return !FeatureFlags.INSTANCE.isPagingDisabled();
    }

    /**
     * Only the keyboard search action is handled: the trimmed text is searched and returning true
     * consumes the event, while other actions return false so default handling runs.
     */
    private boolean onEditorAction(ClearableEditText clearableEditText, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String query = clearableEditText.getText().toString().trim();
            hideKeyboard(clearableEditText);
            search(query);
            return true;
        }
        return false;
    }

    /**
     * Clearing counts as an empty search, which search turns into a null query and a fresh load.
     */
    private void onClearClicked(View view) {
        search("");
    }

    /**
     * Only an explicit FALSE (signed out) starts a new load; TRUE or null just redraws the current
     * rows. The null check skips all work while no adapter exists.
     */
    private void onAuthStateChanged(Boolean signedIn) {
        if (adapter != null) {
            if (Boolean.FALSE.equals(signedIn)) {
                adapter.load(LoadType.NEW);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The keys "extras" and "isPremiumMember" must match the ones read back in createView.
     */
    public static ShopAdsFragment newInstance(final SimpleShop shop, final boolean isPremium) {
        ShopAdsFragment fragment = new ShopAdsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extras", JsonUtils.toJson(shop, SimpleShop.class));
        bundle.putBoolean("isPremiumMember", isPremium);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty input becomes a null query, so the reload runs without search text.
     */
    private void search(String searchQueryStr) {
        adapter.setSearchQuery(StringUtils.isEmpty(searchQueryStr) ? null : searchQueryStr);
        adapter.load(LoadType.NEW);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = ThemeUtils.inflateWithTheme(getActivity(), inflater)
                .inflate(R.layout.tab_shop_detail_ads, container, false);

        // Relies on the arguments written by newInstance.
        shop = (SimpleShop) JsonUtils.fromJson(getArguments().getString("extras"), SimpleShop.class);

        ClearableEditText rootViewById = root.findViewById(R.id.search_shops);
        // The search box is made visible only for premium shops; otherwise it keeps the visibility
        // set by the layout.
        if (getArguments().getBoolean("isPremiumMember", false)) {
            rootViewById.setVisibility(View.VISIBLE);
        }
        rootViewById.setHint(String.format(getString(R.string.search_shop), shop.getName()));

        rootViewById.setOnEditorActionListener((v, actionId, event) -> onEditorAction(rootViewById, v, actionId, event));
        rootViewById.setOnClearClickListener(v -> onClearClicked(v));

        RecyclerView recyclerView = root.findViewById(R.id.shop_ad_recycler_view);

        final SearchResultsAdapter.Listener listener = new SearchResultsAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
                // The tapped row is cast to SimpleAd, then only SimpleAd rows are collected, so
                // the detail screen receives ads alone. The index is looked up in that filtered
                // list: with items [X, adA, adB] where X is not an ad, tapping position 2 gives
                // adB at index 1.
                SimpleAd ad = (SimpleAd) adapter.getItems().get(position);
                List allAds = adapter.getItems();
                List<SimpleAd> simpleAds = new ArrayList<>();

                Iterator iterator = allAds.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if(item instanceof SimpleAd) {
                        simpleAds.add((SimpleAd) item);
                    }
                }


                // Both analytics events are sent before the detail screen starts.
                Analytics2.INSTANCE.trackEvent("ShopDetailAds","Member_Shop_TapDetail");
                AnalyticsTracker.trackTap("ShopDetailAds", "Ad");
                startActivity(AdDetailActivity.newIntent(getActivity(), simpleAds, simpleAds.indexOf(ad)));
            }

            @Override
            public void onQuerySelected(Query query) {
            }
        };

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {

            // Blocks paging when the fragment is detached, no adapter exists, a load is running,
            // the last load failed, or there is nothing more to fetch.
            private boolean shouldLoadNextPage() {
                return isAdded()
                        && adapter != null
                        && !adapter.isLoading()
                        && !adapter.hasError()
                        && adapter.hasMore();
            }

            @Override
            public void onScrolled(int dx, int dy) {
                if (canLoadMore() && shouldLoadNextPage()) {
                    loadNextPage();
                }
            }
        });

        // Built with this shop's id once both listeners exist, then attached and loaded from
        // scratch.
        adapter = new ShopAdListAdapter(getActivity(), listener, shop.getId());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.load(LoadType.NEW);

        // The subscription ends at the DESTROY stage, and stream errors go to ErrorHandler.
        bindUntil(LifecycleEvent.LifecycleStage.DESTROY, FeatureFlags.INSTANCE.observeSignedIn())
                .subscribe(aBoolean -> onAuthStateChanged((Boolean) aBoolean), new ErrorHandler());

        return root;

    }
}
