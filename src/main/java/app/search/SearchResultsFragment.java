/*
 * Runs the search-results screen. It holds one Query, shows the matching ads through one of three
 * list adapters, and lets the user narrow the search with a row of filter chips, bottom sheets, a
 * separate filter screen, a location picker and removable filter pills. Choices are written into
 * shared state: the Query, selectedFilters (request filters), filters and responseFilters (server
 * filter definitions) and filterLabelMap (chip key to shown value). Most edit paths then call
 * notifySearchChanged, which rebuilds the chips and reloads the adapter. While a sheet is open,
 * debounceApply asks the server for a result count, and load-state callbacks from the adapter
 * update the toolbar, buy-now panel and refresh spinner.
 */
package app.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bikroy.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;

import lifecycle.FragmentLifecycle;
import app.adapters.AdListAdapter;
import app.adapters.FluidAdAdapter;
import app.adapters.SingleColumnAdapter;
import json.JsonUtils;
import app.ads.ListingAdapter;
import app.ads.LoadState;
import app.ads.LoadType;
import app.ads.SearchResultsAdapter;
import app.location.LocationRepository;
import app.location.LocationTree;
import bannerads.BannerManager;
import bannerads.BannerSlot;
import account.AccountManager;
import account.FeatureFlags;
import account.FilterPreferences;
import account.SearchTracker;
import app.analytics.AdjustTracker;
import app.analytics.Analytics2;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.chat.ChatManager;
import text.StringUtils;
import app.recycler.ClassicDecoration;
import app.recycler.GapDecoration;
import toast.MessageColor;
import toast.Toaster;
import app.resources.PromoVariant;
import io.reactivex.rxjava3.functions.Consumer;
import resources.StringResources;
import ui.fragment.ObservingFragment;
import filter.ui.PriceRangeFactory;
import filter.ui.TreeFilterListener;
import filter.ui.TreeFilterSheet;
import filter.ui.TreeOption;
import app.common.ui.AdTextUtils;
import app.common.ui.AdTypeLabelResolver;
import app.common.ui.ContextHelper;
import app.common.ui.PaginationScrollListener;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import se.bratato.BratatoApplication;
import se.bratato.activity.RegisterActivity;
import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.activity.filter.CategoryBottomSheet;
import se.bratato.activity.filter.EnumFilterView;
import se.bratato.activity.filter.LocationPickerActivity;
import se.bratato.activity.filter.ModelYearFilterDialog;
import se.bratato.activity.filter.NumericFilterView;
import se.bratato.activity.filter.PriceFilterView;
import se.bratato.activity.filter.SearchFiltersActivity;
import se.bratato.activity.main.MainActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.AdType;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.request.MoneyFilter;
import se.bratato.api.models.request.NumericFilter;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.request.SaveSearch;
import se.bratato.api.models.request.Search;
import se.bratato.api.models.response.EnumFilter;
import se.bratato.api.models.response.GetSerp;
import se.bratato.api.models.response.GetSortOption;
import se.bratato.api.models.response.LayoutType;
import se.bratato.api.models.response.PostAd;
import se.bratato.api.models.response.SaveSearchResponse;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SortOption;
import se.bratato.api.models.response.SortOrder;
import se.bratato.api.models.response.TreeFilter;
import se.bratato.extras.FilterExtras;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public class SearchResultsFragment extends ObservingFragment {
    /**
     * Because this is a constant null, isGridDefault always falls back to the classic-layout
     * feature flag.
     */
    private static final Boolean gridOverride = null;
    /**
     * Running sum of vertical scroll deltas in one direction, in pixels. The anchor-banner scroll
     * listener compares it with a threshold of 10. It resets when the direction flips, when the
     * threshold is crossed, and whenever the list is at its top.
     */
    private int scrollOffset = 0;
    private FrameLayout anchorAdContainer;
    private View bottomPanel;
    private LinearLayout filterPillsLayout;
    private AdType adType;
    private TextView filterButton;
    /**
     * Server filter definitions for the current category, replaced from SERP responses, restored
     * query data or the filter screen. It may be null; ensureFilterLists swaps null for an empty
     * list before code that appends to it.
     */
    private List filters;
    /**
     * Insertion order decides chip order, because rebuildFilterChips walks this map. Keys are
     * either fixed keys such as "location", "category", "sort_by", "layout", "ad_type",
     * "type_of_poster" and "promoted_listings", or a server filter's label. A null or empty value
     * shows the chip's title instead of a selection. Several paths replace the whole map, so other
     * code must not keep a reference to it.
     */
    private Map filterLabelMap = new LinkedHashMap<>();
    /**
     * Maps a server filter label to its key so a cleared tree-filter chip can find the request
     * filter to drop. buildLabelToKeyMap rebuilds it, and switching to the second ad type empties
     * it.
     */
    private Map labelToKeyMap = new HashMap<>();
    /**
     * Per group label, the child labels picked in tree filters. addSelectedValue joins them into
     * that group's chip text, so clearing this map also resets what later selections accumulate
     * onto.
     */
    private Map selectedValues = new HashMap<>();
    /**
     * Request filters sent to the server as JSON through Query.setFilters. Sheets mutate this list
     * as the user edits, before the Query's JSON is updated, and fetchResultCount reads this list
     * directly. It can be null after resetAllFilters or a filter-screen result with no filters.
     */
    private List selectedFilters = new ArrayList<>();
    /**
     * Server filters whose labels currently have chips. showFilterByLabel searches only this list,
     * so a chip label missing from it opens nothing.
     */
    private List responseFilters = new ArrayList<>();
    /**
     * Chip views keyed like filterLabelMap. It is cleared and refilled on every chip rebuild.
     */
    private final Map chipViewMap = new LinkedHashMap<>();
    private ChipGroup chipGroup;
    private LoadMoreListener scrollListener;
    private MainActivity mainActivity;
    private RecyclerView recyclerView;
    private boolean isSavedSearch;
    /**
     * Filled lazily by getQuery from the fragment arguments. Other code reads it through getQuery
     * so the first access does the decoding.
     */
    Query query;
    /**
     * Layout the user or category wants. appliedLayoutType records the layout whose adapter is
     * installed, and applyLayoutType rebuilds the list only when the two differ.
     */
    private LayoutType layoutType;
    private RecyclerView.LayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private GapDecoration fluidDecoration;
    private ClassicDecoration classicDecoration;
    private SearchResultsAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Mirrors the last value given to setRefreshing. onRefresh ignores a pull while it is true.
     */
    private boolean isLoading;
    /**
     * Makes mainActivity.onSearchResumed run only on the first resume of this fragment instance.
     */
    private boolean hasResumed;
    private LayoutType appliedLayoutType;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private TextView searchResultsText;
    private LinearLayout toolbarTitleContainer;
    private View homeAllResultsContainer;
    private TextView allResultsText;
    private View clearSearchView;
    private TextView saveSearchButton;
    private TextView allLocationResultView;
    private View filterPillsParent;
    /**
     * Poster-type choice in the sheet: 0 all posters, 1 members, 2 authorized agent, 3
     * non-members, matching the digit strings stored under "type_of_poster". It starts at -1 until
     * the sheet reads the current label.
     */
    private int posterTypeIndex = -1;
    private Button homeButton;
    private TextView postAdText;
    private View chatPanel;
    private View buyNowFilterContainer;
    /**
     * Created with the looper of the thread that builds the fragment. It posts the single
     * debounced count request that pendingCallback holds.
     */
    private final Handler handler = new Handler();
    private Runnable pendingCallback;
    /**
     * Reloads the results from scratch whenever the account stream reports a newly posted ad, but
     * only once an adapter exists.
     */
    private final Consumer postAdListener = new Consumer() {
        public void handlePostAd(PostAd postAd) {
            if (adapter != null) {
                adapter.load(LoadType.NEW);
            }
        }

        @Override
        public void accept(Object o1) {
            handlePostAd((PostAd) o1);
        }
    };
    /**
     * Receives the string emitted for a deleted ad and removes the matching row from the adapter.
     */
    private final Consumer queryListener = new Consumer() {
        public void handleQuery(String query) {
            if (adapter != null) {
                adapter.removeAd(query);
            }
        }

        @Override
        public void accept(Object o1) {
            handleQuery((String) o1);
        }
    };
    private final Consumer errorHandler = throwable -> logHomeError((Throwable) throwable);
    private final SearchResultsAdapter.Listener adapterListener = new SearchResultsAdapter.Listener() {
        @Override
        public void onItemClick(int position) {
            // Guards against stale positions from clicks that arrive after the list changed size.
            if (position < 0 || position >= adapter.getItems().size()) {
                return;
            }

            Object item = adapter.getItems().get(position);
            if (item instanceof SimpleAd) {
                // Up to 20 rows on each side of the tapped one go to the detail screen so it can
                // page between neighbours. For position 30 in a 100-row list the sublist covers
                // rows 10 to 49, since subList excludes its end. For position 5 with a header row,
                // the start is clamped to 1 so the header is left out.
                int window = 20;
                int start = Math.max(position - window, adapter.hasHeaderItem() ? 1 : 0);
                int end = Math.min(position + window, adapter.getItems().size());
                List allItems = adapter.getItems().subList(start, end);
                AnalyticsTracker.trackTap("Home", "Details");
                List allAds = new ArrayList();

                for (Object obj : allItems) {
                    if (obj instanceof SimpleAd) {
                        allAds.add((SimpleAd) obj);
                    }
                }

                // The index is taken in the ads-only list, because header and non-ad rows were
                // dropped. It can therefore be smaller than the adapter position.
                int adIndex = allAds.indexOf(item);
                // Goes through filterResultLauncher, so a deleted ad or a chosen category sent
                // back by the detail screen is handled in handleCategoryResult.
                filterResultLauncher.launch(AdDetailActivity.newIntent(mainActivity, allAds, adIndex));
            }
        }

        @Override
        public void onQuerySelected(Query query) {
            AnalyticsTracker.trackTap("AdPost", "TapPostAdCard", "PostAdCard", AccountManager.INSTANCE.getAccountId());
            mainActivity.startPostAd(query);
        }
    };
    private final ListingAdapter.StateListener loadStateListener = new ListingAdapter.StateListener() {
        @Override
        public void onStateChanged(LoadState loadState) {
            // Once a load finishes or fails, the toolbar shows the adapter's total count and the
            // buy-now panel and all-locations notice follow the adapter's flags.
            if (LoadState.DONE == loadState || LoadState.FAILED == loadState) {
                updateToolbar(String.valueOf(adapter.getTotalCount()));

                setBuyNowVisible(adapter.isBuyNowAvailable());
                updateLocationTitle(adapter.isShowingAllLocations());
                // When buy-now applies and the query has no value yet, it becomes an explicit
                // FALSE. When it does not apply, the value is cleared to null, so a stale choice
                // from another category is not kept.
                if (adapter.isBuyNowAvailable()) {
                    if (getQuery().getBuyNowFilter() == null) {
                        getQuery().setBuyNowFilter(Boolean.FALSE);
                    }
                } else {
                    getQuery().setBuyNowFilter(null);
                }
            } else if (LoadState.FIRST_LOADING == loadState) {
                // A first load passes an empty count, which updateToolbar turns into the title
                // without a number.
                clearToolbarResults();
            }

            // The second argument is false, so this call can only stop the spinner when loading
            // ends. It never starts the spinner; only onRefresh does that.
            setRefreshing(loadState.isLoading(), false);
        }
    };
    /**
     * Registered in field initializers because registerForActivityResult must run before the
     * fragment is created. Each launcher routes its result to one handler.
     */
    private final ActivityResultLauncher filterResultLauncher = registerForActivityResult(new StartActivityForResult(),
            result -> handleCategoryResult((ActivityResult) result));
    private final ActivityResultLauncher searchFiltersLauncher = registerForActivityResult(new StartActivityForResult(),
            result -> handleFilterResult((ActivityResult) result));
    private final ActivityResultLauncher loginResultLauncher = registerForActivityResult(new StartActivityForResult(),
            result -> onLoginResult((ActivityResult) result));

    public static SearchResultsFragment newInstance(Query query) {
        return newInstanceForSaved(query, Boolean.FALSE);
    }

    /**
     * The query is stored as JSON in the arguments, so it survives fragment recreation. getQuery
     * decodes it on first use, and a saved search also restores its selected filters from it.
     */
    public static SearchResultsFragment newInstanceForSaved(Query query, Boolean isSavedSearch) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("argument_query", JsonUtils.toJson(query));
        arguments.putBoolean("argument_is_saved_search", isSavedSearch);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * With gridOverride null this returns true exactly when the classic-layout flag is off.
     * LoadMoreListener uses it to decide whether scrolling loads more pages.
     */
    private static boolean isGridDefault() {
        Boolean override = gridOverride;
        return override != null ? override.booleanValue() : !FeatureFlags.INSTANCE.isClassicLayout();
    }

    private static void logHomeError(Throwable throwable) {
        Log.e("Home", throwable.getMessage(), throwable);
    }

    private static void logFilterError(Throwable t) {
        Log.e("CategoryBottomSheet", "Failed to load filters", t);
    }

    private static void logAdTypeFilterError(Throwable t) {
        Log.e("CategoryBottomSheet", "Failed to load filters", t);
    }

    private static void dismissTypeSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private static void dismissSortSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private static void dismissLayoutSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private static void dismissPriceSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private static void dismissPromotedSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private static void dismissEnumSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private static void dismissSaveSearchDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void clearToolbarResults() {
        updateToolbar("");
    }

    private void loadBanner() {
        // Each banner the manager emits for the results page replaces whatever the anchor
        // container showed before.
        new BannerManager(getContext(), "?page=serp").getAnchorSubject()
                .subscribe(slot -> showAnchorBanner((BannerSlot) slot));
    }

    private void showAnchorBanner(BannerSlot slot) {
        // Clearing the container first keeps at most one banner view in it.
        anchorAdContainer.removeAllViews();
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-2, -2);
        params.gravity = 81;
        anchorAdContainer.setLayoutParams(params);
        anchorAdContainer.addView(slot.getView());
    }

    private void showCategoryPicker() {
        // Each preview in the sheet writes the category into the Query right away and empties the
        // selected filters, since attribute filters belong to the old category. onApply then
        // rebuilds the chips and filters through applyCategory.
        CategoryBottomSheet.show(requireContext(), filterLabelMap, getQuery(), new CategoryBottomSheet.CategoryListener() {
            @Override
            public void onPreviewChanged(CategoryNode category, List subcategories) {
                if (category != null) {
                    SearchResultsFragment.this.getQuery().setCategory(category.getId());
                } else {
                    SearchResultsFragment.this.getQuery().setCategory(null);
                }

                SearchResultsFragment.this.ensureFilterLists();
                SearchResultsFragment.this.selectedFilters.clear();
            }

            @Override
            public void onApply(CategoryNode finalSelection, List fullPath) {
                SearchResultsFragment.this.ensureFilterLists();
                SearchResultsFragment.this.selectedFilters.clear();
                SearchResultsFragment.this.applyCategory(finalSelection, fullPath);
            }
        });
    }

    /**
     * Switches the screen to a category's filter set, or back to defaults when category is null.
     * For a category it swaps responseFilters, rebuilds the chip map in a fixed order, picks the
     * category's default layout and ad type, and appends the new definitions to filters. Both
     * branches end in notifySearchChanged.
     */
    private void applyCategory(CategoryNode category, List categoryFilters) {
        if (category != null) {
            getQuery().setCategory(category.getId());
            // A copy is iterated while the old filters' chip labels are removed, so the previous
            // category's attribute chips disappear before the new list replaces responseFilters.
            for (se.bratato.api.models.response.Filter filter
                    : new ArrayList<se.bratato.api.models.response.Filter>(responseFilters)) {
                filterLabelMap.remove(filter.getLabel());
            }
            if (categoryFilters == null) {
                categoryFilters = new ArrayList<>();
            }
            responseFilters.clear();
            responseFilters.addAll(categoryFilters);
            selectedValues.clear();
            // Chip order comes from the order of these puts: location, category, each server
            // filter label, type_of_poster, promoted_listings, layout, ad_type, then sort_by.
            // Location and category show a name only when their id is non-null and non-zero.
            Map labels = new LinkedHashMap<>();
            if (getQuery().getLocation() != null && getQuery().getLocation().intValue() != 0) {
                labels.put("location", LocationRepository.INSTANCE.getLocationById(getQuery().getLocation()).getName());
            } else {
                labels.put("location", null);
            }
            if (getQuery().getCategory() != null && getQuery().getCategory().intValue() != 0) {
                labels.put("category", CategoryRegistry.INSTANCE.getCategoryById(getQuery().getCategory()).getName());
            } else {
                labels.put("category", null);
            }
            // Rebuilt from the new response filters so tree-filter clearing can look up keys by
            // label.
            buildLabelToKeyMap(responseFilters);
            for (se.bratato.api.models.response.Filter filter
                    : (List<se.bratato.api.models.response.Filter>) responseFilters) {
                labels.put(filter.getLabel(), null);
            }
            // A new category resets the poster type to "0" (all posters) and clears the
            // promoted-listing choice.
            labels.put("type_of_poster", String.valueOf(0));
            labels.put("promoted_listings", null);
            // The category's default layout key is matched against each LayoutType key. If none
            // matches, layoutType keeps its previous value, and a null layoutType makes the chip
            // show the raw key string.
            for (LayoutType type : LayoutType.values()) {
                if (type.getKey().equals(category.getDefaultSerpLayout())) {
                    layoutType = type;
                    break;
                }
            }
            LayoutType currentLayout = layoutType;
            labels.put("layout", currentLayout != null ? getString(currentLayout.getLabelResourceId())
                    : category.getDefaultSerpLayout());
            // The ad_type chip appears only when the category names a default ad type. adType
            // follows that default or becomes null, and notifySearchChanged later copies it into
            // the Query.
            if (category.getDefaultAdType() != null) {
                labels.put("ad_type", adTypeLabel(category.getDefaultAdType().getKey()));
                adType = category.getDefaultAdType();
            } else {
                adType = null;
            }
            // Only relevance or newest-first can be shown here; see currentSortOption.
            labels.put("sort_by", getString(currentSortOption().getLabelResourceId()));
            filterLabelMap.clear();
            filterLabelMap.putAll(labels);
            // Skipped when both names refer to the same list, as when onSerpLoaded passes filters
            // itself. Otherwise the list would be appended to itself and every definition would
            // appear twice.
            if (filters != categoryFilters) {
                filters.addAll(categoryFilters);
            }
            // Rebuilds the list only if the chosen layout differs from the installed one;
            // otherwise it just records the default.
            applyLayoutType();
        } else {
            getQuery().setCategory(null);
            getQuery().setFilters(null);
            // With no category, the map is rebuilt from defaults. defaultFilterMap also resets the
            // poster flags on the Query.
            filterLabelMap = defaultFilterMap();
        }
        notifySearchChanged();
    }

    /**
     * Skips filters with an empty label or key, so those never resolve through labelToKeyMap.
     */
    private void buildLabelToKeyMap(List filterList) {
        labelToKeyMap.clear();
        for (se.bratato.api.models.response.Filter filter : (List<se.bratato.api.models.response.Filter>) filterList) {
            if (!TextUtils.isEmpty(filter.getLabel()) && !TextUtils.isEmpty(filter.getKey())) {
                labelToKeyMap.put(filter.getLabel(), filter.getKey());
            }
        }
    }

    /**
     * Handles the ad-detail screen's result. An "ad" extra removes that ad from the list. A
     * "category_id" extra switches category, drops filters and ad type, resets the sort to newest
     * first and reloads. Both extras can arrive together.
     */
    private void handleCategoryResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == -1 && data != null) {
            if (data.hasExtra("ad")) {
                String tempQuery = data.getStringExtra("ad");
                adapter.removeAd(tempQuery);
            }

            if (data.hasExtra("category_id")) {
                int categoryId = data.getIntExtra("category_id", 0);
                getQuery().setCategory(categoryId).setFilters((String) null).setType((AdType) null).setSort(SortOption.DATE).setOrder(SortOrder.DESC);
                adapter.load(LoadType.NEW);
            }

        }
    }

    private void handleFilterResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == -1 && data != null) {
            // The filter screen returns its whole state as one JSON FilterExtras. Every setter
            // returns the Query, so the chain below copies all of it into the Query in one
            // statement.
            FilterExtras extras = (FilterExtras) JsonUtils.fromJson(data.getStringExtra("extras"), FilterExtras.class);
            getQuery().setCategory(extras.getCategory()).setLocation(extras.getmLocation()).setFilters(extras.getFilterData())
                    .setByPayingMember(extras.isByPayingMember()).setByAuthDealer(extras.isByAuthDealer())
                    .setSort(extras.getSortOption()).setOrder(extras.getOrder()).setUrgentFilter(extras.isUrgentAds())
                    .setBuyNowFilter(extras.isBuyNowAds());
            if (extras.hasAdType()) {
                getQuery().setType(extras.getAdType());
            }
            // The search no longer matches what was saved, so the saved flag is cleared, and the
            // count-less title is shown until the reload finishes.
            selectedValues.clear();
            isSavedSearch = false;
            updateToolbar("");
            // Both lists are decoded from the JSON strings the filter screen sent back. A missing
            // string leaves the field null rather than empty.
            selectedFilters = extras.getFilterData() == null ? null
                    : new ArrayList<>(Arrays.asList((Filter[]) JsonUtils.fromJson(extras.getFilterData(), Filter[].class)));
            filters = extras.getCachedFilters() == null ? null
                    : new ArrayList<>(Arrays.asList((se.bratato.api.models.response.Filter[]) JsonUtils.fromJson(
                    extras.getCachedFilters(), se.bratato.api.models.response.Filter[].class)));
            adType = extras.getCachedAdType();
            // Without a category the layout falls back to the app default and ignores the layout
            // the filter screen reported.
            layoutType = extras.getCategory() == null ? defaultLayoutType() : extras.getLayoutType();
            Map labels = new LinkedHashMap<>();
            if (getQuery().getLocation() != null && getQuery().getLocation().intValue() != 0) {
                labels.put("location", LocationRepository.INSTANCE.getLocationById(getQuery().getLocation()).getName());
            } else {
                labels.put("location", null);
            }
            if (getQuery().getCategory() != null && getQuery().getCategory().intValue() != 0) {
                labels.put("category", CategoryRegistry.INSTANCE.getCategoryById(getQuery().getCategory()).getName());
            } else {
                labels.put("category", null);
            }
            List cachedFilters = filters;
            // An absent filter list still empties labelToKeyMap, through an empty list.
            buildLabelToKeyMap(cachedFilters == null ? Collections.emptyList() : cachedFilters);
            if (filters != null) {
                for (se.bratato.api.models.response.Filter filter : (List<se.bratato.api.models.response.Filter>) filters) {
                    labels.put(filter.getLabel(), null);
                }
                responseFilters.clear();
                responseFilters.addAll(filters);
            }
            AdType cachedType = adType;
            // Only sale and rent listings keep the category's attribute filters
            if (cachedType != null && cachedType != AdType.FOR_SALE && cachedType != AdType.FOR_RENT) {
                if (filters != null) {
                    for (se.bratato.api.models.response.Filter filter : (List<se.bratato.api.models.response.Filter>) filters) {
                        labels.remove(filter.getLabel());
                    }
                }
                responseFilters.clear();
                filters = null;
            }
            // Maps the poster flags to the stored digit: an authorized dealer gives "2", paying
            // member TRUE gives "1", FALSE gives "3", and null gives "0". The Query flags are
            // written again so only one of the two flags is set.
            if (extras.isByAuthDealer()) {
                labels.put("type_of_poster", String.valueOf(2));
                getQuery().setByAuthDealer(true);
            } else if (extras.isByPayingMember() != null) {
                String posterType;
                if (extras.isByPayingMember()) {
                    posterType = String.valueOf(1);
                    getQuery().setByPayingMember(Boolean.TRUE);
                    getQuery().setByAuthDealer(false);
                } else {
                    posterType = String.valueOf(3);
                    getQuery().setByPayingMember(Boolean.FALSE);
                    getQuery().setByAuthDealer(false);
                }
                labels.put("type_of_poster", posterType);
            } else {
                getQuery().setByPayingMember(null);
                getQuery().setByAuthDealer(false);
                labels.put("type_of_poster", String.valueOf(0));
            }
            if (getQuery().getUrgentFilter()) {
                labels.put("promoted_listings", getString(R.string.urgent));
            } else {
                labels.put("promoted_listings", null);
            }
            // Defaulting happens after the sale/rent check above, so a missing ad type keeps the
            // attribute filters while the chip still shows "for sale".
            if (adType == null) {
                adType = AdType.FOR_SALE;
            }
            // Categories with the jobs theme get no ad-type chip, and neither does a search
            // without a category.
            if (extras.getCategory() != null && !ThemeHelper.isJobsTheme(getQuery().getCategory())) {
                labels.put("ad_type", adTypeLabel(adType.getKey()));
            }
            if (getQuery().getCategory() != null && getQuery().getCategory().intValue() != 0) {
                labels.put("layout", getString(layoutType.getLabelResourceId()));
            }
            // The sort label comes from the option and order pair the filter screen returned, not
            // from the Query.
            labels.put("sort_by",
                    getString(GetSortOption.getGetSortOption(extras.getSortOption(), extras.getOrder())
                    .getLabelResourceId()));
            filterLabelMap.clear();
            filterLabelMap.putAll(labels);
            // Labels are filled in only after the map is replaced, so chips for selected enum,
            // money, tree and numeric filters show their values instead of bare titles.
            updateFilterLabels(selectedFilters, filters);
            applyLayoutType();
            rebuildFilterChips();
            adapter.load(LoadType.NEW);
            // Null category or location ids are sent to both trackers as 0.
            Integer category = getQuery().getCategory();
            Integer location = getQuery().getLocation();
            int catId = category != null ? category : 0;
            int locId = location != null ? location : 0;
            WebEngageTracker.trackAdEvent(WebEngageTracker.AnalyticsEvent.CATEGORY_VIEWED, catId, locId, null);
            Analytics2.eventTracker.logCategoryEvent("view_item_list", catId, locId, new Bundle());
        }
    }

    private void onLoginResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        // Either of the two accepted result codes from registration opens the save-search dialog,
        // so the user continues where the login interrupted.
        if (resultCode == -1 || resultCode == 1) {
            showSaveSearchDialog();
        }
    }

    private void openSearchVertical(View view) {
        // Categories with the jobs theme open the jobs search tab. Everything else, including a
        // search with no category, opens the general search tab.
        if (null != this.getQuery().getCategory() && ThemeHelper.isJobsTheme(this.getQuery().getCategory())) {
            this.mainActivity.showTab(AdPageType.Job_VERTICAL_SEARCH, this.getQuery());
        } else {
            this.mainActivity.showTab(AdPageType.SEARCH_VERTICAL, this.getQuery());
        }
    }

    /**
     * Drops only the text query. Category, location and filters stay and the list reloads with
     * them.
     */
    private void clearSearch() {
        isSavedSearch = false;
        Query queryModel = getQuery();
        queryModel.setQuery(null);
        updateToolbar("");
        adapter.load(LoadType.NEW);

        AnalyticsTracker.trackTap("Home", "ClearSearch");
        Integer category = queryModel.getCategory();
        Integer location = queryModel.getLocation();

        int catId = category != null ? category : 0;
        int locId = location != null ? location : 0;

        WebEngageTracker.trackAdEvent(WebEngageTracker.AnalyticsEvent.CATEGORY_VIEWED, catId, locId, null);
        Analytics2.eventTracker.logCategoryEvent("view_item_list", catId, locId, new Bundle());

    }

    private void requestFocusRecycler() {
        if (this.recyclerView != null) {
            this.recyclerView.requestFocus();
        }

    }

    /**
     * Clears category, filters, ad type and buy-now, but keeps the location. The layout goes back
     * to the default before the reload so the adapter matches. Because the category is cleared
     * first, every tracker here receives category 0.
     */
    private void resetAllFilters() {
        getQuery().setCategory(null);
        getQuery().setFilters((String) null);
        getQuery().setType(null);
        getQuery().setBuyNowFilter(null);
        filters = null;
        adType = null;
        layoutType = defaultLayoutType();
        applyLayoutType();
        updateToolbar("");
        filters = null;
        selectedFilters = null;
        // Pills are rebuilt with selectedFilters already null, which removes every pill except the
        // fixed first child.
        rebuildFilterPills();
        adapter.load(LoadType.NEW);
        Integer location = getQuery().getLocation();
        trackCategoryLocation(location, getQuery().getCategory());
        // Puts back the non-jobs filter icon that updateToolbar may have replaced.
        filterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_filter, 0, 0, 0);

        AnalyticsTracker.trackTap("Home", "ClearCategory");
        int locId = location != null ? location : 0;
        WebEngageTracker.trackAdEvent(WebEngageTracker.AnalyticsEvent.CATEGORY_VIEWED, 0, locId, null);
        Analytics2.eventTracker.logCategoryEvent("view_item_list", 0, locId, new Bundle());
    }

    /**
     * Fed by the feature-flag refresh stream. A FALSE value asks for the next page; every value
     * redraws all rows.
     */
    private void onLoadingStateChanged(Boolean loading) {
        if (adapter != null) {
            if (Boolean.FALSE.equals(loading)) {
                requestPageLoad();
            }

            adapter.notifyDataSetChanged();
        }

    }

    private void requestPageLoad() {
        adapter.load(LoadType.PAGE);
    }

    private void onRefresh() {
        // A pull is ignored while a load is running or before the view exists.
        if (!isLoading && swipeRefresh != null) {
            setRefreshing(true, true);
            adapter.load(LoadType.REFRESH);
            // Resets the pagination listener's page tracking so it starts counting from the
            // refreshed first page.
            scrollListener.reset();
        }

    }

    /**
     * Pull-to-refresh is disabled while loading. The spinner is forced on only for a user-started
     * load (both flags true) and forced off when loading ends. A non-user load leaves the spinner
     * as it is.
     */
    private void setRefreshing(boolean isEnabled, boolean isLoadingNew) {
        swipeRefresh.setEnabled(!isEnabled);
        if (isEnabled && isLoadingNew) {
            swipeRefresh.setRefreshing(true);
        } else if (!isEnabled) {
            swipeRefresh.setRefreshing(false);
        }

        isLoading = isEnabled;
    }

    /**
     * Posts one count request 300 ms after the latest call and cancels any request still waiting.
     * For example, three checkbox taps 100 ms apart send a single request 300 ms after the third
     * tap, and only the last callback gets the count. Results are dropped if the fragment has been
     * removed by then.
     */
    public void debounceApply(Consumer callback) {
        if (pendingCallback != null) {
            handler.removeCallbacks(pendingCallback);
        }

        pendingCallback = () -> {
            this.requestFilters(count -> {
                if (isAdded()) {
                    callback.accept(count);
                }
            });
        };
        handler.postDelayed(pendingCallback, 300L);
    }

    /**
     * Unknown ids give an empty title rather than failing.
     */
    private String categoryTitle(int id) {
        CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById(id);
        if (category != null) {
            return category.getName();
        }
        return "";
    }

    private void loadCategoryFilters(int categoryId, GetSerp response) {
        // Used after the ad type changes: the definitions from the new SERP response replace the
        // category's filter chips through applyCategory.
        ArrayList<se.bratato.api.models.response.Filter> categoryFilters = response.getSerp().getFilters();
        applyCategory(CategoryRegistry.INSTANCE.getCategoryById(categoryId), categoryFilters);
    }

    private void onSerpLoaded(GetSerp response) {
        // The response's filter list becomes filters and is passed into applyCategory as the same
        // list, which makes applyCategory skip its append. The labels of restored selections are
        // then filled in and the chips rebuilt.
        filters = response.getSerp().getFilters();
        applyCategory(CategoryRegistry.INSTANCE.getCategoryById(this.getQuery().getCategory()), filters);
        updateFilterLabels(this.selectedFilters, this.filters);
        rebuildFilterChips();
    }

    /**
     * Writes the shown value of each selected filter into filterLabelMap by matching it to the
     * server definition with the same key and type. The arguments only decide whether any work
     * happens; the loop reads the selectedFilters and filters fields. Filters with no matching
     * definition leave their entry unchanged.
     */
    private void updateFilterLabels(List selected, List response) {
        if (selected != null && !selected.isEmpty() && response != null && !response.isEmpty()) {
            if (selectedFilters != null && !selectedFilters.isEmpty() && filters != null) {
                for (Filter selectedFilter : (List<Filter>) selectedFilters) {
                    // Enum values are shown by their labels. For selected keys "new" and "used"
                    // whose labels are "New" and "Used", the chip reads "New, Used". If no key
                    // matches, the entry is left unchanged.
                    if (selectedFilter instanceof se.bratato.api.models.request.EnumFilter) {
                        for (se.bratato.api.models.response.Filter filter
                                : (List<se.bratato.api.models.response.Filter>) filters) {
                            if (filter.getType().equals("enum") && filter.getKey().equals(selectedFilter.getKey())) {
                                EnumFilter enumFilter = (EnumFilter) filter;
                                List selectedLabels = new ArrayList();
                                for (String key : ((se.bratato.api.models.request.EnumFilter) selectedFilter).getValues()) {
                                    for (EnumFilter.Value enumValue : enumFilter.getValues()) {
                                        if (enumValue.getKey().equals(key)) {
                                            selectedLabels.add(enumValue.getLabel());
                                        }
                                    }
                                }

                                if (!selectedLabels.isEmpty()) {
                                    String joinedValues = TextUtils.join(", ", selectedLabels);
                                    this.filterLabelMap.put(enumFilter.getLabel(), joinedValues);
                                }
                                break;
                            }
                        }
                        continue;
                    }

                    if (selectedFilter instanceof MoneyFilter) {
                        MoneyFilter moneyFilter = (MoneyFilter) selectedFilter;
                        Integer minimum = moneyFilter.getMinimum();
                        Integer maximum = moneyFilter.getMaximum();
                        moneyFilter.getCurrency();
                        for (se.bratato.api.models.response.Filter filter
                                : (List<se.bratato.api.models.response.Filter>) filters) {
                            if (filter.getType().equals("money") && filter.getKey().equals(selectedFilter.getKey())) {
                                se.bratato.api.models.response.MoneyFilter moneyFilter2 = (se.bratato.api.models.response.MoneyFilter) filter;
                                for (se.bratato.api.models.response.MoneyFilter.Currency currency : moneyFilter2.getCurrencies()) {
                                    // No range is shown when both ends are null, both are 0, or
                                    // the range is 0 to Integer.MAX_VALUE. Otherwise the first
                                    // currency's label is put in front of priceRangeText, so min 0
                                    // and max 50000 give "<label> Below 50K".
                                    boolean noRange = minimum == null && maximum == null
                                            || minimum != null && maximum != null && minimum == 0 && maximum == 0
                                            || minimum != null && maximum != null && minimum == 0 && maximum == Integer.MAX_VALUE;
                                    String rangeText = noRange ? null
                                            : ((se.bratato.api.models.response.MoneyFilter.Currency) moneyFilter2.getCurrencies().get(0)).getLabel()
                                            + " " + this.priceRangeText(minimum == null ? 0 : minimum, maximum);
                                    this.filterLabelMap.put(moneyFilter2.getLabel(), rangeText);
                                }
                                break;
                            }
                        }
                        continue;
                    }

                    if (selectedFilter instanceof se.bratato.api.models.request.TreeFilter) {
                        se.bratato.api.models.request.TreeFilter treeFilter = (se.bratato.api.models.request.TreeFilter) selectedFilter;
                        List<String> rootKeys = treeFilter.getValues();
                        List<String> childKeys = treeFilter.getChildValues();
                        // When child keys exist, only they are shown and the root keys are
                        // skipped. Each key is turned into a title and added under the brand
                        // group, so "land-rover" becomes "Land Rover" in the brand chip.
                        if (childKeys != null && !childKeys.isEmpty()) {
                            for (int i = 0; i < childKeys.size(); ++i) {
                                String childLabel = this.formatTitle(childKeys.get(i));
                                this.addSelectedValue(this.getContext().getString(R.string.brand), childLabel);
                            }
                            continue;
                        }
                        if (rootKeys != null) {
                            for (String key : rootKeys) {
                                String childLabel = this.formatTitle(key);
                                this.addSelectedValue(this.getContext().getString(R.string.brand), childLabel);
                            }
                        }
                        continue;
                    }

                    if (selectedFilter instanceof NumericFilter) {
                        NumericFilter numericFilter = (NumericFilter) selectedFilter;
                        Double minimum = numericFilter.getMinimum();
                        Double maximum = numericFilter.getMaximum();
                        for (se.bratato.api.models.response.Filter filter
                                : (List<se.bratato.api.models.response.Filter>) filters) {
                            if (filter.getType().equals("numeric") && filter.getKey().equals(selectedFilter.getKey())) {
                                String label = ((se.bratato.api.models.response.NumericFilter) filter).getLabel();
                                // With both ends open the chip shows its title. One open end shows
                                // as "...": a mileage filter with min 1000 and no max reads
                                // "<label>: 1000 Km - ... Km", since the suffix is added to "..."
                                // too.
                                if (minimum == null && maximum == null) {
                                    filterLabelMap.put(label, null);
                                    break;
                                }

                                String minText = minimum == null ? "..." : this.formatNumber(minimum);
                                String maxText = maximum == null ? "..." : this.formatNumber(maximum);
                                if ("mileage".equalsIgnoreCase(selectedFilter.getKey())) {
                                    minText = minText + " Km";
                                    maxText = maxText + " Km";
                                }

                                this.filterLabelMap.put(label, label + ": " + minText + " - " + maxText);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the short range text for money chips, checking cases in order. min 0 with any max,
     * Integer.MAX_VALUE included, gives "Below <max>". A null max gives "Over <min>", as does max
     * Integer.MAX_VALUE with a non-zero min. Equal ends give the single value, and anything else
     * gives "min - max". Example: 1500 and 2500000 give "1.5K - 2.5M"; 10000 and null give "Over
     * 10K".
     */
    private String priceRangeText(int min, Integer max) {
        String current = this.formatCount(min);
        String currencyMax;
        if (max == null) {
            currencyMax = "Over";
        } else {
            currencyMax = this.formatCount(max);
        }

        String minPrice;
        if (min == 0 && max != null) {
            minPrice = "Below " + currencyMax;
        } else if (max == null) {
            minPrice = "Over " + current;
        } else if (max == Integer.MAX_VALUE) {
            minPrice = "Over " + current;
        } else if (min == max) {
            minPrice = current;
        } else {
            minPrice = current + " - " + currencyMax;
        }

        return minPrice;
    }

    /**
     * Shortens counts for chips. Values from one million get an "M" suffix, values from one
     * thousand a "K" suffix, with at most two decimals. So 1234567 gives "1.23M", 1500 gives
     * "1.5K" and 999 stays "999". The decimal separator follows the default locale.
     */
    private String formatCount(int count) {
        if (count >= 1000000) {
            DecimalFormat format = new DecimalFormat("#.##");
            format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.getDefault()));
            return format.format(count / 1E06) + "M";
        }
        if (count >= 1000) {
            DecimalFormat format = new DecimalFormat("#.##");
            format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.getDefault()));
            return format.format(count / 1000.0) + "K";
        }
        return String.valueOf(count);
    }

    private void rebuildFilterChips() {
        // The whole row is thrown away and rebuilt from filterLabelMap each time, so chip views
        // and the map always match.
        chipGroup.removeAllViews();
        chipViewMap.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Iterator iterator = this.filterLabelMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // The poster chip stores a digit; posterTypeLabel turns it into text before binding.
            if ("type_of_poster".equals(key)) {
                value = this.posterTypeLabel(value);
            }

            View chip = inflater.inflate(R.layout.item_filter_chip, this.chipGroup, false);
            chip.setClickable(true);
            chip.setFocusable(true);
            this.bindFilterChip(chip, key, value);
            // The click handler captures the map key, not the shown text, so routing still works
            // after the value text changes.
            chip.setOnClickListener((v) -> {
                this.onChipClicked(key, v);
            });
            this.chipGroup.addView(chip);
            this.chipViewMap.put(key, chip);
        }

    }

    /**
     * A chip has two states. With a value it shows the value box, using the jobs-theme background
     * for jobs categories, and hides the title. Without a value it shows only the title from
     * filterTitle.
     */
    private void bindFilterChip(View chip, String key, String value) {
        TextView tvValue = (TextView) chip.findViewById(R.id.textSelectedValue);
        TextView tvTitle = (TextView) chip.findViewById(R.id.textSelectedValue1);
        View container = chip.findViewById(R.id.selectedValueContainer);
        ThemeHelper.ThemeKind kind = ThemeHelper.parseThemeKind(this.getQuery().getCategory());
        if (kind == ThemeHelper.ThemeKind.JOBS) {
            container.setBackgroundResource(R.drawable.filter_chip_bg_job);
        } else {
            container.setBackgroundResource(R.drawable.filter_chip_bg_selected);
        }

        boolean hasValue = value != null && !value.isEmpty();
        if (hasValue) {
            tvValue.setText(value);
            tvTitle.setVisibility(8);
            container.setVisibility(0);
        } else {
            tvTitle.setText(this.filterTitle(key));
            tvTitle.setVisibility(0);
            container.setVisibility(8);
        }

    }

    /**
     * Fixed keys map to localized titles, and "location" shows the all-of-country text when
     * nothing is picked. Any other key, such as a server filter label, "layout" or "ad_type", is
     * shown as it stands.
     */
    private String filterTitle(String key) {
        switch (key) {
            case "sort_by":
                return getString(R.string.filter_sort_by_title);
            case "type_of_poster":
                return getString(R.string.type_of_poster);
            case "category":
                return getString(R.string.category);
            case "promoted_listings":
                return getString(R.string.promoted_listing);
            case "location":
                return allCountryLabel(requireContext());
            default:
                return key;
        }
    }

    /**
     * Fixed keys open their own sheet or picker. Any other key is taken to be a server filter
     * label and handed to showFilterByLabel.
     */
    private void onChipClicked(String key, View chip) {
        if ("sort_by".equals(key)) {
            this.showSortSheet();
        } else if ("type_of_poster".equals(key)) {
            this.showPosterTypeSheet();
        } else if ("promoted_listings".equals(key)) {
            this.showPromotedSheet();
        } else if ("location".equals(key)) {
            this.openLocationPicker();
        } else if ("category".equals(key)) {
            this.showCategoryPicker();
        } else if ("layout".equals(key)) {
            this.showLayoutOptions();
        } else if ("ad_type".equals(key)) {
            this.showAdTypeDialog();
        } else {
            this.showFilterByLabel(key);
        }

    }

    /**
     * Appends childLabel to the group's list unless it is already there, then rewrites the group
     * chip with the list joined by ", ". Picking "Corolla" twice still shows it once.
     */
    private void addSelectedValue(String groupLabel, String childLabel) {
        List values = (List) this.selectedValues.get(groupLabel);
        if (values == null) {
            values = new ArrayList();
            this.selectedValues.put(groupLabel, values);
        }

        if (!values.contains(childLabel)) {
            values.add(childLabel);
        }
        String joined = TextUtils.join(", ", values);
        this.filterLabelMap.put(groupLabel, joined);
    }

    /**
     * Splits on "-", capitalizes the first letter of each non-empty part and joins the parts with
     * spaces. "land-rover" gives "Land Rover", "a--b" gives "A B", and null gives "".
     */
    private String formatTitle(String value) {
        if (value == null) {
            return "";
        }
        String[] parts = value.split("-");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                builder.append(Character.toUpperCase(part.charAt(0)));
                builder.append(part.substring(1));
                builder.append(" ");
            }
        }
        return builder.toString().trim();
    }

    /**
     * Opens the sheet matching the type of the server filter with this label. Nothing opens when
     * the label is not in responseFilters or no category is selected. Numeric filters keyed
     * "model_year" get the year dialog; other numeric filters get the range slider sheet.
     */
    private void showFilterByLabel(String label) {
        se.bratato.api.models.response.Filter filter = null;
        Iterator iterator = this.responseFilters.iterator();

        while (iterator.hasNext()) {
            se.bratato.api.models.response.Filter f = (se.bratato.api.models.response.Filter) iterator.next();
            if (label.equals(f.getLabel())) {
                filter = f;
                break;
            }
        }

        if (filter == null) {
            return;
        }

        if (getQuery().getCategory() == null) {
            return;
        }
        if (filter instanceof EnumFilter) {
            this.showEnumFilter((EnumFilter) filter);
        }

        if (filter instanceof se.bratato.api.models.response.MoneyFilter) {
            this.showMoneySheet((se.bratato.api.models.response.MoneyFilter) filter);
        } else if (filter instanceof TreeFilter) {
            TreeFilter treeFilter = (TreeFilter) filter;
            List<TreeOption> treeValues = this.buildTreeValues(treeFilter);
            this.showTreeFilter(treeFilter, treeValues);
        } else if (filter instanceof se.bratato.api.models.response.NumericFilter) {
            switch (filter.getKey()) {
                case "model_year":
                    showModelYearSheet((se.bratato.api.models.response.NumericFilter) filter);
                    break;
                default:
                    showNumericFilterSheet((se.bratato.api.models.response.NumericFilter) filter);
            }
        }
    }

    private void showEnumFilter(EnumFilter filter) {
        if (filter.getKey().contains("apartment_complex")) {
            Log.e("SearchResultsFragment", "showEnumFilterBottomSheet: " + new Gson().toJson(filter));
        }
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme);
        dialog.setContentView(createEnumFilterView(filter, dialog));
        dialog.show();
    }

    /**
     * Builds the checkbox sheet for one enum filter. Keys already selected for this filter are
     * checked and restaged through updateEnumSelection. The first debounceApply fills the apply
     * button's count for the current state as soon as the sheet opens.
     */
    private EnumFilterView createEnumFilterView(EnumFilter filter, BottomSheetDialog dialog) {
        EnumFilterView enumFilterView = new EnumFilterView(requireContext());
        enumFilterView.getLabel().setText(filter.getLabel());
        enumFilterView.populateCheckBoxes(filter.getValues(), getQuery().getCategory());
        enumFilterView.setThemeByCategory(getQuery().getCategory());
        enumFilterView.setup(filter.getKey(), filter.getValues(), getQuery().getCategory());
        List selectedKeys = selectedEnumValues(filter.getKey());
        if (!selectedKeys.isEmpty()) {
            enumFilterView.setSelectedKeys(selectedKeys);
            updateEnumSelection(filter, enumFilterView);
        }
        enumFilterView.setCloseClickListener(v -> dismissEnumSheet(dialog, v));
        enumFilterView.setApplyClickListener(v -> onEnumApplyClicked(filter, enumFilterView, dialog, v));
        enumFilterView.setOnSelectionChangedListener(list -> onEnumSelectionUpdated(filter, enumFilterView, list));
        debounceApply(count -> setEnumApplyCount(enumFilterView, (Integer) count));
        return enumFilterView;
    }

    private void onEnumApplyClicked(EnumFilter filter, EnumFilterView enumFilterView, BottomSheetDialog dialog, View view) {
        // Commits the selection to the Query and reloads before the sheet closes.
        applyEnumFilter(filter, enumFilterView);
        dialog.dismiss();
    }

    private void onEnumSelectionUpdated(EnumFilter filter, EnumFilterView enumFilterView, List list) {
        updateEnumSelection(filter, enumFilterView);
    }

    /**
     * Replaces any enum filter with this key by one holding the checked keys, in the view's map
     * order, and sets the chip to their labels joined by ", ". With nothing checked the chip is
     * cleared and no filter is added. The Query gets null filters when the list ends up empty,
     * then the search reloads.
     */
    private void applyEnumFilter(EnumFilter filter, EnumFilterView enumFilterView) {
        Map selectedKeyLabelMap = enumFilterView.getSelectedKeyLabelMap();
        ensureFilterLists();
        removeFilterOfType(se.bratato.api.models.request.EnumFilter.class, filter.getKey());
        if (!selectedKeyLabelMap.isEmpty()) {
            ArrayList keys = new ArrayList<>(selectedKeyLabelMap.keySet());
            ArrayList labels = new ArrayList<>(selectedKeyLabelMap.values());
            filterLabelMap.put(filter.getLabel(), String.join(", ", labels));
            selectedFilters.add(new se.bratato.api.models.request.EnumFilter(keys, filter.getKey()));
        } else {
            filterLabelMap.put(filter.getLabel(), null);
        }
        getQuery().setFilters(!selectedFilters.isEmpty() ? JsonUtils.toJson(selectedFilters) : null);
        notifySearchChanged();
    }

    /**
     * Same staging as applyEnumFilter, but the Query's filter JSON and the list stay as they are.
     * selectedFilters is still updated immediately, so the debounced count reflects the checked
     * boxes before Apply.
     */
    private void updateEnumSelection(EnumFilter filter, EnumFilterView enumFilterView) {
        Map selectedKeyLabelMap = enumFilterView.getSelectedKeyLabelMap();
        ensureFilterLists();
        removeFilterOfType(se.bratato.api.models.request.EnumFilter.class, filter.getKey());
        if (!selectedKeyLabelMap.isEmpty()) {
            ArrayList keys = new ArrayList<>(selectedKeyLabelMap.keySet());
            ArrayList labels = new ArrayList<>(selectedKeyLabelMap.values());
            filterLabelMap.put(filter.getLabel(), String.join(", ", labels));
            selectedFilters.add(new se.bratato.api.models.request.EnumFilter(keys, filter.getKey()));
        } else {
            filterLabelMap.put(filter.getLabel(), null);
        }
        debounceApply(count -> updateEnumApplyCount(enumFilterView, (Integer) count));
    }

    private void setEnumApplyCount(EnumFilterView enumFilterView, Integer count) {
        enumFilterView.setApplyButtonText(getString(R.string.show_ads_with_count, count));
    }

    private void updateEnumApplyCount(EnumFilterView enumFilterView, Integer count) {
        enumFilterView.setApplyButtonText(getString(R.string.show_ads_with_count, count));
    }

    /**
     * Builds the price sheet. Apply commits through applyPriceFilter, and every edit restages the
     * money filter and refreshes the count. The count request made here gives the button its
     * number for the state the sheet opened with.
     */
    private void showMoneySheet(se.bratato.api.models.response.MoneyFilter filter) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme);
        PriceFilterView priceFilterView = new PriceFilterView(requireContext());
        bindPriceFilter(priceFilterView, filter);
        ((TextView) priceFilterView.findViewById(R.id.button_show_posts))
                .setOnClickListener(v -> onPriceApplyClicked(priceFilterView, filter, dialog, v));
        priceFilterView.setCloseClickListener(v -> dismissPriceSheet(dialog, v));
        priceFilterView.setOnMoneyFilterChangeListener(() -> onPriceChanged(priceFilterView, filter));
        priceFilterView.setThemeByCategory(getQuery().getCategory());
        debounceApply(count -> setPriceApplyCount(priceFilterView, (Integer) count));
        dialog.setContentView(priceFilterView);
        dialog.show();
    }

    /**
     * Prefills the sheet from the selected money filter with the same key, showing "0" for an
     * empty field. Ready-made ranges come from the category's price-range type. A stored range is
     * highlighted, with a missing maximum passed as Integer.MAX_VALUE.
     */
    private void bindPriceFilter(PriceFilterView priceFilterView, se.bratato.api.models.response.MoneyFilter filter) {
        String minText = "";
        String maxText = "";
        Integer minimum = null;
        Integer maximum = null;
        List priceRanges = null;
        if (selectedFilters != null) {
            Iterator iterator = selectedFilters.iterator();
            while (iterator.hasNext()) {
                Filter selected = (Filter) iterator.next();
                if (selected instanceof MoneyFilter && selected.getKey().equals(filter.getKey())) {
                    MoneyFilter moneyFilter = (MoneyFilter) selected;
                    minimum = moneyFilter.getMinimum();
                    maximum = moneyFilter.getMaximum();
                    minText = String.valueOf(moneyFilter.getMinimum());
                    if (moneyFilter.getMaximum() != null) {
                        maxText = String.valueOf(moneyFilter.getMaximum());
                    }
                    break;
                }
            }
        }
        priceFilterView.setLabel(filter.getLabel());
        priceFilterView.setMinimum(TextUtils.isEmpty(minText) ? "0" : minText);
        priceFilterView.setMaximum(TextUtils.isEmpty(maxText) ? "0" : maxText);
        priceFilterView.setCurrencyLabel(((se.bratato.api.models.response.MoneyFilter.Currency) filter.getCurrencies().get(0))
                .getLabel());
        if (getQuery().getCategory() != null) {
            priceRanges = PriceRangeFactory.create(
                    CategoryRegistry.INSTANCE.getCategoryById(getQuery().getCategory()).getPriceRangeType(),
                    priceFilterView.getContext());
            priceFilterView.setPriceRanges(priceRanges);
        }
        if (minimum != null) {
            priceFilterView.selectRange(minimum, maximum != null ? maximum.intValue() : Integer.MAX_VALUE, priceRanges);
        }
    }

    private void onPriceApplyClicked(PriceFilterView priceFilterView, se.bratato.api.models.response.MoneyFilter filter,
            BottomSheetDialog dialog, View view) {
        applyPriceFilter(priceFilterView, filter, dialog);
    }

    private void onPriceChanged(PriceFilterView priceFilterView, se.bratato.api.models.response.MoneyFilter filter) {
        onPriceFilterChanged(priceFilterView, filter);
    }

    private void onPriceFilterChanged(PriceFilterView priceFilterView, se.bratato.api.models.response.MoneyFilter filter) {
        ensureFilterLists();
        String minimum = priceFilterView.getMinimum();
        String maximum = priceFilterView.getMaximum();
        String currency = priceFilterView.getCurrency();
        int min;
        Integer max;
        // Two empty fields mean "no range", stored as 0 to 0. Text that does not parse leaves the
        // staged filter unchanged.
        if (TextUtils.isEmpty(minimum) && TextUtils.isEmpty(maximum)) {
            min = 0;
            max = 0;
        } else {
            try {
                min = Integer.parseInt(minimum);
                max = TextUtils.isEmpty(maximum) ? null : Integer.valueOf(Integer.parseInt(maximum));
            } catch (NumberFormatException e) {
                return;
            }
        }
        MoneyFilter moneyFilter = new MoneyFilter(min, max, currency, filter.getKey());
        removeFilterOfType(MoneyFilter.class, filter.getKey());
        // A range is kept when min is non-zero, max is open, or max is non-zero. So "500" and ""
        // give 500 to null and are kept, while "0" and "0" are dropped. Unlike enum staging, the
        // Query's filter JSON is also updated here.
        if (moneyFilter.getMinimum().intValue() != 0 || moneyFilter.getMaximum() == null
                || moneyFilter.getMaximum().intValue() != 0) {
            selectedFilters.add(moneyFilter);
        }
        getQuery().setFilters(JsonUtils.toJson(selectedFilters));
        debounceApply(count -> updatePriceApplyCount(priceFilterView, (Integer) count));
    }

    /**
     * Same parsing and keep rule as onPriceFilterChanged, but the currency is the definition's
     * first currency label. It also sets the chip to "<label> <range>" when a range is kept,
     * reloads the search and closes the sheet. Unparsable input returns with the sheet still open.
     */
    private void applyPriceFilter(PriceFilterView priceFilterView, se.bratato.api.models.response.MoneyFilter filter,
            BottomSheetDialog dialog) {
        String minimum = priceFilterView.getMinimum();
        String maximum = priceFilterView.getMaximum();
        List<se.bratato.api.models.response.MoneyFilter.Currency> currencies = filter.getCurrencies();
        Integer min = 0;
        String currencyLabel = currencies.get(0).getLabel();
        Integer max;
        if (TextUtils.isEmpty(minimum) && TextUtils.isEmpty(maximum)) {
            max = min;
        } else {
            try {
                min = Integer.parseInt(minimum);
                if (TextUtils.isEmpty(maximum)) {
                    max = null;
                } else {
                    max = Integer.parseInt(maximum);
                }
            } catch (NumberFormatException e) {
                return;
            }
        }
        MoneyFilter moneyFilter = new MoneyFilter(min, max, currencyLabel, filter.getKey());
        ensureFilterLists();
        removeFilterOfType(MoneyFilter.class, filter.getKey());
        boolean hasRange = min.intValue() != 0 || max == null || max.intValue() != 0;
        if (hasRange) {
            selectedFilters.add(moneyFilter);
        }
        String rangeText = ((se.bratato.api.models.response.MoneyFilter.Currency) filter.getCurrencies().get(0)).getLabel()
                + " " + priceRangeText(min, max);
        filterLabelMap.put(filter.getLabel(), hasRange ? rangeText : null);
        notifySearchChanged();
        dialog.dismiss();
    }

    private void setPriceApplyCount(PriceFilterView priceFilterView, Integer count) {
        priceFilterView.setApplyButtonText(getString(R.string.show_ads_with_count, count));
    }

    private void updatePriceApplyCount(PriceFilterView priceFilterView, Integer count) {
        priceFilterView.setApplyButtonText(getString(R.string.show_ads_with_count, count));
    }

    private void showNumericFilterSheet(final se.bratato.api.models.response.NumericFilter numericFilter) {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this.requireContext(), R.style.BottomSheetDialogTheme);
        NumericFilterView numericFilterView = new NumericFilterView(this.requireContext());
        numericFilterView.setTitle(numericFilter.getLabel());
        // Without server bounds the slider spans 0 to 300000.
        float minimum = numericFilter.getMinimum() != null ? numericFilter.getMinimum().floatValue() : 0.0F;
        float maximum = numericFilter.getMaximum() != null ? numericFilter.getMaximum().floatValue() : 300000.0F;
        numericFilterView.setBounds(minimum, maximum);
        this.ensureFilterLists();
        Float selectedMin = null;
        Float selectedMax = null;
        // Preselects the range of the selected numeric filter with the same key, if one exists.
        Iterator iterator = this.selectedFilters.iterator();

        while (iterator.hasNext()) {
            Filter filter = (Filter) iterator.next();
            if (filter instanceof NumericFilter && filter.getKey().equals(numericFilter.getKey())) {
                Double min = ((NumericFilter) filter).getMinimum();
                Double max = ((NumericFilter) filter).getMaximum();
                selectedMin = min != null ? Float.valueOf(min.floatValue()) : null;
                selectedMax = max != null ? Float.valueOf(max.floatValue()) : null;
                break;
            }
        }

        numericFilterView.setSelectedRange(selectedMin, selectedMax);
        numericFilterView.setKey(numericFilter.getKey());
        numericFilterView.setOnApplyClickListener(entries -> {
            applyNumericFilter(numericFilter, sheetDialog, entries);
        });
        // Each slider change restages the filter from the view so the debounced count follows the
        // slider.
        numericFilterView.setOnNumericFilterChangeListener(() -> {
            applyNumericFilterChange(numericFilterView, numericFilter);
        });
        numericFilterView.setOnResetClickListener(numericFilterView::reset);
        numericFilterView.setOnCloseClickListener((v) -> {
            dismissNumericSheet(sheetDialog, v);
        });
        this.debounceApply((count) -> {
            this.setApplyCount(numericFilterView, (Integer) count);
        });
        sheetDialog.setContentView(numericFilterView);
        sheetDialog.show();
    }

    private void applyNumericFilterChange(NumericFilterView view, se.bratato.api.models.response.NumericFilter numericFilter) {
        // Replaces any staged numeric filter with this key by the view's current one, whatever its
        // ends are, without touching the Query's filter JSON.
        NumericFilter appliedFilter = view.getFilter();
        this.ensureFilterLists();
        this.removeFilterOfType(NumericFilter.class, numericFilter.getKey());
        this.selectedFilters.add(appliedFilter);
        this.debounceApply((count) -> {
            this.updateApplyButtonText(view, (Integer) count);
        });
    }

    /**
     * Commits the range returned by Apply. The chip reads "<label>: min - max" with "..." for an
     * open end, or shows its title when both ends are open. Then the Query's JSON, the chips and
     * the results are refreshed and the sheet closes.
     */
    private void applyNumericFilter(se.bratato.api.models.response.NumericFilter numericFilter, BottomSheetDialog sheetDialog, NumericFilter appliedFilter) {
        this.ensureFilterLists();
        this.removeFilterOfType(NumericFilter.class, numericFilter.getKey());
        this.selectedFilters.add(appliedFilter);
        if (appliedFilter.getMinimum() != null) {
            this.formatNumber(appliedFilter.getMinimum());
        }
        if (appliedFilter.getMinimum() != null) {
            appliedFilter.getMaximum();
        }
        if (appliedFilter.getMaximum() != null) {
            this.formatNumber(appliedFilter.getMaximum());
        }
        "mileage".equalsIgnoreCase(numericFilter.getKey());
        if (appliedFilter.getMinimum() == null && appliedFilter.getMaximum() == null) {
            this.filterLabelMap.put(numericFilter.getLabel(), null);
        } else {
            String minPart = appliedFilter.getMinimum() == null ? "..." : this.formatNumber(appliedFilter.getMinimum());
            String maxPart = appliedFilter.getMaximum() != null ? this.formatNumber(appliedFilter.getMaximum()) : "...";
            String rangeText = numericFilter.getLabel() + ": " + minPart + " - " + maxPart;
            this.filterLabelMap.put(numericFilter.getLabel(), rangeText);
        }

        this.getQuery().setFilters(JsonUtils.toJson(this.selectedFilters));
        this.rebuildFilterChips();
        this.notifySearchChanged();
        sheetDialog.dismiss();
    }

    /**
     * Needs both server bounds, since they are unboxed. Years run from newest to oldest, so bounds
     * 2000 and 2003 give 2003, 2002, 2001, 2000. Any model-year range already selected is passed
     * in as whole years.
     */
    private void showModelYearSheet(final se.bratato.api.models.response.NumericFilter numericFilter) {
        List years = new ArrayList();

        for (int year = numericFilter.getMaximum().intValue(); year >= numericFilter.getMinimum().intValue(); --year) {
            years.add(Integer.valueOf(year));
        }

        this.ensureFilterLists();
        Integer selectedMin = null;
        Integer selectedMax = null;
        Iterator iterator = this.selectedFilters.iterator();

        while (iterator.hasNext()) {
            Filter filter = (Filter) iterator.next();
            if (filter instanceof NumericFilter && filter.getKey().equals(numericFilter.getKey())) {
                Double min = ((NumericFilter) filter).getMinimum();
                Double max = ((NumericFilter) filter).getMaximum();
                selectedMin = min != null ? Integer.valueOf(min.intValue()) : null;
                selectedMax = max != null ? Integer.valueOf(max.intValue()) : null;
                break;
            }
        }

        ModelYearFilterDialog dialog = new ModelYearFilterDialog(this.getContext(), this.getQuery(), years, selectedMin, selectedMax, (min, max) -> {
            applyNumericRange(numericFilter, min, max);
        });
        dialog.show();
    }

    /**
     * A range is stored only when both years are given and min is not after max. 2010 and 2015
     * become "<label>: 2010 - 2015"; any other input clears the filter and the chip. Either way
     * the JSON, chips and results are refreshed.
     */
    private void applyNumericRange(se.bratato.api.models.response.NumericFilter numericFilter, Integer min, Integer max) {
        ensureFilterLists();
        removeFilterOfType(NumericFilter.class, numericFilter.getKey());
        if (min != null && max != null && min.intValue() <= max.intValue()) {
            NumericFilter rangeFilter = new NumericFilter((double) min.intValue(), (double) max.intValue(),
                    numericFilter.getKey());
            selectedFilters.add(rangeFilter);
            filterLabelMap.put(numericFilter.getLabel(), numericFilter.getLabel() + ": " + min + " - " + max);
        } else {
            filterLabelMap.put(numericFilter.getLabel(), null);
        }
        getQuery().setFilters(JsonUtils.toJson(selectedFilters));
        rebuildFilterChips();
        notifySearchChanged();
    }

    private void showTreeFilter(TreeFilter treeFilter, List treeValues) {
        TreeFilterListener listener = new TreeFilterListener() {
            @Override
            public void onCleared(String label) {
                String key = (String) SearchResultsFragment.this.labelToKeyMap.get(label);

                if (key == null) {
                    Iterator candidates = SearchResultsFragment.this.responseFilters.iterator();

                    while (candidates.hasNext()) {
                        se.bratato.api.models.response.Filter candidate = (se.bratato.api.models.response.Filter) candidates.next();
                        if (candidate.getLabel() != null && candidate.getLabel().equals(label)) {
                            key = candidate.getKey();
                            break;
                        }
                    }
                }

                Iterator iterator;
                Filter selectedFilter;
                if (key != null) {
                    iterator = SearchResultsFragment.this.selectedFilters.iterator();

                    while (iterator.hasNext()) {
                        selectedFilter = (Filter) iterator.next();
                        if (selectedFilter instanceof se.bratato.api.models.request.TreeFilter && key.equals(selectedFilter.getKey())) {
                            iterator.remove();
                        }
                    }
                } else {
                    iterator = SearchResultsFragment.this.selectedFilters.iterator();

                    while (iterator.hasNext()) {
                        selectedFilter = (Filter) iterator.next();
                        if (selectedFilter instanceof se.bratato.api.models.request.TreeFilter) {
                            iterator.remove();
                        }
                    }
                }

                SearchResultsFragment.this.selectedValues.clear();
                SearchResultsFragment.this.filterLabelMap.put(label, null);
                SearchResultsFragment.this.getQuery().setFilters(!SearchResultsFragment.this.selectedFilters.isEmpty() ? JsonUtils.toJson(SearchResultsFragment.this.selectedFilters.toArray()) : null);
                SearchResultsFragment.this.rebuildFilterChips();
                SearchResultsFragment.this.notifySearchChanged();
            }

            @Override
            public void onSelected(String label, String value, se.bratato.api.models.request.TreeFilter updatedFilter) {
                SearchResultsFragment.this.addSelectedValue(label, value);
                SearchResultsFragment.this.ensureFilterLists();
                SearchResultsFragment.this.removeMatchingTreeFilter(updatedFilter);
                SearchResultsFragment.this.selectedFilters.add(updatedFilter);
                SearchResultsFragment.this.getQuery().setFilters(JsonUtils.toJson(SearchResultsFragment.this.selectedFilters));
                SearchResultsFragment.this.notifySearchChanged();
            }
        };
        TreeFilterSheet.showTreeFilterSheet(this.getContext(), this.getQuery(), treeFilter, treeValues, listener);
    }

    /**
     * Removes only exact twins: same key, values, child key and child values. Tree filters with
     * the same key but different values are kept alongside.
     */
    private void removeMatchingTreeFilter(se.bratato.api.models.request.TreeFilter newFilter) {
        Iterator iterator = this.selectedFilters.iterator();

        while (iterator.hasNext()) {
            Filter filter = (Filter) iterator.next();
            if (filter instanceof se.bratato.api.models.request.TreeFilter) {
                se.bratato.api.models.request.TreeFilter f = (se.bratato.api.models.request.TreeFilter) filter;
                if (f.getKey().equals(newFilter.getKey()) && Objects.equals(f.getValues(), newFilter.getValues()) && Objects.equals(f.getChildKey(), newFilter.getChildKey()) && Objects.equals(f.getChildValues(), newFilter.getChildValues())) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Turns the server tree into sheet options. A value gets child options only when it reports
     * children and the list is non-empty; child options never have children of their own.
     */
    private List buildTreeValues(TreeFilter response) {
        List list = new ArrayList();
        for (TreeFilter.Value value : response.getValues()) {
            boolean hasChild = value.hasChild();
            List children;
            if (hasChild && value.getChildren() != null && !value.getChildren().isEmpty()) {
                children = new ArrayList();
                for (TreeFilter.Child child : value.getChildren()) {
                    children.add(new TreeOption(child.getKey(), child.getLabel(), null, null, false));
                }
            } else {
                children = null;
            }

            list.add(new TreeOption(value.getKey(), value.getLabel(), null, children, hasChild));
        }

        return list;
    }

    /**
     * Returns the values of the first selected enum filter with this key, or an empty list when
     * there is none or no selection list exists.
     */
    private List selectedEnumValues(String key) {
        if (selectedFilters == null) {
            return Collections.emptyList();
        } else {
            Iterator iterator = selectedFilters.iterator();

            Filter f;
            do {
                if (!iterator.hasNext()) {
                    return Collections.emptyList();
                }

                f = (Filter) iterator.next();
            } while (!(f instanceof se.bratato.api.models.request.EnumFilter) || !f.getKey().equals(key));

            return ((se.bratato.api.models.request.EnumFilter) f).getValues();
        }
    }

    /**
     * Prints numbers without needless decimals or exponents: 2015.0 gives "2015", 1.50 gives
     * "1.5", and 1.0E7 gives "10000000". BigDecimal.valueOf rejects NaN and infinities, so those
     * go to the fallback, which prints whole values as ints.
     */
    private String formatNumber(Double value) {
        if (value == null) {
            return "";
        } else {
            try {
                BigDecimal bd = BigDecimal.valueOf(value.doubleValue());
                return bd.stripTrailingZeros().toPlainString();
            } catch (Exception e) {
                return value.doubleValue() == Math.floor(value.doubleValue()) ? String.valueOf(value.intValue()) : String.valueOf(value);
            }
        }
    }

    /**
     * Removes only the first filter of this class and key. The edit paths remove before they add,
     * which keeps at most one filter per class and key in the list.
     */
    private void removeFilterOfType(Class clazz, String key) {
        if (selectedFilters != null) {
            Iterator iterator = selectedFilters.iterator();

            while (iterator.hasNext()) {
                Filter f = (Filter) iterator.next();
                if (clazz.isInstance(f) && f.getKey().equals(key)) {
                    iterator.remove();
                    break;
                }
            }

        }
    }

    /**
     * Null lists are replaced with empty ones so later add and iterate calls work. Existing lists
     * are kept as they are.
     */
    private void ensureFilterLists() {
        if (selectedFilters == null) {
            selectedFilters = new ArrayList();
        }

        if (filters == null) {
            filters = new ArrayList();
        }

    }

    private void setApplyCount(NumericFilterView view, Integer count) {
        view.setApplyButtonText(this.getString(R.string.show_ads_with_count, count));
    }

    private void updateApplyButtonText(NumericFilterView view, Integer count) {
        view.setApplyButtonText(this.getString(R.string.show_ads_with_count, count));
    }

    private static void dismissNumericSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private void requestFilters(Consumer callback) {
        fetchResultCount(callback);
    }

    /**
     * Builds a separate Query for counting, so the shown search is not changed. It copies
     * location, category, text and poster and promotion flags, uses the category's default ad type
     * rather than the current adType, asks the server to skip ads, and sends the staged
     * selectedFilters. A missing total or a failed request reports 0.
     */
    public void fetchResultCount(Consumer callback) {
        Query query = new Query();
        query.setLocation(this.getQuery().getLocation());
        query.setCategory(this.getQuery().getCategory());
        query.setUrgentFilter(this.getQuery().getUrgentFilter());
        query.setQuery(this.getQuery().getQuery());
        query.setByPayingMember(this.getQuery().getByPayingMember());
        query.setByAuthDealer(this.getQuery().getByAuthDealer());
        query.setByFeaturedMember(this.getQuery().isByFeaturedMember());

        if (this.getQuery().getCategory() != null) {
            query.setType(CategoryRegistry.INSTANCE.getCategoryById(this.getQuery().getCategory()).getDefaultAdType());
        }
        query.setSkipAds(true);
        query.setFilters(this.selectedFilters != null && !this.selectedFilters.isEmpty() ? JsonUtils.toJson(this.selectedFilters) : null);
        ApiWrapper.getSerp(query.asHttpQuery()).subscribe(
                response -> acceptTotalCount(callback, (GetSerp) response),
                error -> acceptZeroCount(callback, (Throwable) error));
    }

    private void clearLocationFilter() {
        // Does nothing when no location is set, so no reload or analytics event fires.
        if (getQuery().getLocation() != null) {
            getQuery().setLocation(null);
            filterLabelMap.put("location", null);
            adapter.load(LoadType.NEW);

            Integer category = getQuery().getCategory();

            trackCategoryLocation(null, category);
            int catId = category != null ? category : 0;
            WebEngageTracker.trackAdEvent(WebEngageTracker.AnalyticsEvent.CATEGORY_VIEWED, catId, 0, null);
            Analytics2.eventTracker.logCategoryEvent("view_item_list", catId, 0, new Bundle());
        }
    }

    private void applyLocation(LocationTree.LocationNode location) {
        // Reloads and stores the location as the account default only when the id actually
        // changes. notifySearchChanged at the end reloads in every case, including a null
        // location, which just clears the filter.
        if (location != null) {
            Integer locId = location.getId();
            if (getQuery().getLocation() == null || !getQuery().getLocation().equals(locId)) {
                getQuery().setLocation(locId);
                AccountManager.INSTANCE.setDefaultLocation(location);
                adapter.load(LoadType.NEW);
            }
        } else {
            getQuery().setLocation(null);
        }

        isSavedSearch = false;

        Query query = getQuery();
        Integer category = query.getCategory();
        Integer locationId = query.getLocation();

        trackCategoryLocation(locationId, category);
        int catId = category != null ? category : 0;
        int locId2 = locationId != null ? locationId : 0;
        WebEngageTracker.trackAdEvent(WebEngageTracker.AnalyticsEvent.CATEGORY_VIEWED, catId, locId2, null);
        Analytics2.eventTracker.logCategoryEvent("view_item_list", catId, locId2, new Bundle());
        this.notifySearchChanged();
    }

    private void trackCategoryLocation(Integer location, Integer category) {
        SearchTracker.INSTANCE.trackLocationCategory(getContext(), location != null ? location : 0, category != null ? category : 0);
    }

    private void openLocationPicker() {
        Intent intent = LocationPickerActivity.createIntent(requireContext(), getQuery());
        // Request code 2001 is matched in onActivityResult, which applies the picked location.
        startActivityForResult(intent, 2001);
    }

    /**
     * Shows at most two radio options, labeled from the category's first two ad types; the second
     * is hidden if the category has only one. The category must be set and have at least one ad
     * type. The current adType decides which option starts checked, with the first as fallback.
     */
    private void showAdTypeDialog() {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this.requireContext(), R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(this.requireContext()).inflate(R.layout.layot_ad_type, (ViewGroup) null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupTypeOfAd);
        RadioButton forSale = (RadioButton) view.findViewById(R.id.radioForSale);
        RadioButton want = (RadioButton) view.findViewById(R.id.radioWanted);
        Integer categoryId = this.getQuery().getCategory();
        int catId = categoryId;
        List adTypes = CategoryRegistry.INSTANCE.getCategoryById(categoryId).getAllAdTypes();
        if (adTypes.size() > 0) {
            forSale.setText(this.getString(AdTypeLabelResolver.resolveLabel((AdType) adTypes.get(0), catId)));
        }

        if (adTypes.size() > 1) {
            want.setText(this.getString(AdTypeLabelResolver.resolveLabel((AdType) adTypes.get(1), catId)));
            want.setVisibility(0);
        } else {
            want.setVisibility(8);
        }

        if (this.adType == adTypes.get(0)) {
            forSale.setChecked(true);
        } else if (adTypes.size() > 1 && this.adType == adTypes.get(1)) {
            want.setChecked(true);
        } else {
            forSale.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onAdTypeChanged(adTypes, catId, sheetDialog, group, checkedId);
        });
        view.findViewById(R.id.ivExpandAdType).setOnClickListener((v) -> {
            dismissTypeSheet(sheetDialog, v);
        });
        sheetDialog.setContentView(view);
        sheetDialog.show();
    }

    /**
     * Every broad change ends here: adType goes into the Query, skipAds is set back to false, the
     * chips are redrawn and results load from scratch.
     */
    private void notifySearchChanged() {
        this.getQuery().setType(this.adType);
        this.getQuery().setSkipAds(false);
        this.rebuildFilterChips();
        this.adapter.load(LoadType.NEW);
    }

    private void onAdTypeChanged(List adTypes, int catId, BottomSheetDialog sheetDialog, RadioGroup group1, int checkedId) {
        // Choosing the first ad type fetches a fresh SERP for it, and loadCategoryFilters then
        // rebuilds that type's filter chips.
        if (checkedId == R.id.radioForSale && adTypes.size() > 0) {
            getQuery().setType((AdType) adTypes.get(0));
            this.adType = (AdType) adTypes.get(0);
            this.filterLabelMap.put("ad_type", this.adTypeLabel(((AdType) adTypes.get(0)).getKey()));
            ApiWrapper.getSerp(this.getQuery().asHttpQuery()).subscribe(
                    response -> this.loadCategoryFilters(catId, (GetSerp) response),
                    t -> logAdTypeFilterError((Throwable) t));
        } else if (checkedId == R.id.radioWanted && adTypes.size() > 1) {
            getQuery().setType((AdType) adTypes.get(1));
            this.adType = (AdType) adTypes.get(1);
            this.filterLabelMap.put("ad_type", this.adTypeLabel(((AdType) adTypes.get(1)).getKey()));
            // Choosing the second ad type drops all attribute filters (enum, tree, money,
            // numeric), their chips, accumulated labels and label-to-key entries.
            if (this.selectedFilters != null) {
                Iterator iterator = this.selectedFilters.iterator();

                while (iterator.hasNext()) {
                    Filter filter = (Filter) iterator.next();
                    if (filter instanceof se.bratato.api.models.request.EnumFilter
                            || filter instanceof se.bratato.api.models.request.TreeFilter
                            || filter instanceof MoneyFilter || filter instanceof NumericFilter) {
                        iterator.remove();
                    }
                }
            }
            for (se.bratato.api.models.response.Filter f : (List<se.bratato.api.models.response.Filter>) this.responseFilters) {
                this.filterLabelMap.remove(f.getLabel());
            }

            this.selectedValues.clear();
            this.responseFilters.clear();
            this.labelToKeyMap.clear();
        }

        // The Query's JSON follows what is left in selectedFilters, or null when none remain.
        getQuery().setFilters(this.selectedFilters != null && !this.selectedFilters.isEmpty() ? JsonUtils.toJson(this.selectedFilters) : null);
        this.notifySearchChanged();
        sheetDialog.dismiss();
    }

    private String allCountryLabel(Context context) {
        return context.getString(R.string.all_of_country);
    }

    private void setOrientation(int orientation) {
        mainActivity.setRequestedOrientation(orientation);
    }

    private LayoutType defaultLayoutType() {
        // With the classic flag on the default is always CLASSIC; otherwise the registry's layout
        // is used.
        return FeatureFlags.INSTANCE.isClassicLayout() ? LayoutType.CLASSIC : CategoryRegistry.INSTANCE.getSerpLayout();
    }

    private void applyLayoutType() {
        LayoutType current = layoutType;
        if (current == null) {
            current = defaultLayoutType();
        }
        layoutType = current;

        // Work happens only on a change of layout, because it swaps the adapter. The new adapter
        // starts empty, so any loaded rows are dropped and notifySearchChanged loads page one
        // again.
        if (appliedLayoutType != current) {
            Query query = getQuery();
            // Image metadata is removed for every layout and added back only for FLUID.
            query.removeImageMetaData();
            // Both decorations are removed first so exactly one applies after the switch.
            recyclerView.removeItemDecoration(fluidDecoration);
            recyclerView.removeItemDecoration(classicDecoration);
            switch (layoutType) {
                case CLASSIC:
                    adapter = new AdListAdapter(getContext(), query, adapterListener);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    scrollListener = new LoadMoreListener(linearLayoutManager);
                    recyclerView.addItemDecoration(classicDecoration);
                    setOrientation(-1);
                    break;
                case SINGLE_COLUMN:
                    adapter = new SingleColumnAdapter(getContext(), query, adapterListener);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    scrollListener = new LoadMoreListener(linearLayoutManager);
                    recyclerView.addItemDecoration(fluidDecoration);
                    setOrientation(1);
                    break;
                case FLUID:
                    query.addImageMetaData();
                    adapter = new FluidAdAdapter(getContext(), query, adapterListener);
                    recyclerView.setLayoutManager(staggeredLayoutManager);
                    scrollListener = new LoadMoreListener(staggeredLayoutManager);
                    recyclerView.addItemDecoration(fluidDecoration);
                    setOrientation(1);
                    break;
                default:
                    break;
            }
            // The new scroll listener is built around the new layout manager, so page detection
            // follows the active layout.
            recyclerView.addOnScrollListener(scrollListener);
            adapter.setStateListener(loadStateListener);
            adapter.setAutoLoad(false);
            adapter.setLayoutType(layoutType);
            recyclerView.setAdapter(adapter);
            appliedLayoutType = layoutType;

            notifySearchChanged();
        }
    }

    /**
     * Shows only the layouts the category lists. Names are compared in lower case with aliases, so
     * ["Grid", "Classic"] shows grid and list but hides big card. A category with no list shows
     * all three, and the current layout's option gets the selected background.
     */
    private void showLayoutOptions() {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        List layoutOptions = null;
        View view = inflater.inflate(R.layout.layout_type_option, null);
        LinearLayout gridOption = (LinearLayout) view.findViewById(R.id.optionGrid);
        LinearLayout listOption = (LinearLayout) view.findViewById(R.id.optionList);
        LinearLayout bigCardOption = (LinearLayout) view.findViewById(R.id.optionBigCard);
        if (getQuery() != null && getQuery().getCategory() != null) {
            CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById(getQuery().getCategory());
            if (category != null) {
                layoutOptions = category.getLayoutOptions();
            }
        }
        boolean showGrid;
        boolean showList;
        boolean showBigCard;
        if (layoutOptions != null && !layoutOptions.isEmpty()) {
            List<String> lowered = new ArrayList<>();
            for (String option : (List<String>) layoutOptions) {
                if (option != null) {
                    lowered.add(option.toLowerCase());
                }
            }
            showGrid = lowered.contains("fluid") || lowered.contains("grid");
            showList = lowered.contains("classic") || lowered.contains("list");
            showBigCard = lowered.contains("single_column") || lowered.contains("single-column")
                    || lowered.contains("singlecolumn") || lowered.contains("single");
        } else {
            showGrid = true;
            showList = true;
            showBigCard = true;
        }
        if (gridOption != null) {
            gridOption.setVisibility(showGrid ? 0 : 8);
        }
        if (listOption != null) {
            listOption.setVisibility(showList ? 0 : 8);
        }
        if (bigCardOption != null) {
            bigCardOption.setVisibility(showBigCard ? 0 : 8);
        }
        if (gridOption != null && gridOption.getVisibility() == 0) {
            setOptionBackground(gridOption,
                    layoutType == LayoutType.FLUID ? R.drawable.layout_type_selected_bg
                    : R.drawable.type_of_ad_toggle_seletor);
            gridOption.setOnClickListener(v -> this.selectFluidLayout(sheetDialog, v));
        }
        if (listOption != null && listOption.getVisibility() == 0) {
            setOptionBackground(listOption,
                    layoutType == LayoutType.CLASSIC ? R.drawable.layout_type_selected_bg
                    : R.drawable.type_of_ad_toggle_seletor);
            listOption.setOnClickListener(v -> this.selectClassicLayout(sheetDialog, v));
        }
        if (bigCardOption != null && bigCardOption.getVisibility() == 0) {
            setOptionBackground(bigCardOption,
                    layoutType == LayoutType.SINGLE_COLUMN ? R.drawable.layout_type_selected_bg
                    : R.drawable.type_of_ad_toggle_seletor);
            bigCardOption.setOnClickListener(v -> this.selectSingleColumnLayout(sheetDialog, v));
        }
        view.findViewById(R.id.ivExpandLayout).setOnClickListener(v -> dismissLayoutSheet(sheetDialog, v));
        sheetDialog.setContentView(view);
        sheetDialog.show();
    }

    private void setOptionBackground(View view, int backgroundRes) {
        view.setBackgroundResource(backgroundRes);
    }

    private void selectFluidLayout(BottomSheetDialog sheetDialog, View view) {
        this.selectLayout(LayoutType.FLUID, sheetDialog);
    }

    private void selectClassicLayout(BottomSheetDialog sheetDialog, View view) {
        this.selectLayout(LayoutType.CLASSIC, sheetDialog);
    }

    private void selectSingleColumnLayout(BottomSheetDialog sheetDialog, View view) {
        this.selectLayout(LayoutType.SINGLE_COLUMN, sheetDialog);
    }

    /**
     * The layout is switched first, so the chip label reads the new layoutType.
     */
    private void selectLayout(LayoutType type, BottomSheetDialog sheetDialog) {
        layoutType = type;
        applyLayoutType();
        filterLabelMap.put("layout", getString(layoutType.getLabelResourceId()));
        rebuildFilterChips();
        sheetDialog.dismiss();
    }

    private void showPromotedSheet() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.promoted_listings, null);
        BottomSheetDialog sheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme);
        sheetDialog.setContentView(view);
        CheckBox urgentBox = (CheckBox) view.findViewById(R.id.checkboxUrgent);
        CheckBox featuredBox = (CheckBox) view.findViewById(R.id.checkboxFeatured);
        TextView resetButton = (TextView) view.findViewById(R.id.tvRest);
        TextView showButton = (TextView) view.findViewById(R.id.btnShow);
        TextView closeButton = (TextView) view.findViewById(R.id.buttonClose);
        // The chip value is the comma-joined labels that applyPromoted wrote.
        String promoted = (String) filterLabelMap.get("promoted_listings");
        if (getQuery().getCategory() != null) {
            int colorRes = ThemeHelper.isJobsTheme(getQuery().getCategory()) ? R.color.primary_blue : R.color.primary_green;
            CompoundButtonCompat.setButtonTintList(urgentBox,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
        }
        if (promoted != null && !promoted.isEmpty()) {
            List selected = Arrays.asList(promoted.split(","));
            // When the sheet opens with urgent selected, the urgent flag is set on the Query again
            // and a count is requested for that state.
            if (selected.contains(getString(R.string.urgent))) {
                urgentBox.setChecked(true);
                getQuery().setUrgentFilter(Boolean.TRUE);
                debounceApply(count -> showUrgentCount(showButton, (Integer) count));
            }
            if (selected.contains(getString(R.string.featured))) {
                featuredBox.setChecked(true);
            }
        }
        closeButton.setOnClickListener(v -> dismissPromotedSheet(sheetDialog, v));
        urgentBox.setOnCheckedChangeListener((button, checked) -> onUrgentChecked(showButton, button, checked));
        resetButton.setOnClickListener(v -> resetPromotedChecks(urgentBox, featuredBox, v));
        showButton.setOnClickListener(v -> applyPromoted(urgentBox, featuredBox, sheetDialog, v));
        if (getQuery().getCategory() != null) {
            styleResetButton(getQuery().getCategory(), view.getContext(), showButton, resetButton);
        }
        debounceApply(count -> showPromotedCount(showButton, (Integer) count));
        sheetDialog.show();
    }

    private static void resetPromotedChecks(CheckBox urgentBox, CheckBox featuredBox, View view) {
        // setChecked fires the urgent box's change listener when its state changes, so unchecking
        // it also clears the urgent flag on the Query.
        urgentBox.setChecked(false);
        featuredBox.setChecked(false);
    }

    private void onUrgentChecked(TextView showButton, CompoundButton button, boolean checked) {
        // Writes the urgent flag to the Query at once, so the debounced count reflects it before
        // Apply.
        getQuery().setUrgentFilter(checked);
        debounceApply(count -> showUrgentToggleCount(showButton, (Integer) count));
    }

    /**
     * Urgent is written here only when checked; an unchecked box leaves the value onUrgentChecked
     * wrote. Featured becomes TRUE or null. The chip value is joined with "," and no space,
     * matching the split in showPromotedSheet. The results reload without notifySearchChanged, so
     * adType is not copied again.
     */
    private void applyPromoted(CheckBox urgentBox, CheckBox featuredBox, BottomSheetDialog sheetDialog, View view) {
        boolean urgentChecked = urgentBox.isChecked();
        boolean featuredChecked = featuredBox.isChecked();
        List selected = new ArrayList<>();
        if (urgentChecked) {
            selected.add(getString(R.string.urgent));
            getQuery().setUrgentFilter(Boolean.TRUE);
        }
        if (featuredChecked) {
            selected.add(getString(R.string.featured));
        }
        getQuery().setByFeaturedMember(featuredChecked ? Boolean.TRUE : null);
        String joined = TextUtils.join(",", selected);
        filterLabelMap.put("promoted_listings", joined);
        rebuildFilterChips();
        adapter.load(LoadType.NEW);
        sheetDialog.dismiss();
    }

    private void showUrgentCount(TextView view, Integer count) {
        view.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showUrgentToggleCount(TextView view, Integer count) {
        view.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showPromotedCount(TextView view, Integer count) {
        view.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showPosterTypeSheet() {
        View view = LayoutInflater.from(this.requireContext()).inflate(R.layout.type_of_poster_popup, (ViewGroup) null);
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this.requireContext(), R.style.BottomSheetDialogTheme);
        sheetDialog.setContentView(view);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupPosterType);
        TextView resetAll = (TextView) view.findViewById(R.id.tvRest);
        TextView posterTypeBtn = (TextView) view.findViewById(R.id.btnShow);
        TextView closeButton = (TextView) view.findViewById(R.id.buttonClose);
        // A one-element array, so the listener lambdas can replace the label text.
        String[] posterLabelHolder = new String[]{getString(R.string.all_posters)};
        String posterType = (String) filterLabelMap.get("type_of_poster");
        int selectedType;
        // The stored value is one of the digit strings this class writes; posterTypeIndex starts
        // from it so confirming without a change keeps it.
        if (posterType != null) {
            selectedType = Integer.parseInt(posterType);
        } else {
            selectedType = -1;
        }
        posterTypeIndex = selectedType;
        // Radio buttons are checked before the change listener is attached, so this initial check
        // does not touch the Query.
        if (selectedType == 1) {
            radioGroup.check(R.id.radioMembers);
        } else if (selectedType == 2) {
            radioGroup.check(R.id.radioAuthorizedAgent);
        } else if (selectedType == 3) {
            radioGroup.check(R.id.radioNonMembers);
        } else {
            radioGroup.check(R.id.radioAllPosters);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            this.onPosterTypeSelected(posterLabelHolder, posterTypeBtn, group, checkedId);
        });
        resetAll.setOnClickListener((v) -> {
            this.onAllPostersSelected(radioGroup, posterLabelHolder, v);
        });
        closeButton.setOnClickListener((v) -> {
            dismissPosterSheet(sheetDialog, v);
        });
        posterTypeBtn.setOnClickListener((v) -> {
            this.onPosterConfirmed(sheetDialog, v);
        });
        debounceApply(count -> showPosterCount(posterTypeBtn, (Integer) count));
        if (getQuery().getCategory() != null) {
            styleCategoryControls(getQuery().getCategory(), view.getContext(), posterTypeBtn, resetAll, radioGroup);
        }
        sheetDialog.show();
    }

    private static void dismissPosterSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private void onPosterConfirmed(BottomSheetDialog sheetDialog, View v) {
        // Stores the digit chosen in the sheet. The Query flags were already set when the radio
        // changed.
        this.filterLabelMap.put("type_of_poster", String.valueOf(this.posterTypeIndex));
        this.notifySearchChanged();
        sheetDialog.dismiss();
    }

    private void onPosterTypeSelected(String[] label, TextView postAdBtn, RadioGroup group1, int checkedId) {
        // Each choice sets the Query flags at once so the debounced count matches the choice. Only
        // one of the paying-member and authorized-dealer flags is ever active at a time.
        switch (checkedId) {
            case R.id.radioAllPosters:
                label[0] = getString(R.string.all_posters);
                posterTypeIndex = 0;
                getQuery().setByPayingMember(null);
                getQuery().setByAuthDealer(false);
                break;
            case R.id.radioAuthorizedAgent:
                label[0] = getString(R.string.auth_agent);
                posterTypeIndex = 2;
                getQuery().setByAuthDealer(true);
                getQuery().setByPayingMember(null);
                break;
            case R.id.radioMembers:
                label[0] = getString(R.string.members);
                posterTypeIndex = 1;
                getQuery().setByPayingMember(Boolean.TRUE);
                getQuery().setByAuthDealer(false);
                break;
            case R.id.radioNonMembers:
                label[0] = getString(R.string.filter_seller_type_non_member);
                posterTypeIndex = 3;
                getQuery().setByPayingMember(Boolean.FALSE);
                getQuery().setByAuthDealer(false);
                break;
            default:
                break;
        }
        debounceApply(count -> showPosterTypeCount(postAdBtn, (Integer) count));
    }

    private void onAllPostersSelected(RadioGroup group, String[] label, View v) {
        // check fires the group's change listener, which also sets index 0 and the all-posters
        // flags.
        group.check(R.id.radioAllPosters);
        label[0] = getString(R.string.all_posters);
    }

    private void showPosterTypeCount(TextView view, Integer count) {
        view.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showPosterCount(TextView view, Integer count) {
        view.setText(getString(R.string.show_ads_with_count, count));
    }

    /**
     * Builds one radio button per GetSortOption the adapter supports, in enum order, and maps
     * generated view ids back to options. The button matching the adapter's current option and
     * order is checked before the listener is attached, so opening the sheet does not trigger a
     * new search.
     */
    private void showSortSheet() {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme);
        LayoutInflater layoutInflater = getLayoutInflater();
        ColorStateList tint = null;
        View view = layoutInflater.inflate(R.layout.botom_sheet_sort, null);
        sheetDialog.setContentView(view);
        FrameLayout bottomSheet = (FrameLayout) sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(0);
        }
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupSort);
        TextView closeButton = (TextView) view.findViewById(R.id.buttonClose);
        radioGroup.removeAllViews();
        List sortOptions = adapter.getSortOptions();
        SortOption currentOption = adapter.getSortOption();
        SortOrder currentOrder = adapter.getSortOrder();
        Map radioIdToSortOption = new HashMap<>();
        if (getQuery().getCategory() != null) {
            int colorRes = ThemeHelper.isJobsTheme(getQuery().getCategory()) ? R.color.primary_blue : R.color.primary_green;
            tint = ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes));
        }
        int checkedId = -1;
        for (GetSortOption option : GetSortOption.values()) {
            if (sortOptions.contains(option.getSortOption())) {
                RadioButton button = new RadioButton(requireContext());
                button.setText(getString(option.getLabelResourceId()));
                int viewId = View.generateViewId();
                button.setId(viewId);
                button.setTag(option);
                radioGroup.addView(button);
                if (tint != null) {
                    CompoundButtonCompat.setButtonTintList(button, tint);
                }
                radioIdToSortOption.put(viewId, option);
                if (currentOption != null && currentOrder != null && option.getSortOption() == currentOption
                        && option.getOrder() == currentOrder) {
                    checkedId = viewId;
                }
            }
        }
        if (checkedId != -1) {
            radioGroup.check(checkedId);
        }
        radioGroup.setOnCheckedChangeListener((group, id) -> {
            this.onSortSelected(radioIdToSortOption, sheetDialog, group, id);
        });
        closeButton.setOnClickListener((v) -> {
            dismissSortSheet(sheetDialog, v);
        });
        sheetDialog.show();
    }

    private void onSortSelected(Map optionMap, BottomSheetDialog sheetDialog, RadioGroup group1, int checkedId) {
        GetSortOption sortOption = (GetSortOption) optionMap.get(checkedId);
        if (sortOption == null) {
            return;
        }

        // The chip label, the Query's sort and order, and a fresh load are updated together; an
        // unmapped id changes nothing.
        this.filterLabelMap.put("sort_by", this.getString(sortOption.getLabelResourceId()));
        this.getQuery().setSort(sortOption.getSortOption()).setOrder(sortOption.getOrder());
        this.adapter.load(LoadType.NEW);
        this.rebuildFilterChips();
        sheetDialog.dismiss();
    }

    /**
     * Only relevance or newest-first can come out. A query sorted by relevance maps to relevance
     * descending; any other sort, or none, maps to date descending.
     */
    private GetSortOption currentSortOption() {
        SortOption sort;
        if (this.getQuery() != null) {
            sort = this.getQuery().getSort();
            if (sort == SortOption.RELEVANCE) {
                return GetSortOption.getGetSortOption(SortOption.RELEVANCE, SortOrder.DESC);
            }
        }

        return GetSortOption.getGetSortOption(SortOption.DATE, SortOrder.DESC);
    }

    /**
     * Turns the stored digit into a label: "1" members, "2" authorized agent, "3" non-members.
     * Empty, non-numeric or any other value gives all posters.
     */
    private String posterTypeLabel(String posterType) {
        if (TextUtils.isEmpty(posterType)) {
            return this.getString(R.string.all_posters);
        } else {
            int type;
            try {
                type = Integer.parseInt(posterType);
            } catch (NumberFormatException e) {
                return this.getString(R.string.all_posters);
            }

            String label;
            switch (type) {
                case 1:
                    label = this.getString(R.string.members);
                    break;
                case 2:
                    label = this.getString(R.string.auth_agent);
                    break;
                case 3:
                    label = this.getString(R.string.filter_seller_type_non_member);
                    break;
                default:
                    label = this.getString(R.string.all_posters);
            }

            return label;
        }
    }

    /**
     * The notice shows only when a location is selected and the adapter reports results from all
     * locations. The named placeholders fill in the place name and the all-of-country text, and
     * that text is set in bold.
     */
    private void updateLocationTitle(boolean isLastAdVisible) {
        Integer locationId = this.getQuery().getLocation();
        if (locationId != null && isLastAdVisible) {
            String[] args = new String[4];
            args[0] = "selected_location";
            args[1] = LocationRepository.INSTANCE.getLocationById(locationId).getName();
            args[2] = "all_of_country";
            String allCountry = StringResources.getString(R.string.all_of_country);
            args[3] = allCountry;
            String text = StringResources.formatNamed(R.string.serp_result_from_all_location, args);
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            int start = text.indexOf(allCountry);
            int end = allCountry.length() + start;
            spannable.setSpan(new StyleSpan(1), start, end, 33);
            this.allLocationResultView.setText(spannable);
            ViewUtils.setVisible(this.allLocationResultView, true);
        } else {
            ViewUtils.setVisible(this.allLocationResultView, false);
        }

    }

    private void setBuyNowVisible(boolean visible) {
        ViewUtils.setVisible(this.buyNowFilterContainer, visible);
    }

    /**
     * The parameter carries the total result count as text, or "" while loading. A text query
     * shows "query (count)" with a clear button. A category shows its name and category colours.
     * Otherwise the plain all-results title appears, with the app bar helper hidden.
     */
    private void updateToolbar(String location) {
        final String query = getQuery().getQuery();
        Integer category = getQuery().getCategory();

        searchResultsText.setOnClickListener(null);
        updateSaveSearchButton();

        int bgColor;

        // A blank or whitespace-only query counts as no query.
        if (query != null && query.trim().length() > 0) {
            mainActivity.getActionBarHelper().setShowing(true);
            ViewUtils.setVisibilityAll(View.VISIBLE, searchResultsText, clearSearchView);
            ViewUtils.setVisible(homeAllResultsContainer, false);

            searchResultsText.setText(buildToolbarTitle(query.trim(), location));
            searchResultsText.setOnClickListener(SearchResultsFragment.this::openSearchVertical);

            if (category != null) {
                ThemeHelper.ThemeKind kind = ThemeHelper.parseThemeKind(category);

                bgColor = (ThemeHelper.ThemeKind.JOBS != kind ? R.attr.primary_green : R.attr.primary_blue);
                toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(mainActivity, bgColor));
            }

            return;
        }

        if (category != null) {
            mainActivity.getActionBarHelper().setShowing(true);
            ViewUtils.setVisible(searchResultsText, true);
            ViewUtils.setVisibilityAll(View.GONE, homeAllResultsContainer, clearSearchView);

            String categoryName = categoryTitle(category);
            searchResultsText.setText(buildToolbarTitle(categoryName, location));

            ThemeHelper.ThemeKind kind = ThemeHelper.parseThemeKind(category);
            bgColor = (ThemeHelper.ThemeKind.JOBS != kind ? R.attr.primary_green : R.attr.primary_blue);
            toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(mainActivity, bgColor));
            int iconRes = (ThemeHelper.ThemeKind.JOBS == kind ? R.drawable.refine_button_job : R.drawable.new_filter);
            filterButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);

            return;
        }

        mainActivity.getActionBarHelper().setShowing(false);
        ViewUtils.setVisibilityAll(View.GONE, searchResultsText, clearSearchView);
        ViewUtils.setVisible(homeAllResultsContainer, true);

        String displayLocation;

        // The count must be a plain integer string; it selects the plural form of the results
        // text.
        if (location.length() != 0) {
            int catCount = Integer.parseInt(location);
            displayLocation = StringResources.getPlural(R.plurals.toolbar_serp_result, catCount);
        } else {
            displayLocation = location;
        }

        allResultsText.setText(AdTextUtils.localize(FeatureFlags.INSTANCE.getLocale(), displayLocation));
        toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(mainActivity, R.attr.primary_green));
    }

    /**
     * Enlarges and bolds everything before the last "(" of the localized title, so the query or
     * category name stands out from the count. For a title like "Cars (20 ads)" the spans cover
     * "Cars ". The formatted string must contain "(".
     */
    private Spannable buildToolbarTitle(String query, String count) {
        int total = count.length() == 0 ? 0 : Integer.parseInt(count);
        String fullTitle = AdTextUtils.localize(
                FeatureFlags.INSTANCE.getLocale(),
                StringResources.formatNamed(
                        R.string.toolbar_serp_query_result,
                        "query", query,
                        "result", StringResources.getPlural(R.plurals.toolbar_serp_result, total)
                )
        );

        SpannableString result = new SpannableString(fullTitle);
        result.setSpan(new RelativeSizeSpan(1.5F), 0, fullTitle.lastIndexOf("("), 33);
        result.setSpan(new StyleSpan(1), 0, fullTitle.lastIndexOf("("), 33);
        return result;
    }

    /**
     * Child 0 of the pill row is kept and the rest are rebuilt from selectedFilters, with one pill
     * per selected enum value, money range, numeric range or tree value. The row is shown only
     * when at least one pill follows child 0.
     */
    protected void rebuildFilterPills() {
        if (filterPillsLayout.getChildCount() > 1) {
            ViewGroup pillsLayout = filterPillsLayout;
            pillsLayout.removeViews(1, pillsLayout.getChildCount() - 1);
        }

        if (selectedFilters != null && !selectedFilters.isEmpty() && filters != null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            for (Filter filter : (List<Filter>) selectedFilters) {
                if (filter instanceof se.bratato.api.models.request.EnumFilter) {
                    EnumFilter enumFilterResponse = null;
                    for (se.bratato.api.models.response.Filter responseFilter
                            : (List<se.bratato.api.models.response.Filter>) filters) {
                        if (responseFilter.getType().equals("enum") && responseFilter.getKey().equals(filter.getKey())) {
                            enumFilterResponse = (EnumFilter) responseFilter;
                            break;
                        }
                    }
                    if (enumFilterResponse == null) {
                        continue;
                    }
                    // Every selected enum key that matches a server value gets its own pill,
                    // "Label: ValueLabel", which removes just that value.
                    for (String enumRequestValue : ((se.bratato.api.models.request.EnumFilter) filter).getValues()) {
                        for (EnumFilter.Value enumResValue : enumFilterResponse.getValues()) {
                            if (enumResValue.getKey().equals(enumRequestValue)) {
                                String text = enumFilterResponse.getLabel() + ": " + enumResValue.getLabel();
                                View pill = ThemeUtils.inflateWithTheme(this.getActivity(), inflater).inflate(R.layout.search_result_filter_pill, filterPillsLayout, false);
                                ((TextView) pill.findViewById(R.id.filter_pill_text)).setText(text);
                                pill.findViewById(R.id.filter_pill_remove).setOnClickListener((v) -> {
                                    this.onRemoveEnumPill(pill, filter, enumRequestValue, v);
                                });
                                filterPillsLayout.addView(pill);
                            }
                        }
                    }
                    continue;
                }

                if (filter instanceof MoneyFilter) {
                    MoneyFilter moneyFilterRequest = (MoneyFilter) filter;
                    // A money pill appears only for the currency whose key equals the request's
                    // currency. Open ends are written "...".
                    if (moneyFilterRequest.getMinimum() != null || moneyFilterRequest.getMaximum() != null) {
                        se.bratato.api.models.response.MoneyFilter moneyFilterResponse = null;
                        for (se.bratato.api.models.response.Filter responseFilter
                                : (List<se.bratato.api.models.response.Filter>) filters) {
                            if (responseFilter.getType().equals("money") && responseFilter.getKey().equals(filter.getKey())) {
                                moneyFilterResponse = (se.bratato.api.models.response.MoneyFilter) responseFilter;
                                break;
                            }
                        }
                        if (moneyFilterResponse == null) {
                            continue;
                        }
                        Integer minimum = moneyFilterRequest.getMinimum();
                        Integer maximum = moneyFilterRequest.getMaximum();
                        for (se.bratato.api.models.response.MoneyFilter.Currency currencyRes : moneyFilterResponse.getCurrencies()) {
                            if (currencyRes.getKey().equals(moneyFilterRequest.getCurrency())) {
                                String min = minimum == null ? "..." : this.formatNumber(Double.valueOf(minimum.doubleValue()));
                                String max = maximum == null ? "..." : this.formatNumber(Double.valueOf(maximum.doubleValue()));
                                final String text = currencyRes.getLabel() + " " + min + " " + "-" + " " + max;
                                View pill = ThemeUtils.inflateWithTheme(this.getActivity(), inflater).inflate(R.layout.search_result_filter_pill, filterPillsLayout, false);
                                ((TextView) pill.findViewById(R.id.filter_pill_text)).setText(text);
                                pill.findViewById(R.id.filter_pill_remove).setOnClickListener((v) -> {
                                    this.onRemoveMoneyPill(pill, filter, v);
                                });
                                this.filterPillsLayout.addView(pill);
                            }
                        }
                        continue;
                    }
                }

                if (filter instanceof NumericFilter) {
                    NumericFilter numericRequest = (NumericFilter) filter;
                    if (numericRequest.getMinimum() != null || numericRequest.getMaximum() != null) {
                        for (se.bratato.api.models.response.Filter responseFilter
                                : (List<se.bratato.api.models.response.Filter>) filters) {
                            // Only the first numeric definition with the key gets a pill, because
                            // of the break below.
                            if (responseFilter.getType().equals("numeric") && responseFilter.getKey().equals(filter.getKey())) {
                                se.bratato.api.models.response.Filter numericResponse = (se.bratato.api.models.response.NumericFilter) responseFilter;
                                Double minimum = numericRequest.getMinimum();
                                Double maximum = numericRequest.getMaximum();
                                String min = minimum == null ? "..." : this.formatNumber(minimum);
                                String max = maximum == null ? "..." : this.formatNumber(maximum);
                                final String text = numericResponse.getLabel() + ":" + " " + min + " " + "-" + " " + max;
                                View pill = ThemeUtils.inflateWithTheme(this.getActivity(), inflater).inflate(R.layout.search_result_filter_pill, filterPillsLayout, false);
                                ((TextView) pill.findViewById(R.id.filter_pill_text)).setText(text);
                                pill.findViewById(R.id.filter_pill_remove).setOnClickListener((v) -> {
                                    this.onRemoveNumericPill(pill, filter, v);
                                });
                                this.filterPillsLayout.addView(pill);
                                break;
                            }
                        }
                        continue;
                    }
                }

                if (filter instanceof se.bratato.api.models.request.TreeFilter) {
                    se.bratato.api.models.request.TreeFilter treeFilterRequest = (se.bratato.api.models.request.TreeFilter) filter;
                    if (treeFilterRequest.getValues() != null && !treeFilterRequest.getValues().isEmpty()) {
                        TreeFilter treeFilterResponse = null;
                        for (se.bratato.api.models.response.Filter responseFilter
                                : (List<se.bratato.api.models.response.Filter>) filters) {
                            if (responseFilter.getType().equals("tree") && responseFilter.getKey().equals(filter.getKey())) {
                                treeFilterResponse = (TreeFilter) responseFilter;
                                break;
                            }
                        }

                        if (treeFilterResponse != null) {
                            // For each selected root, a pill "Root Child" is made for each
                            // selected child found under that root. When none of the children
                            // belong to it, the root gets a single pill of its own.
                            for (String key : treeFilterRequest.getValues()) {
                                for (TreeFilter.Value rootNode : treeFilterResponse.getValues()) {
                                    if (key.equals(rootNode.getKey())) {
                                        List<String> childKeys = treeFilterRequest.getChildValues();
                                        boolean createdAny = false;
                                        if (childKeys != null && !childKeys.isEmpty()) {
                                            for (String childKey : childKeys) {
                                                if (rootNode.getChildren() != null && !rootNode.getChildren().isEmpty()) {
                                                    for (TreeFilter.Child leaf : rootNode.getChildren()) {
                                                        if (childKey.equals(leaf.getKey())) {
                                                            final String text = rootNode.getLabel() + " " + leaf.getLabel();
                                                            View pillView = ThemeUtils.inflateWithTheme(this.getActivity(), inflater).inflate(R.layout.search_result_filter_pill, this.filterPillsLayout, false);
                                                            ((TextView) pillView.findViewById(R.id.filter_pill_text)).setText(text);
                                                            pillView.findViewById(R.id.filter_pill_remove).setOnClickListener(new TreeChildPillListener(this, pillView, filter, key, childKey, rootNode));
                                                            this.filterPillsLayout.addView(pillView);
                                                            createdAny = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Without a matching child pill the parent value gets its own pill
                                        if (!createdAny) {
                                            View pillView = ThemeUtils.inflateWithTheme(this.getActivity(), inflater).inflate(R.layout.search_result_filter_pill, this.filterPillsLayout, false);
                                            ((TextView) pillView.findViewById(R.id.filter_pill_text)).setText(rootNode.getLabel());
                                            pillView.findViewById(R.id.filter_pill_remove).setOnClickListener(new TreeValuePillListener(this, pillView, filter, key, rootNode));
                                            this.filterPillsLayout.addView(pillView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.filterPillsParent.setVisibility(this.filterPillsLayout.getChildCount() > 1 ? 0 : 8);
    }

    private void onRemoveEnumPill(View pillView, Filter filter, String filterKey, View v) {
        // The pill view goes first, so the visibility check in removeFilter counts the remaining
        // pills.
        this.filterPillsLayout.removeView(pillView);
        this.removeFilter(filter, filterKey);
    }

    private void onRemoveMoneyPill(View pillView, Filter filter, View v) {
        this.filterPillsLayout.removeView(pillView);
        this.removeFilter(filter, null);
    }

    private void onRemoveNumericPill(View pillView, Filter filter, View v) {
        this.filterPillsLayout.removeView(pillView);
        this.removeFilter(filter, null);
    }

    private void onRemoveTreeChildPill(View pillView, Filter filter, String filterKey, String childKey, TreeFilter.Value root, View v) {
        this.filterPillsLayout.removeView(pillView);
        this.removeTreeFilterValue((se.bratato.api.models.request.TreeFilter) filter, filterKey, childKey, root);
    }

    private void onRemoveTreeValuePill(View pillView, Filter filter, String filterKey, TreeFilter.Value root, View v) {
        this.filterPillsLayout.removeView(pillView);
        this.removeTreeFilterValue((se.bratato.api.models.request.TreeFilter) filter, filterKey, null, root);
    }

    /**
     * Removing a child drops it from the child list. If another remaining child still belongs to
     * the same root, the loop stops and the root stays selected. Otherwise the root key is
     * removed, and the whole tree filter goes once no roots remain. Example: root toyota with
     * children corolla and camry; removing corolla keeps toyota, and then removing camry drops the
     * filter.
     */
    private void removeTreeFilterValue(se.bratato.api.models.request.TreeFilter filter, String filterKey, String childKey, TreeFilter.Value root) {
        Iterator iterator = this.selectedFilters.iterator();

        search:
        while (iterator.hasNext()) {
            Filter f = (Filter) iterator.next();
            if (!(f instanceof se.bratato.api.models.request.TreeFilter) || !f.getKey().equals(filter.getKey())) {
                continue;
            }
            if (childKey != null) {
                se.bratato.api.models.request.TreeFilter treeFilter = (se.bratato.api.models.request.TreeFilter) f;
                treeFilter.getChildValues().remove(childKey);
                // Keep the parent value while another of its children stays selected
                for (String remaining : treeFilter.getChildValues()) {
                    for (TreeFilter.Child child : root.getChildren()) {
                        if (remaining.equals(child.getKey())) {
                            break search;
                        }
                    }
                }
            }
            se.bratato.api.models.request.TreeFilter treeFilter = (se.bratato.api.models.request.TreeFilter) f;
            treeFilter.getValues().remove(filterKey);
            if (treeFilter.getValues().isEmpty()) {
                iterator.remove();
            }
            break;
        }

        // The chip labels are not changed here; only the Query JSON, pill visibility and results
        // are refreshed.
        this.getQuery().setFilters(this.selectedFilters != null && !this.selectedFilters.isEmpty() ? JsonUtils.toJson(this.selectedFilters.toArray()) : null);
        this.filterPillsParent.setVisibility(this.filterPillsLayout.getChildCount() > 1 ? 0 : 8);
        this.adapter.load(LoadType.NEW);
    }

    /**
     * For an enum pill only that value is removed, and the filter goes when no values remain.
     * Other pills remove the exact filter object they were built from.
     */
    private void removeFilter(Filter filter, String filterKey) {
        AnalyticsTracker.trackTap("Home", "RemoveFilter");
        if (filter instanceof se.bratato.api.models.request.EnumFilter) {
            Iterator iterator = this.selectedFilters.iterator();

            while (iterator.hasNext()) {
                Filter f = (Filter) iterator.next();
                if (f instanceof se.bratato.api.models.request.EnumFilter && f.getKey().equals(filter.getKey())) {
                    se.bratato.api.models.request.EnumFilter enumFilter = (se.bratato.api.models.request.EnumFilter) f;
                    enumFilter.getValues().remove(filterKey);
                    if (enumFilter.getValues().isEmpty()) {
                        iterator.remove();
                    }
                    break;
                }
            }
        } else {
            this.selectedFilters.remove(filter);
        }

        this.getQuery().setFilters(this.selectedFilters != null && !this.selectedFilters.isEmpty() ? JsonUtils.toJson(this.selectedFilters.toArray()) : null);
        this.filterPillsParent.setVisibility(this.filterPillsLayout.getChildCount() > 1 ? 0 : 8);
        this.adapter.load(LoadType.NEW);
    }

    /**
     * Reads the query field directly, which getQuery has already filled by the time the toolbar
     * exists. Filters come from the Query's JSON, so staged selections not yet applied are not
     * saved. The urgent flag becomes the single "urgent_ad" promotion.
     */
    private SaveSearch buildSaveSearch(boolean emailNotification) {
        Search search = new Search();
        search.setCategoryId(query.getCategory());
        search.setLocationId(query.getLocation());
        search.setByPayingMember(query.getByPayingMember());
        search.setByAuthorizedDealer(query.getByAuthDealer());
        search.setByFeaturedMember(query.isByFeaturedMember());
        search.setEmailNotification(emailNotification);
        if (query.getUrgentFilter()) {
            search.setPromotions(new ArrayList<>(Collections.singletonList("urgent_ad")));
        }
        if (query.getFilters() != null) {
            search.setFilters(new ArrayList<>(Arrays.asList((Filter[]) JsonUtils.fromJson(query.getFilters(), Filter[].class))));
        }
        if (query.getType() != null) {
            search.setAdType(query.getType().getKey());
        }
        search.setQuery(query.getQuery());
        if (query.getSort() != null) {
            search.setSortOption(query.getSort().getKey());
        }
        if (query.getOrder() != null) {
            search.setSortOrder(query.getOrder().getKey());
        }
        return new SaveSearch(search);
    }

    private void saveSearch(boolean emailNotification) {
        SaveSearch saveSearch = this.buildSaveSearch(emailNotification);
        // The button's listener is removed for the request's duration so repeated taps do not save
        // twice. An error code puts the listener back, and success leaves the button in its saved
        // state.
        this.saveSearchButton.setOnClickListener(null);
        ApiWrapper.saveSearch(saveSearch).subscribe((response) -> {
            onSaveSearchSuccess((SaveSearchResponse) response);
        }, new ErrorHandler() {
            @Override
            protected void onCode(int code) {
                super.onCode(code);
                bindSaveSearchClick();
            }
        });
    }

    private void onSaveSearchSuccess(SaveSearchResponse response) {
        this.isSavedSearch = true;
        this.updateSaveSearchButton();
        Toaster toaster1 = new Toaster(BratatoApplication.appContext, MessageColor.YELLOW);
        toaster1.show(R.string.search_saved_in_your_account);
    }

    private void showSaveSearchDialog() {
        // Only the two buttons can close the dialog, since it is not cancelable. The window is
        // stretched to the dialog's full layout width.
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_save_search);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setLayout(-1, -2);
        dialog.setCancelable(false);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        TextView saveButton = (TextView) dialog.findViewById(R.id.save_search);
        CheckBox emailBox = (CheckBox) dialog.findViewById(R.id.email_notification);
        saveButton.setOnClickListener(v -> onSaveSearchConfirmed(dialog, emailBox, v));
        cancelButton.setOnClickListener(v -> dismissSaveSearchDialog(dialog, v));
        dialog.show();
    }

    private void onSaveSearchConfirmed(Dialog dialog, CheckBox emailBox, View view) {
        dialog.dismiss();
        saveSearch(emailBox.isChecked());
    }

    /**
     * Unknown keys give an empty label rather than failing.
     */
    private String adTypeLabel(String key) {
        switch (key) {
            case "to_rent":
                return this.getString(R.string.to_rent);
            case "to_buy":
                return this.getString(R.string.to_buy);
            case "to_buy_services":
                return this.getString(R.string.to_buy_services);
            case "for_rent":
                return this.getString(R.string.for_rent);
            case "for_sale":
                return this.getString(R.string.for_sale);
            case "for_sale_services":
                return this.getString(R.string.for_sale_services);
            default:
                return "";
        }
    }

    /**
     * Each stream is observed until the fragment's DESTROY event: deleted ads are removed, posted
     * ads trigger a reload, the refresh flag drives paging, conversation updates refresh the chat
     * badge, and membership changes relabel the post-ad button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Home");
        FragmentLifecycle.Event lifecycleStage = FragmentLifecycle.Event.DESTROY;
        AccountManager accountManager = AccountManager.INSTANCE;
        observe(lifecycleStage, accountManager.getAdDeleted()).subscribe(this.queryListener, this.errorHandler);
        observe(lifecycleStage, accountManager.getAdPosted()).subscribe(this.postAdListener, this.errorHandler);
        observe(lifecycleStage, FeatureFlags.INSTANCE.observeRefresh()).subscribe((isLoading) -> {
            onLoadingStateChanged((Boolean) isLoading);
        }, new ErrorHandler());

        observe(lifecycleStage, ChatManager.INSTANCE.getConversationsObservable()).subscribe((conversations) -> {
            onFilterListLoaded((List) conversations);
        }, new ErrorHandler());

        observe(lifecycleStage, accountManager.getMembershipChanged()).subscribe((o1) -> {
            updatePostAdLabel(o1);
        });
        setHasOptionsMenu(true);
    }

    private void onFilterListLoaded(List conversations) {
        updateChatIcon();
    }

    private void updateChatIcon() {
        View chat = this.chatPanel;
        if (chat != null) {
            TextView chatIcon = (TextView) chat.findViewById(R.id.chat_icon);
            if (ChatManager.INSTANCE.hasUnreadMessages()) {
                chatIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_chat_unread, 0, 0);
            } else {
                chatIcon.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.main_bottom_panel_chat_button_selector, 0, 0);
            }
        }
    }

    /**
     * The label is resolved through resources built for the app's chosen locale, so it follows the
     * in-app language rather than the system one. Members on the main site get the plain post-ad
     * text; everyone else gets the free-ad text.
     */
    private void updatePostAdLabel(Object obj) {
        Resources res = getToolbarResources(requireContext());
        int textRes = PromoVariant.Site.isMainSite() && AccountManager.INSTANCE.hasMembership() ? R.string.post_ad : R.string.post_free_ad;
        String label = res.getString(textRes);
        if (postAdText != null) {
            postAdText.setText(label);
        }

    }

    private Resources getToolbarResources(Context context) {
        Locale locale = FeatureFlags.INSTANCE.getLocale();
        // The configuration is copied, so the context's own resources keep their locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context localeContext = context.createConfigurationContext(configuration);
        return localeContext.getResources();
    }

    /**
     * With a text query or category while only one entry is on the activity's stack, this resets
     * the screen to the plain results state, expands the app bar, slides the bottom panel back and
     * returns true. In all other cases it defers to the parent. The saved flag is cleared either
     * way once the activity is known.
     */
    @Override
    public boolean isEnabled() {
        if (this.mainActivity == null) {
            return super.isEnabled();
        } else {
            this.isSavedSearch = false;
            int stackSize = this.mainActivity.getStackSize();
            Query query = getQuery();
            if (stackSize == 1 && (!StringUtils.isEmpty(query.getQuery()) || query.getCategory() != null)) {
                getQuery().setQuery(null);
                resetAllFilters();
                filterLabelMap.clear();
                filterLabelMap = defaultFilterMap();
                getQuery().setSort(SortOption.DATE);
                getQuery().setOrder(SortOrder.DESC);
                this.rebuildFilterChips();
                this.appBar.setExpanded(true, false);
                this.bottomPanel.setTranslationY(0.0F);
                return true;
            } else {
                return super.isEnabled();
            }
        }
    }

    /**
     * Default chips: location (named only for a non-zero id), category, all posters, promoted and
     * newest-first sort. As a side effect it resets the poster flags on the Query to match the "0"
     * chip.
     */
    private Map defaultFilterMap() {
        Map filterLabelMap = new LinkedHashMap<>();
        if (getQuery().getLocation() != null && getQuery().getLocation() != 0) {
            LocationTree.LocationNode location = LocationRepository.INSTANCE.getLocationById(getQuery().getLocation());
            filterLabelMap.put("location", location.getName());
        } else {
            filterLabelMap.put("location", null);
        }
        filterLabelMap.put("category", null);
        filterLabelMap.put("type_of_poster", String.valueOf(0));
        getQuery().setByPayingMember(null);
        getQuery().setByAuthDealer(false);
        filterLabelMap.put("promoted_listings", null);
        filterLabelMap.put("sort_by", getString(GetSortOption.getGetSortOption(SortOption.DATE, SortOrder.DESC).getLabelResourceId()));
        return filterLabelMap;
    }

    @Override
    protected void onPairUpdated(CategoryNode secondLevelCategory, CategoryNode firstLevelCategory) {
        super.onPairUpdated(secondLevelCategory, firstLevelCategory);
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        super.onLocaleChanged(locale);
        reloadView();
    }

    @Override
    protected void onItemsLoaded(LocationTree.LocationNode location, List path) {
        super.onItemsLoaded(location, path);
    }

    @Override
    protected void onSessionChanged(Session oldSession, Session newSession) {
        super.onSessionChanged(oldSession, newSession);
    }

    public Query getQuery() {
        // Decodes only once. For a saved search the stored filter JSON also becomes
        // selectedFilters, and banners are added to the decoded query at that point.
        if (this.query == null && getArguments() != null) {
            this.query = (Query) JsonUtils.fromJson(this.getArguments().getString("argument_query"), Query.class);
            this.isSavedSearch = this.getArguments().getBoolean("argument_is_saved_search");
            if (this.isSavedSearch) {
                this.selectedFilters = this.query.getFilters() == null ? null
                        : new ArrayList<>(Arrays.asList((Filter[]) JsonUtils.fromJson(this.query.getFilters(), Filter[].class)));
            }

            this.query.addBanners();
        }

        return this.query;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the location picker launched with code 2001. With an id, applyLocation runs and
        // the chip label is set; an id not found in the repository clears the location. A result
        // without an id clears the location filter. The chips are rebuilt in both cases.
        if (requestCode == 2001 && resultCode == -1) {
            if (data != null && data.hasExtra("extra_selected_location_id")) {
                int selectedLocationId = data.getIntExtra("extra_selected_location_id", 0);
                LocationTree.LocationNode selected = LocationRepository.INSTANCE.getLocationById(selectedLocationId);
                this.applyLocation(selected);
                if (selected != null) {
                    this.getQuery().setLocation(selected.getId());
                    this.filterLabelMap.put("location", selected.getName());
                } else {
                    this.getQuery().setLocation(null);
                    this.filterLabelMap.put("location", null);
                }
            } else {
                this.clearLocationFilter();
            }

            this.rebuildFilterChips();
        }
    }

    /**
     * Order matters here: toolbar views are looked up before updateToolbar runs, the layout
     * manager and decorations must exist before an adapter is installed, and filterLabelMap is
     * reset to defaults just before restoreFilters fills it from the query.
     */
    @Override
    public View createView(LayoutInflater local, ViewGroup viewGroup, Bundle savedInstanceState) {
        ContextHelper.init(this.getContext());
        this.mainActivity = (MainActivity) this.getActivity();
        this.mainActivity.setTitle("");
        View view = ThemeUtils.inflateWithTheme(this.getActivity(), local).inflate(R.layout.fragment_search_results, viewGroup, false);
        this.initToolbarViews();
        this.filterPillsLayout = (LinearLayout) view.findViewById(R.id.appbar_filter_pills_layout);
        this.filterPillsParent = view.findViewById(R.id.appbar_filter_pills_parent);
        this.linearLayoutManager = new LinearLayoutManager(this.mainActivity);
        this.staggeredLayoutManager = new StaggeredGridLayoutManager(2, 1);
        this.staggeredLayoutManager.setGapStrategy(0);
        this.classicDecoration = new ClassicDecoration(this.mainActivity);
        this.fluidDecoration = new GapDecoration((int) this.getResources().getDimension(R.dimen.gap_8));
        this.recyclerView = (RecyclerView) view.findViewById(R.id.search_results_recyclerview);
        if (this.getQuery() != null && StringUtils.isNotEmpty(this.getQuery().getQuery())) {
            Bundle bundle = new Bundle();
            bundle.putString("search_term", this.getQuery().getQuery());
            bundle.putString("screen", "SERP");
            Analytics2.eventTracker.logEvent("search", bundle);
        }

        LayoutType layoutType;

        // With the classic flag off and a category set, the layout saved for that category is
        // used, or else the category default. The name is upper-cased and must match a LayoutType
        // constant. Otherwise the app default applies.
        if (!FeatureFlags.INSTANCE.isClassicLayout() && this.getQuery() != null && this.getQuery().getCategory() != null) {
            CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById(this.getQuery().getCategory());
            String layoutString = FilterPreferences.INSTANCE.getLayoutForCategory(Integer.toString(this.getQuery().getCategory().intValue()));
            layoutType = LayoutType.valueOf(layoutString == null ? category.getDefaultSerpLayout().toUpperCase() : layoutString.toUpperCase());
        } else {
            layoutType = this.defaultLayoutType();
        }

        if (layoutType == LayoutType.SINGLE_COLUMN) {
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
            this.scrollListener = new LoadMoreListener(this.linearLayoutManager);
            this.recyclerView.addItemDecoration(this.fluidDecoration);
            this.setOrientation(1);
        } else if (layoutType == LayoutType.FLUID) {
            this.recyclerView.setLayoutManager(this.staggeredLayoutManager);
            this.scrollListener = new LoadMoreListener(this.staggeredLayoutManager);
            this.recyclerView.addItemDecoration(this.fluidDecoration);
        } else {
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
            this.scrollListener = new LoadMoreListener(this.linearLayoutManager);
            this.recyclerView.addItemDecoration(this.classicDecoration);
        }
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.layoutType = layoutType;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only reacts once a banner has been added to the anchor container.
                if (anchorAdContainer == null || anchorAdContainer.getChildCount() == 0) {
                    return;
                }

                boolean isAtTop = !recyclerView.canScrollVertically(-1);

                if (!isAtTop) {
                    // The sum restarts when the scroll direction flips. Scrolling down 4, 4 and 4
                    // pixels reaches 12, passes 10, shows the banner, hides the bottom panel and
                    // resets. Scrolling back up past -10 reverses both.
                    if (dy > 0 && SearchResultsFragment.this.scrollOffset < 0 || dy < 0 && SearchResultsFragment.this.scrollOffset > 0) {
                        SearchResultsFragment.this.scrollOffset = 0;
                    }

                    SearchResultsFragment.this.scrollOffset += dy;
                    int threshold = 10;
                    if (SearchResultsFragment.this.scrollOffset > threshold) {
                        if (anchorAdContainer.getVisibility() != View.VISIBLE) {
                            anchorAdContainer.setVisibility(View.VISIBLE);
                        }

                        SearchResultsFragment.this.bottomPanel.setVisibility(View.GONE);
                        SearchResultsFragment.this.scrollOffset = 0;
                    } else if (SearchResultsFragment.this.scrollOffset < -threshold) {
                        SearchResultsFragment.this.bottomPanel.setVisibility(View.VISIBLE);
                        if (anchorAdContainer.getVisibility() == View.VISIBLE) {
                            anchorAdContainer.setVisibility(View.INVISIBLE);
                        }

                        SearchResultsFragment.this.scrollOffset = 0;
                    }
                } else {
                    // At the top of the list the banner is made invisible and the sum restarts.
                    if (anchorAdContainer.getVisibility() == View.VISIBLE) {
                        anchorAdContainer.setVisibility(View.INVISIBLE);
                    }

                    SearchResultsFragment.this.scrollOffset = 0;
                }
            }
        });
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        this.swipeRefresh.setColorSchemeResources(R.color.accent, R.color.accent_lighter, R.color.red_soft, R.color.red_xsoft);
        this.swipeRefresh.setOnRefreshListener(SearchResultsFragment.this::onRefresh);
        this.anchorAdContainer = (FrameLayout) view.findViewById(R.id.anchorAdContainer);
        this.appBar = (AppBarLayout) view.findViewById(R.id.search_results_app_bar);
        Query query = this.getQuery();
        this.filterButton = (TextView) view.findViewById(R.id.appbar_filter);
        this.filterButton.setOnClickListener(SearchResultsFragment.this::onFilterMenuClicked);
        this.chipGroup = (ChipGroup) view.findViewById(R.id.filterChipGroup);
        this.filterLabelMap = this.defaultFilterMap();
        // The first view creation builds the adapter for the chosen layout and records it as
        // applied. On later creations the existing adapter is reattached and applyLayoutType
        // reconciles it with layoutType.
        if (this.adapter == null && query != null) {
            if (layoutType == LayoutType.SINGLE_COLUMN) {
                query.removeImageMetaData();
                this.adapter = new SingleColumnAdapter(this.getContext(), query, this.adapterListener);
                this.appliedLayoutType = LayoutType.SINGLE_COLUMN;
            } else if (layoutType == LayoutType.FLUID) {
                query.addImageMetaData();
                this.adapter = new FluidAdAdapter(this.getContext(), query, this.adapterListener);
                this.appliedLayoutType = LayoutType.FLUID;
            } else {
                query.removeImageMetaData();
                this.adapter = new AdListAdapter(this.getContext(), query, this.adapterListener);
                this.appliedLayoutType = LayoutType.CLASSIC;
            }

            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setStateListener(this.loadStateListener);
            this.adapter.setAutoLoad(false);
        } else {
            this.recyclerView.setAdapter(this.adapter);
            this.applyLayoutType();
        }
        this.initPrimaryViews(view);

        // The query must exist by this point; both ids are passed on with null sent as 0.
        trackCategoryLocation(query.getLocation(), query.getCategory());
        this.updateToolbar("");
        this.requestFocusRecycler();
        this.buyNowFilterContainer = view.findViewById(R.id.appbar_buy_now_filter_container);
        this.allLocationResultView = (TextView) view.findViewById(R.id.all_location_result_view);
        view.findViewById(R.id.dsdExplore).setOnClickListener(this::onDsdExploreClicked);

        restoreFilters();
        loadBanner();
        return view;
    }

    /**
     * Restores selected filters only when the query has a category, and response filters from the
     * query's stored JSON. Sort, location and category chips are labeled from the query. For a
     * non-zero category the adType follows the category default and a SERP fetch fills in the
     * filter chips through onSerpLoaded.
     */
    private void restoreFilters() {
        this.selectedFilters = new ArrayList();
        if (this.getQuery().getCategory() != null && this.getQuery().getFilters() != null) {
            Filter[] savedFilters = (Filter[]) JsonUtils.fromJson(this.getQuery().getFilters(), Filter[].class);
            Objects.requireNonNull(savedFilters);
            List allFilters = Arrays.asList(savedFilters);
            this.selectedFilters = new ArrayList(allFilters);
        }

        ArrayList tempFilters;
        if (this.getQuery().getResponseFilter() == null) {
            tempFilters = null;
        } else {
            List allResponseFilters = Arrays.asList((se.bratato.api.models.response.Filter[]) JsonUtils.fromJson(
                    this.getQuery().getResponseFilter(), se.bratato.api.models.response.Filter[].class));
            tempFilters = new ArrayList(allResponseFilters);
        }

        this.filters = tempFilters;
        GetSortOption currentSort = this.currentSortOption();
        this.filterLabelMap.put("sort_by", this.getString(currentSort.getLabelResourceId()));
        if (this.getQuery().getLocation() != null && this.getQuery().getLocation() != 0) {
            LocationTree.LocationNode location = LocationRepository.INSTANCE.getLocationById(this.getQuery().getLocation());
            this.filterLabelMap.put("location", location.getName());
        }

        if (this.getQuery().getCategory() != null && this.getQuery().getCategory() != 0) {
            CategoryRegistry registry = CategoryRegistry.INSTANCE;
            this.filterLabelMap.put("category", registry.getCategoryById(this.getQuery().getCategory()).getName());
            AdType defaultAdType = registry.getCategoryById(this.getQuery().getCategory()).getDefaultAdType();
            if (defaultAdType != null) {
                adType = defaultAdType;
            }

            ApiWrapper.getSerp(getQuery().asHttpQuery()).subscribe((response) -> {
                onSerpLoaded((GetSerp) response);
            }, (errorx) -> {
                logFilterError((Throwable) errorx);
            });
        }

        notifySearchChanged();
    }

    private void onFilterMenuClicked(View v) {
        AnalyticsTracker.trackTap("Home", "FilterMenu");
        List cachedFilters = this.filters;
        // The filter screen gets the full current state, including the sort options, current
        // layout and cached filter definitions. Its result comes back through handleFilterResult.
        Intent intent = SearchFiltersActivity.createIntent(this.mainActivity, new FilterExtras(this.adapter.getSortOptions(), this.adapter.getSortOption(), this.adapter.getSortOrder(), this.layoutType, getQuery().getByPayingMember(), getQuery().getByAuthDealer(), this.getQuery().getCategory(), getQuery().getLocation(), this.getQuery().getType(), this.getQuery().getFilters(), cachedFilters == null ? null : JsonUtils.toJson(cachedFilters.toArray()), this.adType, this.getQuery().getUrgentFilter(), this.getQuery().getBuyNowFilter()));
        searchFiltersLauncher.launch(intent);
    }

    /**
     * Jobs-theme categories get blue reset and apply styling; all others get green.
     */
    private static void styleResetButton(int category, Context context, TextView applyFilterbtn, TextView restFilterbtn) {
        if (ThemeHelper.isJobsTheme(category)) {
            restFilterbtn.setTextColor(ContextCompat.getColor(context, R.color.primary_blue));
            restFilterbtn.setBackgroundResource(R.drawable.reset_button_bg_job);
            applyFilterbtn.setBackgroundResource(R.drawable.background_button_blue_normal);
        } else {
            restFilterbtn.setTextColor(ContextCompat.getColor(context, R.color.primary_green));
            restFilterbtn.setBackgroundResource(R.drawable.reset_button_bg);
            applyFilterbtn.setBackgroundResource(R.drawable.background_button_green_normal);
        }

    }

    /**
     * Tints every radio button in the group with the same accent colour as the reset styling.
     */
    private static void styleCategoryControls(int category, Context context, TextView applyFilterbtn, TextView restFilterbtn, RadioGroup typeOfListAds) {
        int accentColorRes = ThemeHelper.isJobsTheme(category) ? R.color.primary_blue : R.color.primary_green;
        styleResetButton(category, context, applyFilterbtn, restFilterbtn);
        ColorStateList radioBtnColor = ColorStateList.valueOf(ContextCompat.getColor(context, accentColorRes));

        for (int i = 0; typeOfListAds != null && i < typeOfListAds.getChildCount(); ++i) {
            View child = typeOfListAds.getChildAt(i);
            if (child instanceof RadioButton) {
                CompoundButtonCompat.setButtonTintList((RadioButton) child, radioBtnColor);
            }
        }

    }

    /**
     * The title container belongs to the activity's shared toolbar, so it is shown in onStart and
     * hidden again in onStop.
     */
    private void initToolbarViews() {
        this.toolbar = mainActivity.getToolbar();
        this.toolbarTitleContainer = (LinearLayout) this.toolbar.findViewById(R.id.toolbar_title_container);
        this.homeAllResultsContainer = this.toolbarTitleContainer.findViewById(R.id.home_all_results_container);
        this.allResultsText = (TextView) this.toolbarTitleContainer.findViewById(R.id.home_all_results);
        this.searchResultsText = (TextView) this.toolbarTitleContainer.findViewById(R.id.home_search_results);
        this.saveSearchButton = (TextView) this.toolbarTitleContainer.findViewById(R.id.home_save_search);
        this.clearSearchView = this.toolbarTitleContainer.findViewById(R.id.home_clear_search);
        ViewUtils.setVisible(this.toolbarTitleContainer, true);
        this.clearSearchView.setOnClickListener(SearchResultsFragment.this::onClearSearchClicked);
    }

    private void onClearSearchClicked(View v) {
        if (!StringUtils.isEmpty(this.getQuery().getQuery())) {
            this.clearSearch();
        }

    }

    private void initPrimaryViews(View local) {
        this.bottomPanel = local.findViewById(R.id.main_bottom_panel);
        this.homeButton = (Button) local.findViewById(R.id.main_bottom_panel_home);
        this.postAdText = (TextView) local.findViewById(R.id.postAdText);
        this.homeButton.setSelected(true);
        View searchButton = local.findViewById(R.id.main_bottom_panel_search);
        searchButton.setSelected(false);
        searchButton.setOnClickListener(SearchResultsFragment.this::onSearchClicked);
        View myAccountButton = local.findViewById(R.id.main_bottom_panel_my_account);
        myAccountButton.setSelected(false);
        myAccountButton.setOnClickListener(SearchResultsFragment.this::onMyAccountClicked);
        this.chatPanel = local.findViewById(R.id.main_bottom_panel_chat);
        this.chatPanel.findViewById(R.id.chat_icon).setSelected(false);
        this.chatPanel.setOnClickListener(SearchResultsFragment.this::onChatClicked);
        updateChatIcon();
        local.findViewById(R.id.btn_post).setOnClickListener(SearchResultsFragment.this::onPostAdClicked);
        this.postAdText.setText(AdTextUtils.getPostAdLabel(requireContext()));
        // The post-ad label takes one fifth of the screen width.
        this.postAdText.setWidth(getResources().getDisplayMetrics().widthPixels / 5);
    }

    private void onDsdExploreClicked(View currentView) {
        // Both trackers record whether the buy-now filter is applicable and enabled when the user
        // leaves for the landing page.
        AnalyticsTracker.trackTap("Home", "DSDExplore", getQuery().isBuyNowFilterApplicableAndEnabled() ? "DSDFilterOn" : "DSDFilterOff", AccountManager.INSTANCE.getAccountId());
        Map params = new HashMap<>();
        params.put(WebEngageTracker.EventParam.DSD_VALUE, getQuery().isBuyNowFilterApplicableAndEnabled());
        WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.SERP_DSD_CLICK, params);
        mainActivity.selectTab(AdPageType.DSD_LANDING_PAGE);
    }

    private void onSearchClicked(View currentView) {
        AnalyticsTracker.trackTap("Home", "Search");
        if (getQuery().getCategory() != null && ThemeHelper.isJobsTheme(getQuery().getCategory())) {
            mainActivity.showTab(AdPageType.Job_VERTICAL_SEARCH, getQuery());
        } else {
            mainActivity.showTab(AdPageType.SEARCH_VERTICAL, getQuery());
        }

    }

    private void onPostAdClicked(View currentView) {
        Bundle bundle = new Bundle();
        bundle.putString("screen", "SERP");
        Analytics2.eventTracker.logEvent("post_ad_click", bundle);
        final AdjustTracker adjustTracker = new AdjustTracker(BratatoApplication.appContext);
        adjustTracker.trackEvent(AdjustTracker.AdEvent.AD_POST_TAP);

        Map params = new WeakHashMap<>();
        params.put(WebEngageTracker.EventParam.PAGE, "SERP");
        WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.POST_AD_CLICK, params);
        mainActivity.showTab(AdPageType.POST_AD, getQuery());
    }

    private void onChatClicked(View currentView) {
        // Users blocked from chat get a notice and stay on this screen.
        if (ChatManager.INSTANCE.isUnauthorized()) {
            Toaster toaster = new Toaster(BratatoApplication.appContext, MessageColor.YELLOW);
            toaster.show(R.string.messages_error_conversation_blocked_2);
            return;
        }
        mainActivity.selectTab(AdPageType.CHAT);
        AnalyticsTracker.trackScreen("Home", AnalyticsTracker.ScreenName.CHAT);
    }

    private void onMyAccountClicked(View currentView) {
        mainActivity.selectTab(AdPageType.MY_ACCOUNT);
        AnalyticsTracker.trackScreen("Home", AnalyticsTracker.ScreenName.MY_ACCOUNT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A count request still waiting would run against a destroyed view, so it is cancelled
        // here. The query is then handed back to the activity.
        if (pendingCallback != null) {
            handler.removeCallbacks(pendingCallback);
        }
        mainActivity.setQuery(getQuery());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("Home");
        WebEngageTracker.trackScreen("Serp");
        this.requestFocusRecycler();
        // mainActivity.onSearchResumed runs only on the first resume of this instance; later
        // resumes only track the page and refocus the list.
        if (!hasResumed) {
            hasResumed = true;
            mainActivity.onSearchResumed();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        ViewUtils.setVisible(this.toolbarTitleContainer, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.setVisible(this.toolbarTitleContainer, false);
    }

    /**
     * Saved searches show a disabled saved state with no click listener; unsaved ones show the
     * active button and bind the tap handler.
     */
    private void updateSaveSearchButton() {
        if (this.isSavedSearch) {
            this.saveSearchButton.setOnClickListener(null);
            this.saveSearchButton.setText(R.string.saved);
            this.saveSearchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_save_search_disable, 0, 0, 0);
        } else {
            this.saveSearchButton.setText(R.string.save_search);
            this.saveSearchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_save_search_active, 0, 0, 0);
            this.bindSaveSearchClick();
        }

    }

    private void bindSaveSearchClick() {
        this.saveSearchButton.setOnClickListener((v) -> {
            this.onSaveSearchTapped(v);
        });
    }

    private void onSaveSearchTapped(View view) {
        // Logged-out users are sent to registration first; onLoginResult then opens the save
        // dialog.
        if (AccountManager.INSTANCE.isLoggedIn()) {
            this.showSaveSearchDialog();
        } else {
            String label = StringResources.formatNamed(R.string.register_welcome, "market", getString(R.string.market));
            Intent intent = RegisterActivity.newIntentWithTitle(this.requireContext(), false, label, getString(R.string.login_signup_to_continue), getString(R.string.login_signup_to_continue), getString(R.string.login_signup_to_continue), "Save Search");
            this.loginResultLauncher.launch(intent);
        }

    }

    /**
     * Sends the pagination total to the callback, or 0 when pagination or its total is missing.
     */
    private static void acceptTotalCount(Consumer callback, GetSerp response) throws Throwable {
        callback.accept(response.getPagination() != null && response.getPagination().getTotal() != null ? response.getPagination().getTotal().intValue() : 0);
    }

    private static void acceptZeroCount(Consumer callback, Throwable throwable) throws Throwable {
        callback.accept(0);
    }

    /**
     * Pill listener that keeps the root value and child key so removing the pill can decide
     * whether the root stays selected.
     */
    private static class TreeChildPillListener implements View.OnClickListener {
        private final SearchResultsFragment fragment;
        private final View pillView;
        private final Filter filter;
        private final String filterKey;
        private final String childKey;
        private final TreeFilter.Value rootValue;

        TreeChildPillListener(SearchResultsFragment fragment, View pillView, Filter filter, String filterKey, String childKey, TreeFilter.Value rootValue) {
            this.fragment = fragment;
            this.pillView = pillView;
            this.filter = filter;
            this.filterKey = filterKey;
            this.childKey = childKey;
            this.rootValue = rootValue;
        }

        @Override
        public void onClick(View v) {
            this.fragment.onRemoveTreeChildPill(this.pillView, this.filter, this.filterKey, this.childKey, this.rootValue, v);
        }
    }

    /**
     * Pill listener for a root value shown without children; removing it drops that root key.
     */
    private static class TreeValuePillListener implements View.OnClickListener {
        private final SearchResultsFragment fragment;
        private final View pillView;
        private final Filter filter;
        private final String filterKey;
        private final TreeFilter.Value rootValue;

        TreeValuePillListener(SearchResultsFragment fragment, View pillView, Filter filter, String filterKey, TreeFilter.Value rootValue) {
            this.fragment = fragment;
            this.pillView = pillView;
            this.filter = filter;
            this.filterKey = filterKey;
            this.rootValue = rootValue;
        }

        @Override
        public void onClick(View v) {
            this.fragment.onRemoveTreeValuePill(this.pillView, this.filter, this.filterKey, this.rootValue, v);
        }
    }

    /**
     * Asks for the next page only when isGridDefault is true, which with gridOverride null means
     * the classic-layout flag is off. The fragment must still be added, and the adapter must be
     * idle, error-free and report more pages.
     */
    private class LoadMoreListener extends PaginationScrollListener {
        LoadMoreListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            if (SearchResultsFragment.isGridDefault() && this.canLoadMore()) {
                SearchResultsFragment.this.requestPageLoad();
            }

        }

        private boolean canLoadMore() {
            return SearchResultsFragment.this.isAdded() && SearchResultsFragment.this.adapter != null && !SearchResultsFragment.this.adapter.isLoading() && !SearchResultsFragment.this.adapter.hasError() && SearchResultsFragment.this.adapter.hasMorePages();
        }
    }
}
