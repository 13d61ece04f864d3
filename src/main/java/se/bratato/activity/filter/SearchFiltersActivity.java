/*
 * Runs a search-filter screen. It reads the current search state from JSON extras and shows
 * sections for location, category, poster type, sort, ad type, layout and urgency, plus widgets
 * built from the filter list the server returns for the chosen category. Each user change updates
 * activeFilters or the shared query, then calls fetchSerpCount, which fills the query from the
 * activity's fields and shows the returned total on the apply button. A category change pushes a
 * leaf flag through adTypeFlagSubject into updateAdTypeSection; that step loads filters through
 * loadAdTypeSerp, handleSerpResponse and applyServerFilterViews. Applying packs the state into a
 * FilterExtras result and finishes.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.JsonObject;

import app.location.LocationRepository;
import app.location.LocationTree;

import account.AccountManager;
import account.FeatureFlags;
import account.FilterPreferences;

import app.analytics.Analytics2;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.category.CategoryNode;
import app.category.CategoryRegistry;

import io.reactivex.rxjava3.disposables.Disposable;

import filter.ui.EnumFilterWidget;
import filter.ui.FilterItem;
import filter.ui.FilterItemFactory;
import filter.ui.MoneyFilterWidget;
import filter.ui.NumericFilterItem;
import filter.ui.PriceRangeFactory;
import filter.ui.SellerType;
import filter.ui.TreeFilterSheet;
import filter.ui.TreeFilterWidget;
import filter.ui.TreeOption;

import io.reactivex.rxjava3.functions.Consumer;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

import se.bratato.activity.BaseActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.AdType;
import se.bratato.api.models.request.EnumFilter;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.request.MoneyFilter;
import se.bratato.api.models.request.NumericFilter;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.request.TreeFilter;
import se.bratato.api.models.response.GetSerp;
import se.bratato.api.models.response.GetSortOption;
import se.bratato.api.models.response.LayoutType;
import se.bratato.api.models.response.Serp;
import se.bratato.api.models.response.SortOption;
import se.bratato.api.models.response.SortOrder;
import se.bratato.extras.FilterExtras;
import se.bratato.widget.CenteredIconBetterTextView;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.common.ui.AdTypeLabelResolver;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import text.StringUtils;

public class SearchFiltersActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult for the location picker and matched again in
     * onActivityResult.
     */
    private static final int ACTIVITY_REQUEST_LOCATION = 1001;
    private FilterExtras filterExtras;
    private RadioGroup resultGroup;
    private RadioGroup adTypeGroup;
    private RadioButton forSaleButton;
    private RadioButton wantedButton;
    private RadioGroup sortGroup;
    private LinearLayout dynamicFilterPanel;
    /**
     * Its text shows the latest result count. setSerpLoading disables it while a category's filter
     * list is loading.
     */
    CenteredIconBetterTextView applyButton;
    private CenteredIconBetterTextView clearButton;
    private TextView closeButton;
    private LinearLayout selectedValueContainer;
    private LinearLayout selectedCategoryContainer;
    private TextView selectLocationView;
    private TextView changeLocationView;
    private TextView tvChangeCategory;
    private View adTypeLayout;
    private View progressBar;
    private CheckBox urgentCheckBox;
    private TextView expandLocationIcon;
    private TextView expandCategoryIcon;
    private TextView expandPromotingIcon;
    private TextView expandPosterTypeIcon;
    private TextView expandSortByIcon;
    private TextView expandAdTypeIcon;
    private TextView expandLayoutIcon;
    private LinearLayout locationContainer;
    private LinearLayout categoryContainer;
    private LinearLayout promotedContainer;
    private LinearLayout layoutTypeContainer;
    private RelativeLayout adTypeContainer;

    /**
     * Pending filter-list request started by loadAdTypeSerp. setSerpLoading and onDestroy dispose
     * it, and applyServerFilterViews sets it back to null once the widgets are built.
     */
    private Disposable serpSubscription;
    /**
     * Ad type taken from the extras or from the category default. updateAdTypeSection uses it only
     * to pick which radio starts checked; queries use selectedAdType.
     */
    private AdType adType;
    private LocationTree.LocationNode location;
    /**
     * Zero means no category. fetchSerpCount sends null for it and applyAndFinish returns null.
     */
    private int categoryId;
    private SortOption selectedSortOption = null;
    private SortOrder selectedSortOrder = null;
    private LayoutType layoutType;
    /**
     * True for most of onCreate. While it is set, the tree, numeric and money handlers and the
     * restore steps in applyServerFilterViews skip fetchSerpCount; enum selection and urgency
     * toggles still fetch.
     */
    boolean suppressUpdates = false;
    private boolean adTypeSectionHidden;
    /**
     * Set when a category is applied from the picker. The next updateAdTypeSection then calls
     * onAdTypeSelected for the radio it checks, and clears the flag again whatever the category's
     * ad-type count.
     */
    private boolean adTypeSelectionPending = false;
    /**
     * Widgets created for the current server filter list; setSerpLoading clears it and category
     * changes swap in an empty list.
     */
    private List<FilterItem> filterViews = Collections.emptyList();
    /**
     * The reuse branch of loadAdTypeSerp runs only while this is non-null; category changes and
     * resets set it to null.
     */
    private List<se.bratato.api.models.response.Filter> serpFilters;
    /**
     * Filters from the latest serp response. openModelYearDialog reads the model-year bounds from
     * it, and applyAndFinish writes it into the result extras.
     */
    private List<se.bratato.api.models.response.Filter> responseFilters;
    /**
     * Ad types of the current category, in the category's order: index 0 belongs to the for-sale
     * radio and index 1 to the wanted radio.
     */
    private List<AdType> categoryAdTypes = Collections.emptyList();
    /**
     * Allowed sort options, taken from the extras or the latest serp response; null makes
     * buildSortOptions fall back to four defaults.
     */
    private List<SortOption> sortOptions;
    /**
     * Request filters sent as JSON with every count query and returned on apply. Handlers remove
     * any filter of the same class and key before adding one, so each key holds at most one such
     * filter.
     */
    List<Filter> activeFilters = new ArrayList<>();
    /**
     * Raw map handed to the category picker sheet as its cache; resetFilters empties it.
     */
    private final Map filterCache = new HashMap<>();
    /**
     * Emits a stored filter list to onFiltersReceived when loadAdTypeSerp reuses the filters from
     * the extras.
     */
    private PublishSubject<List<se.bratato.api.models.response.Filter>> filtersSubject;
    /**
     * Poster-type choice: 0 all, 1 members, 2 authorized dealers, 3 non-members.
     * getPayingMemberFilter, isAuthorizedDealerSelected and posterTypeName all decode it with this
     * mapping.
     */
    private int posterTypeIndex = 0;
    /**
     * Carries whether the current category is a leaf; its subscriber runs updateAdTypeSection
     * synchronously on each emission.
     */
    private PublishSubject<Boolean> adTypeFlagSubject;
    /**
     * Maps each generated sort radio id to its option; populateSortOptions rebuilds it every time
     * it builds the radios.
     */
    private final Map<Integer, GetSortOption> sortOptionById = new HashMap<>();
    /**
     * Ad type sent with count queries and returned on apply; fetchSerpCount uses FOR_SALE while it
     * is null.
     */
    private AdType selectedAdType;

    /**
     * Shared query. Poster-type flags are written by their handlers, fetchSerpCount overwrites the
     * remaining fields before each count, and the same object is passed to the pickers and
     * dialogs.
     */
    private Query query = new Query();
    /**
     * Every section starts expanded; each flag is flipped by its toggle method and read back
     * through its accessor.
     */
    private boolean locationExpanded = true;
    private boolean categoryExpanded = true;
    private boolean promotedExpanded = true;
    private boolean posterTypeExpanded = true;
    private boolean sortExpanded = true;
    private boolean adTypeExpanded = true;
    private boolean layoutExpanded = true;
    /**
     * Filters decoded from the extras. applyServerFilterViews uses them to restore enum and tree
     * selections, and resetFilters drops them.
     */
    private List<Filter> initialFilters;
    /**
     * Built once so each loadAdTypeSerp request delivers its mapped filter list to
     * onFilterListChanged.
     */
    private final Consumer<List<se.bratato.api.models.response.Filter>> filterListConsumer = this::onFilterListChanged;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so handlers that check the flag stay quiet while the saved
        // state is restored.
        suppressUpdates = true;
        filterExtras = JsonUtils.fromJson(getIntent().getStringExtra("extras"), FilterExtras.class);
        // The category is read before super.onCreate so categoryId is ready for everything that
        // follows; extras without a category give 0.
        categoryId = filterExtras.hasCategory() ? filterExtras.getCategory() : 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);

        // Both subjects are created and subscribed before refreshCategorySection emits on
        // adTypeFlagSubject. A PublishSubject does not replay, so an earlier emission would be
        // lost.
        filtersSubject = PublishSubject.create();
        adTypeFlagSubject = PublishSubject.create();

        if (filterExtras.getmLocation() != null) {
            location = LocationRepository.INSTANCE.getLocationById(filterExtras.getmLocation());
        }

        filtersSubject.subscribe(this::onFiltersReceived, new ErrorHandler());
        adTypeFlagSubject.subscribe(this::onAdTypeFlagChanged, new ErrorHandler());

        if (StringUtils.isNotEmpty(filterExtras.getFilterData())) {
            // The JSON array becomes a fixed-size list whose entries restore widget state once the
            // server filters arrive.
            initialFilters = Arrays.asList(JsonUtils.fromJson(filterExtras.getFilterData(), Filter[].class));
        }

        if (filterExtras.getSortOption() != null) {
            selectedSortOption = filterExtras.getSortOption();
        }
        if (filterExtras.getOrder() != null) {
            selectedSortOrder = filterExtras.getOrder();
        }

        Bugsnag.leaveBreadcrumb("SearchFilters");

        resultGroup = findViewById(R.id.radioGroupPosterTypeRefine);
        sortGroup = findViewById(R.id.radioGroupSortRefine);
        dynamicFilterPanel = findViewById(R.id.llDynamicFilterPanel);
        adTypeGroup = findViewById(R.id.radioGroupTypeOfAd);
        forSaleButton = findViewById(R.id.radioForSale);
        wantedButton = findViewById(R.id.radioWanted);
        closeButton = findViewById(R.id.filter_activity_close);
        adTypeLayout = findViewById(R.id.layoutTypeOfAd);
        progressBar  = findViewById(R.id.progressBar);

        // The poster-type radio is checked before bindPosterTypeListener attaches its listener, so
        // restoring it fires no handler and no count request.
        applyPosterTypeFromExtras(filterExtras);
        // Stores the allowed sort options in the field and builds their radio entries; the extras'
        // sort and order pair becomes the preselected option.
        List<GetSortOption> sortOptions = buildSortOptions(this.sortOptions = filterExtras.getSortOptions());
        populateSortOptions(sortOptions, GetSortOption.getGetSortOption(filterExtras.getSortOption(), filterExtras.getOrder()));

        bindPosterTypeListener();
        // The checkbox must be found before the first fetchSerpCount and updateChipColors, because
        // both read it.
        bindUrgentCheckBox();
        bindApplyButton();
        bindClearButton();
        // Attaches the ad-type radio group's listener, which forwards to onAdTypeSelected.
        bindPosterTypeGroup();

        expandLocationIcon = findViewById(R.id.ivExpandLocation);
        expandCategoryIcon = findViewById(R.id.ivExpandCategory);
        expandPromotingIcon = findViewById(R.id.ivExpandPromoting);
        expandPosterTypeIcon = findViewById(R.id.ivExpandPosterType);
        expandSortByIcon = findViewById(R.id.ivExpandSortBy);
        expandAdTypeIcon = findViewById(R.id.ivExpandAdType);
        expandLayoutIcon = findViewById(R.id.ivExpandLayout);
        locationContainer = findViewById(R.id.llLocationContainer);
        categoryContainer = findViewById(R.id.llCategoryContainer);
        promotedContainer = findViewById(R.id.llPromotedListingsContainer);
        layoutTypeContainer = findViewById(R.id.llLayoutTypeContainer);
        adTypeContainer = findViewById(R.id.rlTypeOfAd);

        // Each arrow flips its section's flag and then re-renders the section through the accessor
        // passed with it.
        bindExpandToggle(expandLocationIcon, locationContainer, this::toggleLocationExpanded, this::isLocationExpanded);
        bindExpandToggle(expandCategoryIcon, categoryContainer, this::toggleCategoryExpanded, this::isCategoryExpanded);
        bindExpandToggle(expandPromotingIcon, promotedContainer, this::togglePromotedExpanded, this::isPromotedExpanded);
        bindExpandToggle(expandPosterTypeIcon, resultGroup, this::togglePosterTypeExpanded, this::isPosterTypeExpanded);
        bindExpandToggle(expandSortByIcon, sortGroup, this::toggleSortExpanded, this::isSortExpanded);
        bindExpandToggle(expandAdTypeIcon, adTypeContainer, this::toggleAdTypeExpanded, this::isAdTypeExpanded);
        bindExpandToggle(expandLayoutIcon, layoutTypeContainer, this::toggleLayoutExpanded, this::isLayoutExpanded);

        // Draws the starting state: every flag is true, so every section is visible with an up
        // arrow.
        updateExpandIcon(expandLocationIcon, locationContainer, locationExpanded);
        updateExpandIcon(expandCategoryIcon, categoryContainer, categoryExpanded);
        updateExpandIcon(expandPromotingIcon, promotedContainer, promotedExpanded);
        updateExpandIcon(expandPosterTypeIcon, resultGroup, posterTypeExpanded);
        updateExpandIcon(expandSortByIcon, sortGroup, sortExpanded);
        updateExpandIcon(expandAdTypeIcon, adTypeContainer, adTypeExpanded);
        updateExpandIcon(expandLayoutIcon, layoutTypeContainer, layoutExpanded);

        // Ad type precedence: an explicit ad type in the extras, then the category's default ad
        // type, then FOR_SALE. Only the last case sets selectedAdType; the first two set adType.
        if (filterExtras.hasAdType()) {
            this.adType = filterExtras.getAdType();
        } else if (filterExtras.hasCategory() && filterExtras.getCategory() != 0) {
            this.adType = CategoryRegistry.INSTANCE.getCategoryById(filterExtras.getCategory()).getDefaultAdType();
        } else {
            selectedAdType = AdType.FOR_SALE;
        }
        // Null here makes updateLayoutOptions fall back to the saved layout or the category
        // default.
        layoutType = filterExtras.getLayoutType();

        closeButton.setOnClickListener(this::onCloseClicked);
        // Renders the location chip and fires the first count request. The category refresh that
        // follows clears filter state and, for a leaf category, loads its filters through the leaf
        // flag.
        refreshLocationSection();
        refreshCategorySection();
        CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById(categoryId);
        // The urgency listener is already attached, so checking the box here also triggers a count
        // request.
        urgentCheckBox.setChecked(filterExtras.isUrgentAds());
        updateLayoutOptions(category);
        suppressUpdates = false;
        // Colors are applied last because they touch views that the location, category and bind
        // steps above look up.
        updateChipColors(categoryId);
    }

    /**
     * Each accessor and toggle pair below is passed to bindExpandToggle as a supplier and a
     * runnable for one section.
     */
    private Boolean isLocationExpanded() {
        return locationExpanded;
    }

    private void bindApplyButton() {
        applyButton = findViewById(R.id.category_filter_apply);
        applyButton.setOnClickListener(this::onApplyClicked);
    }

    private void bindClearButton() {
        clearButton = findViewById(R.id.clear_filter);
        clearButton.setOnClickListener(this::onClearClicked);
    }

    private void bindPosterTypeListener() {
        resultGroup.setOnCheckedChangeListener(this::onPosterTypeChecked);
    }

    private void toggleLocationExpanded() {
        locationExpanded = !locationExpanded;
    }

    private Boolean isCategoryExpanded() {
        return categoryExpanded;
    }

    private void toggleCategoryExpanded() {
        categoryExpanded = !categoryExpanded;
    }

    private Boolean isPromotedExpanded() {
        return promotedExpanded;
    }

    private void togglePromotedExpanded() {
        promotedExpanded = !promotedExpanded;
    }

    private Boolean isPosterTypeExpanded() {
        return posterTypeExpanded;
    }

    private void togglePosterTypeExpanded() {
        posterTypeExpanded = !posterTypeExpanded;
    }

    private Boolean isSortExpanded() {
        return sortExpanded;
    }

    private void toggleSortExpanded() {
        sortExpanded = !sortExpanded;
    }

    private Boolean isAdTypeExpanded() {
        return adTypeExpanded;
    }

    private void toggleAdTypeExpanded() {
        adTypeExpanded = !adTypeExpanded;
    }

    private Boolean isLayoutExpanded() {
        return layoutExpanded;
    }

    private void toggleLayoutExpanded() {
        layoutExpanded = !layoutExpanded;
    }

    /**
     * Wires one section's arrow so that a click flips that section's flag and re-renders it.
     */
    private void bindExpandToggle(
            TextView arrow,
            final View target,
            Runnable toggleAction,
            Supplier<Boolean> stateProvider
    ) {
        arrow.setOnClickListener(v -> toggleExpandable(toggleAction, arrow, target, stateProvider, v));
    }

    /**
     * Flips the flag on every click. The section and arrow are redrawn from the new flag only when
     * the API level is 24 or higher.
     */
    private void toggleExpandable(
            Runnable toggleAction,
            TextView arrow,
            View target,
            Supplier<Boolean> stateProvider,
            View trigger
    ) {
        toggleAction.run();
        if (Build.VERSION.SDK_INT >= 24) {
            updateExpandIcon(arrow, target, stateProvider.get());
        }
    }

    /**
     * Expanded shows the target with an up arrow; collapsed sets the target to GONE and draws a
     * down arrow.
     */
    private void updateExpandIcon(TextView arrow, View target, boolean isExpanded) {
        target.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        arrow.setCompoundDrawablesWithIntrinsicBounds(isExpanded ? R.drawable.icon_arrow_up_grey : R.drawable.icon_arrow_down_grey, 0, 0, 0);
    }

    /**
     * Looks up the location views (the container and labels are kept in fields for the pickers and
     * updateChipColors), shows the stored location or the select prompt, wires the three click
     * handlers and requests a fresh count.
     */
    private void refreshLocationSection() {
        selectedValueContainer = findViewById(R.id.selectedValueContainer);
        TextView valueView = findViewById(R.id.textSelectedValue);
        selectLocationView = findViewById(R.id.tvSelectLocation);
        changeLocationView = findViewById(R.id.tvChangeLocation);
        View closeView = findViewById(R.id.iconCloseLocation);

        // Re-resolve the stored location; it is set again once shown
        LocationTree.LocationNode resolved = null;
        // The field is cleared here and set again only when showLocationValue receives a resolved
        // node, which also writes the id into the query. If the id no longer resolves, the
        // location stays null.
        if (location != null) {
            resolved = LocationRepository.INSTANCE.getLocationById(location.getId());
            location = null;
        }

        if (resolved != null) {
            showLocationValue(selectedValueContainer, valueView, selectLocationView, changeLocationView, resolved);
        } else {
            hideLocationSelection(selectedValueContainer, selectLocationView, changeLocationView);
        }
        selectLocationView.setOnClickListener(v -> onLocationClicked(valueView, v));
        changeLocationView.setOnClickListener(v -> onLocationChangeClicked(valueView, v));
        closeView.setOnClickListener(this::onLocationCleared);
        // Every refresh requests a new count, so resetFilters and onCreate both update the apply
        // button through this path.
        fetchSerpCount(this::showApplyCount);
    }

    /**
     * For a category that resolves, this marks the filter list as loading, shows the category
     * chip, drops all dynamic filter state and pushes the leaf flag, which may start the filter
     * load. Otherwise hideCategorySelection resets categoryId to 0 and the colors.
     */
    private void refreshCategorySection() {
        selectedCategoryContainer = findViewById(R.id.selectedCategoryContainer);
        TextView valueView = findViewById(R.id.textSelectedCategoryValue);
        TextView selectLabel = findViewById(R.id.tvSelectCategory);
        tvChangeCategory = findViewById(R.id.tvChangeCategory);
        View closeView = findViewById(R.id.iconCloseCategory);

        CategoryNode category = null;

        if (categoryId != 0) {
            category = CategoryRegistry.INSTANCE
                    .getCategoryById(categoryId);
        }

        if (category != null) {
            // Loading stays on until onFilterListChanged, a false leaf flag, or an ad type without
            // filters in onAdTypeSelected turns it off.
            setSerpLoading(true);
            showCategoryValue(selectedCategoryContainer, valueView, selectLabel, tvChangeCategory, category);
            if (dynamicFilterPanel != null) {
                dynamicFilterPanel.removeAllViews();
            }
            if (activeFilters != null) {
                activeFilters.clear();
            }
            serpFilters = null;
            if (responseFilters != null) {
                responseFilters.clear();
            }
            filterViews = Collections.emptyList();
            // The emission is handled synchronously, so updateAdTypeSection has already run when
            // this method returns.
            updateUrgentEnabled(category);
        } else {
            hideCategorySelection(selectedCategoryContainer, selectLabel, tvChangeCategory);
        }
        selectLabel.setOnClickListener(v -> onChangeCategoryClicked(valueView, selectLabel, v));
        tvChangeCategory.setOnClickListener(v -> onCategoryLabelClicked(valueView, selectLabel, v));
        closeView.setOnClickListener(v -> onClearCategory(selectLabel, v));
    }

    /**
     * Opens the location picker; the chosen location comes back through onActivityResult.
     */
    private void onLocationClicked(TextView valueView, View view) {
        openLocationPicker(
                selectedValueContainer,
                valueView,
                selectLocationView,
                changeLocationView
        );
    }

    private void onLocationChangeClicked(TextView valueView, View v) {
        openLocationPicker(
                selectedValueContainer,
                valueView,
                selectLocationView,
                changeLocationView
        );
    }

    /**
     * With location null, the next fetchSerpCount sends no location in the query.
     */
    private void onLocationCleared(View view) {
        location = null;

        hideLocationSelection(
                selectedValueContainer,
                selectLocationView,
                changeLocationView
        );

        fetchSerpCount(this::showCountAfterSave);
    }

    /**
     * Opens the category picker sheet, whose listener is built in openCategoryPicker.
     */
    private void onCategoryLabelClicked(TextView valueView, TextView selectLabel, View v) {
        openCategoryPicker(
                selectedCategoryContainer,
                valueView,
                selectLabel,
                tvChangeCategory
        );
    }

    private void onChangeCategoryClicked(TextView valueView, TextView selectLabel, View v) {
        openCategoryPicker(
                selectedCategoryContainer,
                valueView,
                selectLabel,
                tvChangeCategory
        );
    }

    /**
     * Resets everything tied to the category. hideCategorySelection also zeroes categoryId and
     * restores the default colors, and the false leaf flag hides the ad-type section. The sort
     * radios go back to the four default options.
     */
    private void onClearCategory(TextView selectLabel, View v) {
        hideCategorySelection(selectedCategoryContainer, selectLabel, tvChangeCategory);
        dynamicFilterPanel.removeAllViews();
        activeFilters.clear();
        serpFilters = null;
        if (responseFilters != null) {
            responseFilters.clear();
        }
        setSerpLoading(false);
        filterViews = Collections.emptyList();
        selectedAdType = null;
        updateUrgentEnabled(null);
        updateLayoutOptions(null);
        // populateSortOptions still prefers the current sort fields when they match one of the
        // default options, so DATE DESC is only a fallback.
        populateSortOptions(buildSortOptions(null), GetSortOption.getGetSortOption(SortOption.DATE, SortOrder.DESC));
        categoryId = 0;
        fetchSerpCount(this::showCountAfterBack);
    }

    /**
     * Finishes without calling setResult, so the caller gets the activity's default canceled
     * result.
     */
    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Maps the checked radio to an ad type: for-sale takes categoryAdTypes[0] and wanted takes
     * categoryAdTypes[1] when it exists. Any other id leaves selectedAdType unchanged. Only
     * FOR_SALE and FOR_RENT load server filters. For example, with types [FOR_SALE, TO_BUY] the
     * wanted radio selects TO_BUY and leaves the panel empty.
     */
    private void onAdTypeSelected(int checkedId) {
        // Until updateAdTypeSection has loaded a category's ad types, radio changes do nothing
        // here.
        if (categoryAdTypes == null || categoryAdTypes.isEmpty()) {
            return;
        }
        if (checkedId == R.id.radioForSale && categoryAdTypes.size() > 0) {
            selectedAdType = categoryAdTypes.get(0);
        } else if (checkedId == R.id.radioWanted && categoryAdTypes.size() > 1) {
            selectedAdType = categoryAdTypes.get(1);
        }
        // Old widgets and filters are dropped before the new type's filters load, so no filter
        // from the previous ad type reaches the count query.
        dynamicFilterPanel.removeAllViews();
        activeFilters.clear();
        if (selectedAdType == AdType.FOR_SALE || selectedAdType == AdType.FOR_RENT) {
            loadAdTypeSerp();
        } else {
            setSerpLoading(false);
            filterViews = Collections.emptyList();
        }
        fetchSerpCount(this::showCountAfterUrgent);

    }

    /**
     * Logs the chosen sort, poster type and urgency, then sets the result and closes. With no sort
     * chosen the logged value is DATE_DESC.
     */
    private void onApplyClicked(View v) {
        JsonObject sortVal = new JsonObject();
        String sort = selectedSortOption != null ? selectedSortOption.name() : "DATE";
        String order = selectedSortOrder != null ? selectedSortOrder.name() : "DESC";
        sortVal.addProperty("Sort value", sort + "_" + order);
        sortVal.addProperty("Type of Poster value", posterTypeIndex);
        sortVal.addProperty("Urgent Value", urgentCheckBox.isChecked() ? "Yes" : "No");
        AnalyticsTracker.trackEvent("SearchFilters", "Apply", sortVal.toString(), AccountManager.INSTANCE.getAccountId());
        Analytics2.eventTracker.track("filter", categoryId, 0, new Bundle());

        // The result has to be set before finish() so that the caller receives it.
        applyAndFinish();
        finish();
    }

    /**
     * A full reset, including the location.
     */
    private void onClearClicked(View v) {
        AnalyticsTracker.trackEvent("SearchFilters", "Clear", "", AccountManager.INSTANCE.getAccountId());
        resetFilters(true);
    }

    /**
     * Maps the checked poster-type radio to the index and the query flags. Members sets
     * byPayingMember true, non-members sets it false, authorized dealers sets byAuthDealer true
     * and byPayingMember null, and any other id means all posters.
     */
    private void onPosterTypeChecked(RadioGroup g, int id) {
        if (id == R.id.radioAuthorizedAgentRefine) {
            posterTypeIndex = 2;
            query.setByAuthDealer(true);
            query.setByPayingMember(null);
        } else if (id == R.id.radioMembersRefine) {
            posterTypeIndex = 1;
            query.setByPayingMember(true);
            query.setByAuthDealer(false);
        } else if (id == R.id.radioNonMembersRefine) {
            posterTypeIndex = 3;
            query.setByPayingMember(false);
            query.setByAuthDealer(false);
        } else {
            posterTypeIndex = 0;
            query.setByPayingMember(null);
            query.setByAuthDealer(false);
        }
        fetchSerpCount(this::showCountAfterRefresh);
    }

    /**
     * Loads the server filter list for categoryId and selectedAdType. When the stored filters can
     * be reused, it replays them through filtersSubject and rebuilds the sort radios from the
     * extras instead of making a request.
     */
    private void loadAdTypeSerp() {
        // Reuse the filters passed in when the ad type is unchanged
        if (serpFilters != null
                && selectedAdType != null
                && selectedAdType.equals(filterExtras.getCachedAdType())) {
            sortOptions = filterExtras.getSortOptions();
            responseFilters = serpFilters;
            filtersSubject.onNext(responseFilters);
            populateSortOptions(
                    buildSortOptions(sortOptions),
                    GetSortOption.getGetSortOption(filterExtras.getSortOption(),
                            filterExtras.getOrder()));
            return;
        }

        // A separate Query carries only category and type, so poster type, sort and active filters
        // do not affect which filters the server returns.
        Query serpQuery = new Query();
        serpQuery.setCategory(categoryId);
        serpQuery.setType(selectedAdType);
        // handleSerpResponse runs inside map and rebuilds the sort and layout sections before the
        // list reaches onFilterListChanged. The subscription is kept so it can be disposed.
        serpSubscription = ApiWrapper
                .getSerp(serpQuery.asHttpQuery())
                .map(res -> handleSerpResponse(res))
                .subscribe(filterListConsumer, new ErrorHandler());
        updateChipColors(serpQuery.getCategory());
    }

    /**
     * Uses blue styling when ThemeHelper treats the category id, which may be null, as a jobs
     * category, and green otherwise. It needs every chip, label, button and checkbox field already
     * looked up, so it must not run before those lookups.
     */
    private void updateChipColors(Integer categoryId) {
        if (ThemeHelper.isJobsTheme(categoryId)) {
            selectedValueContainer.setBackgroundResource(R.drawable.filter_chip_bg_job);
            selectedCategoryContainer.setBackgroundResource(R.drawable.filter_chip_bg_job);
            selectLocationView.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            changeLocationView.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            tvChangeCategory.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            clearButton.setTextColor(ContextCompat.getColor(this, R.color.primary_blue));
            clearButton.setBackgroundResource(R.drawable.reset_button_bg_job);
            applyButton.setBackgroundResource(R.drawable.background_button_blue_normal);

            ColorStateList blueTint = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.primary_blue));
            CompoundButtonCompat.setButtonTintList(urgentCheckBox, blueTint);
            // Every radio in the poster-type group gets the same tint as the urgency checkbox.
            if (resultGroup != null) {
                for (int i = 0; i < resultGroup.getChildCount(); i++) {
                    View child = resultGroup.getChildAt(i);
                    if (child instanceof RadioButton) {
                        CompoundButtonCompat.setButtonTintList((RadioButton) child, blueTint);
                    }
                }
            }
        } else {
            selectedValueContainer.setBackgroundResource(R.drawable.filter_chip_bg_selected);
            selectedCategoryContainer.setBackgroundResource(R.drawable.filter_chip_bg_selected);
            selectLocationView.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_green));
            changeLocationView.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_green));
            tvChangeCategory.setTextColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_green));
            clearButton.setTextColor(ContextCompat.getColor(this, R.color.primary_green));
            clearButton.setBackgroundResource(R.drawable.reset_button_bg);
            applyButton.setBackgroundResource(R.drawable.background_button_green_normal);

            // The default tint comes from a color state list resource instead of one fixed color.
            ColorStateList defaultTint = ContextCompat.getColorStateList(getContext(), R.color.enum_filter_checkbox_tint_selector);
            CompoundButtonCompat.setButtonTintList(urgentCheckBox, defaultTint);
            if (resultGroup != null) {
                for (int i = 0; i < resultGroup.getChildCount(); i++) {
                    View child = resultGroup.getChildAt(i);
                    if (child instanceof RadioButton) {
                        CompoundButtonCompat.setButtonTintList((RadioButton) child, defaultTint);
                    }
                }
            }
        }
    }

    /**
     * Shows the chip with the category name, or the all-categories text when category is null, and
     * swaps the select label for the change label.
     */
    private void showCategoryValue(
            LinearLayout container, TextView valueView, TextView selectLabel, TextView changeLabel, CategoryNode category
    ) {
        container.setVisibility(View.VISIBLE);
        if (category != null) {
            valueView.setText(category.getName());
        } else {
            valueView.setText(getString(R.string.all_categories));
        }

        selectLabel.setVisibility(View.GONE);
        changeLabel.setVisibility(View.VISIBLE);
        changeLabel.setText(R.string.change_category);
    }

    /**
     * Hides the chip and the change label and shows the select prompt. The location field is left
     * to the caller.
     */
    private void hideLocationSelection(LinearLayout container, TextView textView, TextView changeLabel) {
        container.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        changeLabel.setVisibility(View.GONE);
    }

    /**
     * Besides hiding the chip, this hides the ad-type section, resets categoryId to 0 and restores
     * the default colors; onClearCategory and refreshCategorySection rely on these side effects.
     */
    private void hideCategorySelection(LinearLayout container, TextView selectLabel, TextView changeLabel) {
        container.setVisibility(View.GONE);
        adTypeLayout.setVisibility(View.GONE);
        selectLabel.setVisibility(View.VISIBLE);
        changeLabel.setVisibility(View.GONE);
        categoryId = 0;
        updateChipColors(null);
    }

    /**
     * Rebuilds the sort radios. A radio is checked when it matches the current sort fields or is
     * the selected option. Each later match overwrites the earlier one, so the last match in list
     * order wins. For example, with the default list, PRICE/ASC as current and DATE_DESC as
     * selected, DATE_DESC is checked.
     */
    private void populateSortOptions(List<GetSortOption> options, GetSortOption selected) {
        // The current choice is captured before the rebuild, because a check() below may fire the
        // listener and change these fields.
        SortOption currentSort = selectedSortOption;
        SortOrder currentOrder = selectedSortOrder;

        sortGroup.removeAllViews();
        sortOptionById.clear();

        boolean isJobsTheme = ThemeHelper.isJobsTheme(categoryId);
        ColorStateList blueTint = isJobsTheme ? ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.primary_blue)) : null;

        // Stays -1 when nothing matches, and then no radio is checked.
        int selectedId = -1;
        for (GetSortOption option : options) {
            RadioButton button = new RadioButton(this);
            button.setText(getString(option.getLabelResourceId()));

            int padding = getResources().getDimensionPixelSize(R.dimen.gap_4);
            button.setPadding(padding, padding, padding, padding);

            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            button.setMinHeight(0);
            Typeface typeface = ResourcesCompat.getFont(this, R.font.open_sans_font);
            if (typeface != null) {
                button.setTypeface(typeface);
            }

            // Generated ids are unique in the view hierarchy and serve as the keys of
            // sortOptionById.
            int id = View.generateViewId();
            button.setId(id);
            if (isJobsTheme) {
                CompoundButtonCompat.setButtonTintList(button, blueTint);
            }

            sortGroup.addView(button);
            sortOptionById.put(id, option);
            if (currentSort != null && currentOrder != null
                    && option.getSortOption() == currentSort
                    && option.getOrder() == currentOrder) {
                selectedId = id;
            } else if (selected != null && option == selected) {
                selectedId = id;
            }
        }
        if (selectedId != -1) {
            // On calls after the first, the listener from the previous call is still attached, so
            // this check also updates the selected sort fields.
            sortGroup.check(selectedId);
        }
        sortGroup.setOnCheckedChangeListener(this::onSortOptionChecked);
    }

    /**
     * An id with no mapping, such as -1 after the check is cleared, falls back to DATE with DESC
     * order.
     */
    private void onSortOptionChecked(RadioGroup g, int id) {
        GetSortOption option = sortOptionById.get(id);
        if (option != null) {
            selectedSortOption = option.getSortOption();
            selectedSortOrder = option.getOrder();
        } else {
            selectedSortOption = SortOption.DATE;
            selectedSortOrder = SortOrder.DESC;
        }
    }


    /**
     * Stores the node and writes its id into the query; fetchSerpCount overwrites that query field
     * from the same field later. A null node shows the country-wide label.
     */
    private void showLocationValue(
            LinearLayout container, TextView valueView, TextView selectLabel, TextView changeLabel, LocationTree.LocationNode locationNode
    ) {
        if (locationNode != null) {
            this.location = locationNode;
            query.setLocation(location.getId());
            valueView.setText(locationNode.getName());
        } else {
            this.location = null;
            valueView.setText(getString(
                    R.string.all_of_country_by_market,
                    getString(R.string.market_country)
            ));
        }

        container.setVisibility(View.VISIBLE);
        selectLabel.setVisibility(View.GONE);
        changeLabel.setVisibility(View.VISIBLE);
        changeLabel.setText(R.string.post_edit_change);
    }

    /**
     * Shows the layout choices for a category. The group is hidden when there is no category, when
     * the feature flag disables it, or for TO_RENT and TO_BUY. Layout names match
     * case-insensitively with aliases; for example, ["Grid", "Classic"] shows the grid and list
     * options and hides the big-card option.
     */
    private void updateLayoutOptions(CategoryNode category) {
        View layoutGroup = findViewById(R.id.layoutTypeGroup);
        LinearLayout gridOption = findViewById(R.id.optionGrid);
        LinearLayout listOption = findViewById(R.id.optionList);
        LinearLayout bigCardOption = findViewById(R.id.optionBigCard);

        // Click listeners are attached before the early return, so every call rebinds them even
        // while the group is hidden.
        gridOption.setOnClickListener(this::onFluidLayoutClicked);
        listOption.setOnClickListener(this::onClassicLayoutClicked);
        bigCardOption.setOnClickListener(this::onSingleColumnLayoutClicked);

        if (category == null || FeatureFlags.INSTANCE.isLayoutSelectionDisabled()
                || selectedAdType == AdType.TO_RENT
                || selectedAdType == AdType.TO_BUY) {
            layoutGroup.setVisibility(View.GONE);
            return;
        }

        List<String> availableLayouts = category.getAvailableSerpLayouts();

        boolean showFluid = true;
        boolean showClassic = true;
        boolean showSingleColumn = true;
        // A null or empty layout list keeps all three options visible.
        if (availableLayouts != null && !availableLayouts.isEmpty()) {
            List<String> lower = new ArrayList<>();
            for (String layoutName : availableLayouts) {
                if (layoutName != null) {
                    lower.add(layoutName.toLowerCase());
                }
            }
            showFluid = lower.contains("fluid") || lower.contains("grid");
            showClassic = lower.contains("classic") || lower.contains("list");
            showSingleColumn = lower.contains("single_column")
                    || lower.contains("single-column")
                    || lower.contains("singlecolumn")
                    || lower.contains("single");
        }

        gridOption.setVisibility(showFluid ? View.VISIBLE : View.GONE);
        listOption.setVisibility(showClassic ? View.VISIBLE : View.GONE);
        bigCardOption.setVisibility(showSingleColumn ? View.VISIBLE : View.GONE);

        if (!showFluid && !showClassic && !showSingleColumn) {
            layoutGroup.setVisibility(View.GONE);
            return;
        } else {
            layoutGroup.setVisibility(View.VISIBLE);
        }

        deselectLayouts(gridOption, listOption, bigCardOption);

        // Without a chosen layout, the saved preference is used, then the category default. The
        // text must equal a LayoutType constant name after upper-casing.
        LayoutType selected = layoutType;
        if (selected == null) {
            String savedLayout = FilterPreferences.INSTANCE.getSavedLayout(String.valueOf(category.getId()));
            String defaultLayout = category.getDefaultSerpLayout();
            selected = LayoutType.valueOf((savedLayout != null ? savedLayout : defaultLayout).toUpperCase());
        }

        // Fall back to the first layout the category offers
        if ((selected == LayoutType.FLUID && !showFluid)
                || (selected == LayoutType.CLASSIC && !showClassic)
                || (selected == LayoutType.SINGLE_COLUMN && !showSingleColumn)) {
            // For example, a saved SINGLE_COLUMN in a category that offers only classic becomes
            // CLASSIC.
            if (showFluid) {
                selected = LayoutType.FLUID;
            } else if (showClassic) {
                selected = LayoutType.CLASSIC;
            } else {
                selected = LayoutType.SINGLE_COLUMN;
            }
        }

        selectLayoutOption(selected, gridOption, listOption, bigCardOption);
    }

    /**
     * Clears the selected state of each option passed in.
     */
    private void deselectLayouts(LinearLayout... options) {
        for (LinearLayout option : options) {
            option.setSelected(false);
        }
    }

    /**
     * Leaves exactly one option selected for the three known layout types.
     */
    private void selectLayoutOption(LayoutType selected, LinearLayout gridOption, LinearLayout listOption, LinearLayout bigCardOption) {
        deselectLayouts(gridOption, listOption, bigCardOption);

        switch (selected) {
            case FLUID:
                gridOption.setSelected(true);
                break;
            case CLASSIC:
                listOption.setSelected(true);
                break;
            case SINGLE_COLUMN:
                bigCardOption.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void onFluidLayoutClicked(View v) {
        selectLayoutType(LayoutType.FLUID);
    }

    private void onClassicLayoutClicked(View v) {
        selectLayoutType(LayoutType.CLASSIC);
    }

    private void onSingleColumnLayoutClicked(View v) {
        selectLayoutType(LayoutType.SINGLE_COLUMN);
    }

    /**
     * Stores the layout in the field and in the preferences under the category id as lower-case
     * text. For example, SINGLE_COLUMN is saved as "single_column", which updateLayoutOptions'
     * aliases and applyAndFinish both read back.
     */
    private void selectLayoutType(LayoutType newLayout) {
        layoutType = newLayout;
        FilterPreferences.INSTANCE.saveLayout(
                String.valueOf(categoryId),
                newLayout.name().toLowerCase()
        );
        AnalyticsTracker.trackAction("SearchFilters", "LayoutSelect");

        LinearLayout gridOption = findViewById(R.id.optionGrid);
        LinearLayout listOption = findViewById(R.id.optionList);
        LinearLayout bigCardOption = findViewById(R.id.optionBigCard);

        selectLayoutOption(layoutType, gridOption, listOption, bigCardOption);
    }

    /**
     * Shows the category sheet with the shared query and cache. Preview changes only move
     * categoryId, so counts requested through refreshResultCount use the previewed category.
     * Applying resets filters and reloads the category section.
     */
    private void openCategoryPicker(
            LinearLayout container,
            TextView valueView,
            TextView selectLabel,
            TextView changeLabel
    ) {
        CategoryBottomSheet.showDialog(
                this,
                filterCache,
                query,
                new CategoryBottomSheet.CategoryListener() {
                    @Override
                    public void onPreviewChanged(CategoryNode category, List<se.bratato.api.models.response.Filter> filters) {
                        if (category != null) {
                            // No UI changes here; only the id used by the next count request
                            // changes.
                            categoryId = category.getId();
                        } else {
                            categoryId = 0;
                        }
                    }

                    @Override
                    public void onApply(CategoryNode category, List<se.bratato.api.models.response.Filter> filters) {
                        // resetFilters zeroes categoryId and redraws both sections, so the chosen
                        // id is set again afterward and the category section is refreshed a second
                        // time with it.
                        resetFilters(false);
                        if (category != null) {
                            // Set before refreshCategorySection so that the leaf-flag handler it
                            // triggers selects an ad type and may load filters.
                            adTypeSelectionPending = true;
                            categoryId = category.getId();
                            refreshCategorySection();
                        } else {
                            categoryId = 0;
                        }
                        // Redraws the chip even for a null category, which then reads as all
                        // categories.
                        showCategoryValue(
                                container,
                                valueView,
                                selectLabel,
                                changeLabel,
                                category
                        );
                        updateChipColors(categoryId);
                    }
                },
                true,
                false,
                () -> refreshResultCount()
        );
    }

    /**
     * Passed to the category sheet as its callback; it shows a fresh count on the apply button.
     */
    private void refreshResultCount() {
        fetchSerpCount(this::showCountAfterCategory);
    }

    /**
     * Returns the screen to defaults. categoryId is zeroed first, so the category lookup, section
     * refreshes and leaf flag below all work on id 0. The location is kept unless clearLocation is
     * set.
     */
    private void resetFilters(boolean clearLocation) {
        categoryId = 0;
        if (clearLocation) {
            this.location = null;
        }
        initialFilters = null;
        filterCache.clear();
        List<GetSortOption> defaultSortOptions = buildSortOptions(sortOptions);
        // Sort radios are rebuilt from the current allowed options, preferring the current sort
        // fields over DATE DESC.
        populateSortOptions(defaultSortOptions, GetSortOption.getGetSortOption(SortOption.DATE, SortOrder.DESC));
        // The poster-type listener is attached, so this check also resets the query's poster flags
        // and requests a count whenever the checked radio changes.
        resultGroup.check(R.id.radioAllPostersRefine);
        CategoryNode category = CategoryRegistry.INSTANCE
                .getCategoryById(categoryId);
        if (category != null) {
            String defaultLayout = category.getDefaultSerpLayout();
            FilterPreferences.INSTANCE.saveLayout(
                    String.valueOf(category.getId()),
                    defaultLayout.toLowerCase()
            );
        }
        updateChipColors(categoryId);
        updateLayoutOptions(category);
        updateLayoutOptions(category);
        // The dynamic panel and active filters are emptied before the section refreshes, so their
        // count requests carry no filters.
        dynamicFilterPanel.removeAllViews();
        activeFilters.clear();
        // With categoryId already 0, refreshCategorySection always takes its hide branch here.
        refreshLocationSection();
        refreshCategorySection();
        adType = null;
        // Unchecking fires onUrgentToggled only if the box was checked.
        urgentCheckBox.setChecked(false);
        filterViews.clear();
        serpFilters = null;
        if (responseFilters != null) {
            responseFilters.clear();
        }
        filterViews = java.util.Collections.emptyList();
        selectedAdType = null;
        // Emits false when id 0 has no category, which hides the ad-type section and clears both
        // ad-type fields.
        adTypeFlagSubject.onNext(category != null && category.isLeaf());
        fetchSerpCount(this::showCountAfterReset);
    }

    /**
     * Starts the picker with the shared query; only the query is passed on.
     */
    private void openLocationPicker(
            LinearLayout container, TextView selectLabel, TextView locationText, TextView changeLocationButton
    ) {
        Intent intent = LocationPickerActivity.createIntent(this, query);
        startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION);
    }

    /**
     * The state travels as one JSON string under "extras", which onCreate decodes.
     */
    public static Intent createIntent(Context context, FilterExtras filterExtras) {
        Intent intent = new Intent(context, SearchFiltersActivity.class);
        String extras = JsonUtils.toJson(filterExtras);
        intent.putExtra("extras", extras);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results change anything. An OK result without a location id
        // clears the location.
        if (requestCode == ACTIVITY_REQUEST_LOCATION && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("extra_selected_location_id")) {
                int locId = data.getIntExtra("extra_selected_location_id", 0);
                this.location = LocationRepository.INSTANCE.getLocationById(locId);
                showLocationValue(
                        (LinearLayout) findViewById(R.id.selectedValueContainer),
                        (TextView) findViewById(R.id.textSelectedValue),
                        (TextView) findViewById(R.id.tvSelectLocation),
                        (TextView) findViewById(R.id.tvChangeLocation),
                        location
                );
            } else {
                this.location = null;
                hideLocationSelection(
                        (LinearLayout) findViewById(R.id.selectedValueContainer),
                        (TextView) findViewById(R.id.tvSelectLocation),
                        (TextView) findViewById(R.id.tvChangeLocation)
                );
            }
            // Either outcome refreshes the count with the new location.
            fetchSerpCount(this::showCountAfterMoney);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("SearchFilters");
        WebEngageTracker.trackScreen("SearchFilters");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the filter-list request if one is still held; count requests made by
        // fetchSerpCount are not kept.
        if (serpSubscription != null) {
            serpSubscription.dispose();
        }
    }

    /**
     * Each showCount callback formats the total into the apply button label with the same string
     * resource.
     */
    private void showCountAfterMoney(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterBack(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterReset(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterRefresh(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterSave(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterUrgent(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    /**
     * Splits on hyphens, upper-cases the first letter of each non-empty part and joins the parts
     * with single spaces. For example, "four-wheel-drive" becomes "Four Wheel Drive", "--a"
     * becomes "A", and null becomes "".
     */
    private String toTitleCase(String input) {
        if (input == null)
            return "";
        String[] parts = input.split("-");
        StringBuilder sb = new StringBuilder();
        for (String temp : parts) {
            if (!temp.isEmpty()) {
                sb.append(Character.toUpperCase(temp.charAt(0)));
                sb.append(temp.substring(1));
                sb.append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * Removes every active filter that is an instance of type and has exactly this key. Filters
     * with null keys are kept. For example, type EnumFilter with key "brand" removes the enum
     * "brand" filter but keeps a numeric filter with the same key.
     */
    private void removeFiltersByKey(Class<?> type, String key) {
        if (activeFilters == null) {
            return;
        }

        Iterator<Filter> iterator = activeFilters.iterator();
        while (iterator.hasNext()) {
            Filter filter = iterator.next();
            // Tree filters are skipped when tree filters are requested
            if (filter.getKey() == null
                    || TreeFilter.class.equals(type) && filter instanceof TreeFilter
                    || !type.isInstance(filter)
                    || !filter.getKey().equals(key)) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * Removes one chip's value from the matching tree filter. The index comes from childValue when
     * the filter has child values, otherwise from value, and is 0 for empty values. If only one
     * entry remains, the whole filter is removed.
     */
    private void removeTreeFilterValue(String key, String value, String childValue) {
        Iterator<Filter> iterator = activeFilters.iterator();
        while (iterator.hasNext()) {
            Filter filter = iterator.next();
            if (!(filter instanceof TreeFilter)) {
                continue;
            }
            TreeFilter tree = (TreeFilter) filter;
            List<String> values = tree.getValues();
            List<String> childValues = tree.getChildValues();
            boolean hasChildren = childValues != null && !childValues.isEmpty();
            int i = hasChildren ? childValues.indexOf(childValue)
                    : (values != null && !values.isEmpty() ? values.indexOf(value) : 0);
            // Skips filters whose key differs or where the value is not found.
            if (i < 0 || !Objects.equals(key, tree.getKey())) {
                continue;
            }
            // The value at the index is used, or the first value when the values list is shorter.
            // For example, values [car] with children [sedan, suv] pairs index 1 with car.
            String v = (values != null && !values.isEmpty()) ? values.get(values.size() > i ? i : 0) : null;
            String c = hasChildren ? childValues.get(i) : null;
            if (Objects.equals(value, v)
                    && Objects.equals(childValue, c)) {
                if (hasChildren && childValues.size() > 1) {
                    // For values [a, a] and children [x, y], removing (a, y) leaves [a] and [x].
                    // Values shrink only when they hold more than one entry and one exists at that
                    // index.
                    childValues.remove(i);
                    if (values != null && values.size() > i && values.size() > 1) {
                        values.remove(i);
                    }
                } else if (!hasChildren && values != null && values.size() > 1) {
                    values.remove(i);
                } else {
                    iterator.remove();
                }
            }
        }
        if (!suppressUpdates) {
            fetchSerpCount(this::showCountAfterFilter);
        }
    }


    /**
     * Removes every tree filter whose key, values, child key and child values all equal those of
     * the given filter. Lists are compared with Objects.equals, which compares them element by
     * element.
     */
    final void removeMatchingTreeFilter(TreeFilter selectedFilter) {
        Iterator<Filter> iterator = activeFilters.iterator();
        while (iterator.hasNext()) {
            Filter current = iterator.next();
            if (current instanceof TreeFilter) {
                TreeFilter existing = (TreeFilter) current;
                if (existing.getKey().equals(selectedFilter.getKey())
                        && Objects.equals(existing.getValues(), selectedFilter.getValues())
                        && Objects.equals(existing.getChildKey(), selectedFilter.getChildKey())
                        && Objects.equals(existing.getChildValues(), selectedFilter.getChildValues())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Index 2 is the authorized-dealer choice in onPosterTypeChecked's mapping.
     */
    private boolean isAuthorizedDealerSelected() {
        return posterTypeIndex == 2;
    }

    /**
     * Restores the poster type in a fixed order: authorized dealer first, then paying member
     * false, then paying member true. For example, extras with byAuthDealer true and
     * byPayingMember false restore the authorized-agent radio.
     */
    private void applyPosterTypeFromExtras(FilterExtras extras) {
        if (extras.isByAuthDealer()) {
            resultGroup.check(R.id.radioAuthorizedAgentRefine);
            query.setByAuthDealer(true);
            posterTypeIndex = 2;
        } else if (extras.isByPayingMember() != null && !extras.isByPayingMember()) {
            resultGroup.check(R.id.radioNonMembersRefine);
            query.setByPayingMember(false);
            posterTypeIndex = 3;
        } else if (extras.isByPayingMember() != null) {
            resultGroup.check(R.id.radioMembersRefine);
            query.setByPayingMember(true);
            posterTypeIndex = 1;
        } else {
            resultGroup.check(R.id.radioAllPostersRefine);
            query.setByPayingMember(null);
            query.setByAuthDealer(false);
            posterTypeIndex = 0;
        }
    }

    /**
     * A null list gives four fixed defaults. Otherwise, for each allowed SortOption in the given
     * order, it adds every GetSortOption with that option in enum order. An empty list gives no
     * radios, and a duplicated option gives duplicate radios.
     */
    private List<GetSortOption> buildSortOptions(List<SortOption> sortOptions) {
        List<GetSortOption> options = new ArrayList<>();
        if (sortOptions == null) {
            options.add(GetSortOption.PRICE_DESC);
            options.add(GetSortOption.PRICE_ASC);
            options.add(GetSortOption.DATE_DESC);
            options.add(GetSortOption.DATE_ASC);
            return options;
        }
        GetSortOption[] all = GetSortOption.values();
        for (SortOption sortOption : sortOptions) {
            for (GetSortOption option : all) {
                if (option.getSortOption().equals(sortOption)) {
                    options.add(option);
                }
            }
        }
        return options;
    }

    /**
     * Replaces the enum filter for the key with one holding the selected keys; the labels are
     * dropped. An empty selection only removes the filter. The count is refreshed even while
     * suppressUpdates is set.
     */
    private void applyEnumSelection(String key, EnumFilterView enumFilterView) {
        Map<String, String> selectedKeys = enumFilterView.getSelectedKeyLabelMap();

        removeFiltersByKey(EnumFilter.class, key);

        if (!selectedKeys.isEmpty()) {
            ArrayList<String> selectedKeysList = new ArrayList<>(selectedKeys.keySet());
            EnumFilter filter = new EnumFilter(selectedKeysList, key);
            activeFilters.add(filter);
        }
        fetchSerpCount(this::showCountAfterEnumSelection);
    }

    /**
     * Offers the years from the server's model_year maximum down to its minimum. For example,
     * bounds 2020 to 2024 give 2024, 2023, 2022, 2021, 2020. The list is empty when there are no
     * bounds. responseFilters must be non-null here.
     */
    private void openModelYearDialog(
            NumericRangeFilterView pickerWidget,
            NumericFilterItem element,
            View view
    ) {
        List<Integer> yearOptions = new ArrayList<>();

        se.bratato.api.models.response.NumericFilter responseItem = null;

        for (se.bratato.api.models.response.Filter item : responseFilters) {
            if ("model_year".equals(item.getKey()) &&
                    item instanceof se.bratato.api.models.response.NumericFilter) {
                responseItem = (se.bratato.api.models.response.NumericFilter) item;
                break;
            }
        }

        if (responseItem != null
                && responseItem.getMinimum() != null
                && responseItem.getMaximum() != null) {

            // intValue truncates the double bounds toward zero.
            int start = responseItem.getMaximum().intValue();
            int end = responseItem.getMinimum().intValue();

            for (int year = start; year >= end; year--) {
                yearOptions.add(year);
            }
        }

        Query query = this.query;

        Integer existingMin = null;
        Integer existingMax = null;

        // The dialog is pre-filled from the first active numeric filter with the widget's key,
        // truncated to whole years.
        for (Filter filter : activeFilters) {
            if (filter instanceof NumericFilter
                    && filter.getKey().equals(pickerWidget.getFilter().getKey())) {

                NumericFilter nf = (NumericFilter) filter;

                Double minVal = nf.getMinimum();
                Double maxVal = nf.getMaximum();

                existingMin = (minVal != null) ? minVal.intValue() : null;
                existingMax = (maxVal != null) ? maxVal.intValue() : null;

                break;
            }
        }

        ModelYearFilterDialog dialog = new ModelYearFilterDialog(
                this,
                query,
                yearOptions,
                existingMin,
                existingMax,
                (minYear, maxYear) -> applyModelYearRange(element, pickerWidget, minYear, maxYear)
        );
        dialog.show();
    }

    /**
     * Drops any numeric filter for the key. When both years are given, the widget range is set and
     * the widget's filter is added; for example, 2018 and 2022 become 2018f to 2022f. A missing
     * year clears the widget instead.
     */
    private void applyModelYearRange(
            NumericFilterItem element,
            NumericRangeFilterView pickerWidget,
            Integer minYear,
            Integer maxYear
    ) {
        removeFiltersByKey(NumericFilter.class, element.getKey());
        if (minYear == null || maxYear == null) {
            pickerWidget.clearRange();
        } else {
            pickerWidget.setRange(minYear.floatValue(), maxYear.floatValue());
            NumericFilter filter = pickerWidget.getFilter();
            activeFilters.add(filter);
        }
        if (!suppressUpdates) {
            fetchSerpCount(this::showCountAfterNumeric);
        }
    }

    /**
     * Turns each server tree value into an option. Child options are built only when the value
     * reports children and the list is non-empty. A parent keeps its hasChild flag even when its
     * child list is null, and children carry no sub-options.
     */
    private List<TreeOption> buildTreeItems(se.bratato.api.models.response.TreeFilter treeFilter) {
        List<TreeOption> treeItems = new ArrayList<>();
        for (se.bratato.api.models.response.TreeFilter.Value value : treeFilter.getValues()) {
            boolean hasSub = value.hasChild();
            List<TreeOption> subOptions = null;
            if (hasSub && value.getChildren() != null && !value.getChildren().isEmpty()) {
                subOptions = new ArrayList<>();
                for (se.bratato.api.models.response.TreeFilter.Child child : value.getChildren()) {
                    subOptions.add(new TreeOption(child.getKey(), child.getLabel(), null, null, false));
                }
            }
            treeItems.add(new TreeOption(value.getKey(), value.getLabel(), null, subOptions, hasSub));
        }
        return treeItems;
    }

    /**
     * Selections made in the sheet come back through a FilterSelectionListener bound to this
     * activity and view.
     */
    private void openTreeSelectMore(TreeFilterView treeFilterView, se.bratato.api.models.response.TreeFilter responseItem) {
        TreeFilterSheet.showTreeFilterSheet(
                this,
                query,
                responseItem,
                buildTreeItems(responseItem),
                new FilterSelectionListener(this, treeFilterView)
        );
    }

    /**
     * Emits true only for a non-null leaf category, which is when updateAdTypeSection sets up ad
     * types and loads filters.
     */
    private void updateUrgentEnabled(CategoryNode category) {
        boolean enableUg = category != null && category.isLeaf();
        adTypeFlagSubject.onNext(enableUg);
    }

    private void bindUrgentCheckBox() {
        urgentCheckBox = findViewById(R.id.checkboxUrgent);
        urgentCheckBox.setOnCheckedChangeListener(this::onUrgentToggled);
    }

    private void bindPosterTypeGroup() {
        adTypeGroup.setOnCheckedChangeListener(this::onAdTypeRadioChanged);
    }

    /**
     * Builds widgets for filters replayed through filtersSubject. Unlike onFilterListChanged, it
     * leaves the loading state as it is.
     */
    private void onFiltersReceived(
            List<se.bratato.api.models.response.Filter> filters
    ) {
        applyServerFilterViews(filters);
    }

    private void onAdTypeRadioChanged(RadioGroup g, int id) {
        onAdTypeSelected(id);
    }

    /**
     * The new checked state is not used here; fetchSerpCount reads it from the checkbox.
     */
    private void onUrgentToggled(CompoundButton b, boolean checked) {
        fetchSerpCount(this::showUrgentCount);
    }

    private void onAdTypeFlagChanged(Boolean enable) {
        updateAdTypeSection(enable);
    }

    /**
     * For a leaf category, loads its ad types. A single type is selected, loaded and hidden. Two
     * types label both radios and check the one matching adType, or the first. Checking a radio
     * that was not checked fires onAdTypeSelected through the group listener. Otherwise loading
     * stops and both ad-type fields are cleared.
     */
    private void updateAdTypeSection(boolean enabled) {
        if (enabled) {
            // The category must exist for categoryId, because its id and ad types are read without
            // a null check.
            CategoryNode category = CategoryRegistry.INSTANCE
                    .getCategoryById(categoryId);
            final int id = category.getId();
            categoryAdTypes = category.getAllAdTypes();
            // With one type, onAdTypeSelected may already have loaded filters, and loadAdTypeSerp
            // runs again afterward.
            if (categoryAdTypes.size() == 1) {
                selectedAdType = categoryAdTypes.get(0);
                if (adTypeSelectionPending) {
                    onAdTypeSelected(R.id.radioForSale);
                }
                loadAdTypeSerp();
                ViewUtils.setVisibleOrGone(adTypeLayout, false);
            } else if (categoryAdTypes.size() == 2) {
                adTypeSectionHidden = false;
                ViewUtils.setVisibleOrGone(adTypeLayout, true);

                ViewUtils.setVisibleOrGone(wantedButton, true);
                forSaleButton.setText(getString(AdTypeLabelResolver.resolveLabel(categoryAdTypes.get(0), id)));
                wantedButton.setText(getString(AdTypeLabelResolver.resolveLabel(categoryAdTypes.get(1), id)));
                if (adType != null) {
                    // select existing adType
                    if (adType == categoryAdTypes.get(0)) {
                        forSaleButton.setChecked(true);
                        if (adTypeSelectionPending) {
                            onAdTypeSelected(R.id.radioForSale);
                        }
                    } else {
                        wantedButton.setChecked(true);
                        if (adTypeSelectionPending) {
                            onAdTypeSelected(R.id.radioWanted);
                        }
                    }
                } else {
                    forSaleButton.setChecked(true);
                    if (adTypeSelectionPending) {
                        onAdTypeSelected(R.id.radioForSale);
                    }
                }
            }
            adTypeSelectionPending = false;
        } else {
            setSerpLoading(false);
            adTypeSectionHidden = true;
            ViewUtils.setVisibleOrGone(adTypeLayout, false);
            adType = null;
            selectedAdType = null;
        }
    }

    private void showUrgentCount(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    /**
     * Acts only when at least one bound is set, replacing the key's numeric filter. When both
     * bounds are null nothing changes here; onNumericRangeChanged handles removal.
     */
    private void onNumericFilterChanged(NumericRangeFilterView pickerWidget, NumericFilterItem element) {
        NumericFilter filter = pickerWidget.getFilter();
        Double min = filter.getMinimum();
        Double max = filter.getMaximum();

        if (min != null || max != null) {
            removeFiltersByKey(NumericFilter.class, element.getKey());
            activeFilters.add(filter);
            if (!suppressUpdates) {
                fetchSerpCount(this::showCountAfterNumericChange);
            }
        }
    }

    /**
     * Receives the mapped list from a loadAdTypeSerp request, ends the loading state, then builds
     * the widgets.
     */
    private void onFilterListChanged(
        List<se.bratato.api.models.response.Filter> filters
    ) {
        if (filters != null) {
            setSerpLoading(false);
            applyServerFilterViews(filters);
        }
    }

    /**
     * Both branches clear filterViews and dispose any pending filter-list request before switching
     * the progress bar and apply button.
     */
    private void setSerpLoading(boolean loading) {
        filterViews.clear();
        if (serpSubscription != null) {
            serpSubscription.dispose();
        }
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            applyButton.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            applyButton.setEnabled(true);
        }
    }

    /**
     * Copies the screen state into the shared query, asks the server for a serp and passes the
     * total to onSuccess; an error passes 0. For example, with no category, no location, no ad
     * type and urgency unchecked, it sends category null, location null, type FOR_SALE and urgent
     * false.
     */
    final void fetchSerpCount(Consumer<Integer> onSuccess) {
        query.setCategory(categoryId == 0 ? null : categoryId);
        query.setLocation(location != null ? location.getId() : null);
        query.setType(selectedAdType != null ? selectedAdType : AdType.FOR_SALE);
        query.setSort(selectedSortOption);
        query.setOrder(selectedSortOrder);
        // skipAds is set because only the total count is used from this response.
        query.setSkipAds(true);
        query.setUrgentFilter(urgentCheckBox.isChecked());
        query.setFilters(JsonUtils.toJson(activeFilters));

        ApiWrapper.getSerp(query.asHttpQuery())
            .subscribe(
                response -> deliverTotalCount(onSuccess, response),
                err -> deliverZeroCount(onSuccess, err)
            );
    }

    /**
     * Runs in the request's map step. It stores the response's sort options, checks the user's
     * sort pair when both fields are set and the server default otherwise, refreshes the layout
     * options and stores the filters. A null filter list becomes empty.
     */
    private List<se.bratato.api.models.response.Filter> handleSerpResponse(GetSerp response) {
        Serp serp = response.getSerp();
        sortOptions = serp.getSortOptions();

        List<GetSortOption> options = buildSortOptions(sortOptions);

        GetSortOption selected = null;
        if (selectedSortOption != null && selectedSortOrder != null) {
            selected = GetSortOption.getGetSortOption(selectedSortOption,
                    selectedSortOrder);

        } else {
            SortOption so = serp.getSortOption();
            SortOrder order = serp.getSortOrder();
            selected = GetSortOption.getGetSortOption(so, order);

        }
        populateSortOptions(options, selected);
        updateLayoutOptions(CategoryRegistry.INSTANCE.getCategoryById(categoryId));

        List<se.bratato.api.models.response.Filter> filters =
                response.getSerp().getFilters() == null ? Collections.emptyList() : response.getSerp().getFilters();
        responseFilters = filters;
        return filters;
    }

    /**
     * A response without pagination or total shows 0.
     */
    private static void deliverTotalCount(Consumer<Integer> consumer, GetSerp response) throws Throwable {
        int total =
            (response.getPagination() != null && response.getPagination().getTotal() != null)
                ? response.getPagination().getTotal()
                : 0;
        consumer.accept(total);
    }

    /**
     * Any error shows a count of 0 instead of reaching an error handler.
     */
    private static void deliverZeroCount(Consumer<Integer> consumer, Throwable err) throws Throwable {
        consumer.accept(0);
    }

    /**
     * Rebuilds the dynamic panel from the server filters. Each server filter is tagged with the
     * category id, each widget is added with a separator after it, and enum and tree selections
     * from the extras are restored. Handlers are attached for each widget type. The category for
     * categoryId must exist here.
     */
    private void applyServerFilterViews(List<se.bratato.api.models.response.Filter> filters) {
        categoryAdTypes = CategoryRegistry.INSTANCE.getCategoryById(categoryId).getAllAdTypes();
        dynamicFilterPanel.removeAllViews();
        // Previous selections are dropped; only restored values and numeric defaults below fill
        // activeFilters again.
        activeFilters.clear();
        if (!CollectionUtils.isEmpty(filters)) {
            for (se.bratato.api.models.response.Filter serverFilter : filters) {
                serverFilter.setCategoryId(categoryId);
            }
        }

        filterViews = FilterItemFactory.createItems(this, filters, initialFilters);
        for (FilterItem item : filterViews) {
            View separator = ThemeUtils.getThemedInflater(getContext(), getLayoutInflater())
                    .inflate(R.layout.view_separator, dynamicFilterPanel, false);
            View itemView = item.getView();
            dynamicFilterPanel.addView(itemView);
            dynamicFilterPanel.addView(separator);

            if (item instanceof EnumFilterWidget) {
                EnumFilterWidget enumWidget = (EnumFilterWidget) item;
                EnumFilterView enumView = enumWidget.getView();
                if (initialFilters != null) {
                    // Restore enum selections passed in with the extras
                    for (Filter filter : initialFilters) {
                        if (filter instanceof EnumFilter && filter.getKey().equals(enumWidget.getKey())) {
                            EnumFilter enumFilter = (EnumFilter) filter;
                            removeFiltersByKey(EnumFilter.class, enumFilter.getKey());
                            // A copy of the restored enum filter is added after any existing
                            // filter for the same key is removed.
                            activeFilters.add(new EnumFilter(enumFilter.getValues(), enumFilter.getKey()));
                            if (!suppressUpdates) {
                                fetchSerpCount(this::showCountAfterEnum);
                            }
                        }
                    }
                }
                enumView.setOnSelectionChangedListener(
                        selected -> onEnumSelectionChanged(enumWidget, enumView, selected));
            }

            if (item instanceof MoneyFilterWidget) {
                MoneyFilterWidget moneyWidget = (MoneyFilterWidget) item;
                PriceFilterView priceView = moneyWidget.getView();
                List priceRanges;
                // Price ranges exist only for a real category; with categoryId 0 the view binds
                // without them.
                if (categoryId > 0) {
                    priceRanges = PriceRangeFactory.createRanges(
                            CategoryRegistry.INSTANCE.getCategoryById(categoryId).getPriceRanges(),
                            itemView.getContext());
                    priceView.setPriceRanges(priceRanges);
                } else {
                    priceRanges = null;
                }
                String minimum = priceView.getMinimum();
                // The minimum and maximum texts are parsed as ints, and an empty or null text
                // counts as 0.
                int lower = minimum != null && !minimum.isEmpty() ? Integer.parseInt(minimum) : 0;
                String maximum = priceView.getMaximum();
                priceView.bindValues(lower,
                        maximum != null && !maximum.isEmpty() ? Integer.parseInt(maximum) : 0,
                        priceRanges);
                priceView.setOnMoneyFilterChangeListener(() -> onPriceRangeChanged(priceView, moneyWidget));
            }

            if (item instanceof NumericFilterItem) {
                NumericFilterItem numericItem = (NumericFilterItem) item;
                NumericRangeFilterView numericView = numericItem.getView();
                if (item.getKey().equalsIgnoreCase("model_year")) {
                    // Model year is chosen from a dialog instead of the slider
                    numericView.getSlider().setVisibility(View.GONE);
                    numericView.getFrom().setFocusable(false);
                    numericView.getFrom().setClickable(true);
                    numericView.getTo().setFocusable(false);
                    numericView.getTo().setClickable(true);
                    View.OnClickListener listener = v -> openModelYearDialog(numericView, numericItem, v);
                    numericView.getFrom().setOnClickListener(listener);
                    numericView.getTo().setOnClickListener(listener);
                }
                // Listener choice: the change listener ignores an empty range, while the ad-count
                // listener also removes the filter when the range is empty.
                numericView.setKey(numericItem.getKey());
                numericView.setOnNumericFilterChangeListener(() -> onNumericFilterChanged(numericView, numericItem));
                numericView.setAdCountListener(() -> onNumericRangeChanged(numericView, numericItem));
                // Each numeric widget's current filter goes into activeFilters at build time, even
                // before the user changes it.
                NumericFilter defaultFilter = numericView.getFilter();
                removeFiltersByKey(NumericFilter.class, numericItem.getKey());
                activeFilters.add(defaultFilter);
            }

            if (item instanceof TreeFilterWidget) {
                TreeFilterWidget treeWidget = (TreeFilterWidget) item;
                TreeFilterView treeView = treeWidget.getView();
                if (initialFilters != null) {
                    // Restore tree selections passed in with the extras
                    for (Filter filter : initialFilters) {
                        if (filter instanceof TreeFilter && filter.getKey().equals(treeWidget.getKey())) {
                            TreeFilter treeFilter = (TreeFilter) filter;
                            List<String> childValues = treeFilter.getChildValues();
                            List<String> values = treeFilter.getValues();
                            if (values != null) {
                                if (childValues != null && !childValues.isEmpty()) {
                                    for (int i = 0; i < childValues.size(); i++) {
                                        // For values [car] and children [sedan, suv], this adds
                                        // the chips "Sedan" and "Suv", both under car.
                                        String value = values.size() > i ? values.get(i) : values.get(0);
                                        String childValue = childValues.get(i);
                                        treeView.addChip(toTitleCase(childValue), value, childValue);
                                    }
                                } else {
                                    for (String value : values) {
                                        treeView.addChip(toTitleCase(value), value, null);
                                    }
                                }
                            }
                            // The restored tree filter object itself is added, so chip removals
                            // later change it in place.
                            activeFilters.add(treeFilter);
                            if (!suppressUpdates) {
                                fetchSerpCount(this::showCountAfterTree);
                            }
                        }
                    }
                }
                treeView.setOnSelectMoreClickListener(responseItem -> openTreeSelectMore(treeView, responseItem));
                treeView.setOnTreeFilterRemoveListener(
                        (key, value, childValue) -> removeTreeFilterValue(key, value, childValue));
            }
        }
        // One count request after all widgets are built, even while suppressUpdates is set.
        fetchSerpCount(this::showCountAfterLoad);
        updateChipColors(categoryId);
        // Cleared so setSerpLoading and onDestroy have nothing to dispose until the next
        // loadAdTypeSerp.
        serpSubscription = null;
    }

    /**
     * Removes the key's numeric filter and adds the widget's current filter unless both bounds are
     * null. For example, min 5 with no max is added as a lower bound only.
     */
    private void onNumericRangeChanged(
            NumericRangeFilterView container,
            NumericFilterItem itemModel
    ) {
        NumericFilter numericFilter = container.getFilter();

        boolean allNull = (numericFilter.getMinimum() == null
                && numericFilter.getMaximum() == null);
        if (allNull) {
            removeFiltersByKey(NumericFilter.class, itemModel.getKey());
        } else {
            removeFiltersByKey(NumericFilter.class, itemModel.getKey());
            activeFilters.add(numericFilter);
        }

        if (!suppressUpdates) {
            fetchSerpCount(this::showCountAfterCleared);
        }
    }

    private void showCountAfterCleared(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    /**
     * Builds a money filter from the two text fields. An empty lower bound becomes 0 and an empty
     * upper bound becomes Integer.MAX_VALUE. Text that fails to parse, such as "1,000" or a number
     * beyond int range, leaves the filters unchanged. For example, "500" and "" give 500 to
     * MAX_VALUE.
     */
    private void onPriceRangeChanged(PriceFilterView filterView, MoneyFilterWidget moneyWidget) {
        String lowerStr = filterView.getMinimum();
        String upperStr = filterView.getMaximum();
        String currencySymbol = filterView.getCurrency();

        int lower;
        int upper;
        try {
            if (lowerStr == null || lowerStr.isEmpty()) {
                lower = 0;
            } else {
                lower = Integer.parseInt(lowerStr);
            }
            if (upperStr == null || upperStr.isEmpty()) {
                upper = Integer.MAX_VALUE;
            } else {
                upper = Integer.parseInt(upperStr);
            }
        } catch (NumberFormatException e) {
            return;
        }

        boolean allNull = (lowerStr == null || lowerStr.isEmpty())
                && (upperStr == null || upperStr.isEmpty());
        // When both fields are empty, the key's money filter is only removed.
        if (allNull) {
            removeFiltersByKey(MoneyFilter.class, moneyWidget.buildFilter().getKey());
        } else {
            // Typing "0" with an empty upper bound still produces a 0 to MAX_VALUE filter here,
            // which applyAndFinish later leaves out.
            MoneyFilter moneyFilter = new MoneyFilter(lower, upper,
                    currencySymbol,
                    moneyWidget.buildFilter().getKey()
            );
            removeFiltersByKey(MoneyFilter.class, moneyWidget.buildFilter().getKey());
            activeFilters.add(moneyFilter);
        }
        if (!suppressUpdates) {
            fetchSerpCount(this::showCountAfterYear);
        }
    }

    /**
     * The selected list is not used; the selection is read back from the view's key map.
     */
    private void onEnumSelectionChanged(EnumFilterWidget item, EnumFilterView itemView, List selected) {
        applyEnumSelection(item.getKey(), itemView);
    }

    /**
     * Builds the result extras. The layout comes from the saved preference or the category
     * default, and any failure, such as no category for the id, gives CLASSIC. Full-range price
     * filters are dropped and applied and response filters are serialized as JSON arrays, null
     * when empty. The result is OK only if it differs from the incoming extras.
     */
    private void applyAndFinish() {
        // Category 0 is returned as null.
        Integer category = categoryId != 0 ? Integer.valueOf(categoryId) : null;
        LayoutType type;
        try {
            String savedLayout = FilterPreferences.INSTANCE.getSavedLayout(String.valueOf(categoryId));
            String defaultLayout = CategoryRegistry.INSTANCE.getCategoryById(categoryId).getDefaultSerpLayout();
            type = LayoutType.valueOf((savedLayout == null ? defaultLayout : savedLayout).toUpperCase());
        } catch (Exception e) {
            type = LayoutType.CLASSIC;
        }
        // Price filters covering the whole range are left out
        List<Filter> appliedFilters = new ArrayList<>();
        if (activeFilters != null) {
            for (Filter filter : activeFilters) {
                if (filter instanceof MoneyFilter) {
                    MoneyFilter moneyFilter = (MoneyFilter) filter;
                    if (moneyFilter.getMinimum() != null && moneyFilter.getMaximum() != null
                            && moneyFilter.getMinimum().intValue() == 0
                            && moneyFilter.getMaximum().intValue() == Integer.MAX_VALUE) {
                        continue;
                    }
                }
                appliedFilters.add(filter);
            }
        }
        FilterExtras extras = new FilterExtras(sortOptions, selectedSortOption, selectedSortOrder, type,
                getPayingMemberFilter(), isAuthorizedDealerSelected(), category,
                location != null ? Integer.valueOf(location.getId()) : null, selectedAdType,
                appliedFilters.isEmpty() ? null : JsonUtils.toJson(appliedFilters.toArray()),
                responseFilters != null && !responseFilters.isEmpty() ? JsonUtils.toJson(responseFilters.toArray()) : null,
                selectedAdType, urgentCheckBox.isChecked(), Boolean.FALSE);
        // Equality uses FilterExtras.equals; an unchanged state returns RESULT_CANCELED so the
        // caller can skip reloading.
        if (!filterExtras.equals(extras)) {
            Intent intent = new Intent();
            intent.putExtra("extras", JsonUtils.toJson(extras));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        JSONObject object = new JSONObject();
        try {
            AccountManager accountManager = AccountManager.INSTANCE;
            // The account id is logged only for a logged-in user, otherwise the text "null".
            object.put("Account ID", accountManager.isLoggedIn() ? accountManager.getAccountId() : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsTracker.trackEvent("SearchFilters", "ApplyFilter", posterTypeName(posterTypeIndex), object.toString());
    }

    private void showCountAfterLoad(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterYear(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterNumeric(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterNumericChange(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterCategory(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showApplyCount(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterTree(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterEnum(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterFilter(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    private void showCountAfterEnumSelection(Integer count) {
        applyButton.setText(getString(R.string.show_ads_with_count, count));
    }

    /**
     * Members give TRUE and non-members give FALSE; all posters and authorized dealers give null,
     * meaning no paying-member filter.
     */
    private Boolean getPayingMemberFilter() {
        if (posterTypeIndex == 1) {
            return Boolean.TRUE;
        } else if (posterTypeIndex == 3) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * Analytics label for the poster-type index; 0 or any unknown index maps to ALL.
     */
    private String posterTypeName(int index) {
        switch (index) {
            case 1:
                return SellerType.MEMBER.name();
            case 2:
                return SellerType.AUTHORIZED_DEALER.name();
            case 3:
                return SellerType.NON_MEMBER.name();
            default:
                return SellerType.ALL.name();
        }
    }
}
