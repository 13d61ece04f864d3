/*
 * Shows a category grid and a toolbar search box, and turns each user choice into changes on one
 * shared Query that is handed to the main activity to open the results, job or other tabs. The
 * Query is read from the arguments bundle in createView (or created empty), and its location is
 * replaced by the account's default location. Typing drives a suggestion popup that is created on
 * first input and capped by a keyboard height measured on every layout pass. Location and category
 * choosers return through two result launchers, whose handlers edit the Query again. The toolbar
 * search box belongs to the activity, so it is shown on start and hidden in onDestroy, and the
 * popup is dismissed on stop.
 */
package se.bratato.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bikroy.R;
import com.google.gson.JsonObject;

import base.LifecycleEvent;

import app.adapters.CategoryGridAdapter;
import app.analytics.Analytics2;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.chat.ChatManager;
import app.common.ui.AdTextUtils;
import app.common.ui.FilterConverter;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import json.JsonUtils;
import app.location.LocationRepository;
import app.location.LocationTree;
import app.search.AdPageType;
import app.valmemex.ShopSuggestionsPopup;
import account.AccountManager;

import java.util.Map;
import java.util.WeakHashMap;

import toast.MessageColor;
import toast.Toaster;
import ui.fragment.ObservingFragment;
import resources.StringResources;

import se.bratato.BratatoApplication;
import se.bratato.activity.filter.LocationActivity;
import se.bratato.api.models.AdType;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.SortOption;
import se.bratato.api.models.response.SortOrder;
import se.bratato.dialog.ChooseCategoryActivity;
import se.bratato.extras.LocationExtras;
import se.bratato.mvvm.model.shoppopup.CategorySuggestion;
import se.bratato.mvvm.model.shoppopup.ShopSuggestion;
import se.bratato.shop.ShopDetailActivity;
import se.bratato.widget.DynamicHeightGridView;

/**
 * This fragment shows a grid view of categories. When a category is selected the behaviour depends
 * on the vertical the category belongs to, e.g. job categories open the job vertical.
 * Leaf categories show the SERP and set the category as a filter, other categories open the category chooser.
 */
public class VerticalSearchFragment extends ObservingFragment {

    /**
     * Shared search state, null until createView runs; every handler below mutates this one object
     * before passing it to the main activity.
     */
    private Query query;
    private TextView locationLabel;
    /**
     * Null means all locations; kept equal to the query's location by setLocation.
     */
    private Integer locationId;
    private View anchorView;
    private EditText searchEditText;
    private TextView postAdLabel;
    /**
     * -1 means no keyboard was detected, so no height cap is applied to the popup.
     */
    private int keyboardHeight = -1;

    private void openSearchResults() {
        mainActivity.showTab(AdPageType.SERP, query);
    }

    public interface SuggestionListener {
        void onSearchSubmitted(String text);
        void onSuggestionSelected(Object item);
    }

    /**
     * Empty text dismisses any showing popup; non-empty text creates the popup once, bound to the
     * query's category at that moment, then reuses it and forwards each new text.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (suggestionPopup != null && suggestionPopup.isShowing()) suggestionPopup.dismiss();
                return;
            }
            if (suggestionPopup == null) {
                suggestionPopup = new ShopSuggestionsPopup(mainActivity, anchorView, query.getCategory(), suggestionListener);
                // A keyboard height measured before the popup existed is applied here, since
                // updateKeyboardHeight only sizes an existing popup.
                if (keyboardHeight != -1) {
                    suggestionPopup.setMaxHeight(keyboardHeight);
                }
            }
            suggestionPopup.onQueryChanged(s.toString());
            if (!suggestionPopup.isShowing()) {
                suggestionPopup.show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // The clear button is looked up in the toolbar container on each change and shown only
        // while there is text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            View searchClearView = searchContainer.findViewById(R.id.search_clear_btn);
            if (s.length() > 0) {
                searchClearView.setVisibility(View.VISIBLE);
            } else {
                searchClearView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Passed to the suggestion popup; submitting text runs the same path as the search button.
     */
    private final SuggestionListener suggestionListener = new SuggestionListener() {
        @Override
        public void onSearchSubmitted(String text) {
            search(text);
        }

        @Override
        public void onSuggestionSelected(Object result) {
            suggestionPopup.dismiss();
            JsonObject customProperties = new JsonObject();
            // The typed term is logged with either kind of selection.
            customProperties.addProperty("searchTerm", searchEditText.getText().toString());
            if (result instanceof ShopSuggestion) {
                ShopSuggestion shop = (ShopSuggestion) result;
                customProperties.addProperty("shopName", shop.getName());
                customProperties.addProperty("shop_Id", shop.getId());
                AnalyticsTracker.trackTap("Search", "matchingMember", customProperties.toString(), "");
                startActivity(ShopDetailActivity.createIntent(requireActivity(), shop.getId()));
            } else if (result instanceof CategorySuggestion) {
                CategorySuggestion category = (CategorySuggestion) result;
                customProperties.addProperty("categoryName", category.getName());
                AnalyticsTracker.trackTap("Search", "MatchingCategory", customProperties.toString(), "");
                query.setCategory(category.getCategoryId());
                // Only a missing ad type is filled: the category's default type, else FOR_SALE,
                // e.g. an id the registry does not know gives FOR_SALE.
                if (query.getType() == null) {
                    CategoryNode categoryNode = CategoryRegistry.INSTANCE.getCategoryById(query.getCategory());
                    AdType type = categoryNode != null ? categoryNode.getDefaultAdType() : null;
                    query.setType(type != null ? type : AdType.FOR_SALE);
                }
                // Any free-text query is dropped so the chosen category is not narrowed by earlier
                // text.
                if (!TextUtils.isEmpty(query.getQuery())) {
                    query.setQuery(null);
                }
                // The suggestion's own filters replace whatever filters the query held.
                query.setFilters(JsonUtils.convert(FilterConverter.INSTANCE.convertFilters(category.getFilters())));
                openSearchResults();
            }
        }
    };

    private ShopSuggestionsPopup suggestionPopup;
    private MainActivity mainActivity;
    private View searchContainer;
    /**
     * Both launchers are registered while the fragment is constructed, because the Activity Result
     * API only allows registration before the fragment is created.
     */
    final ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onLocationResult(result)
    );
    final ActivityResultLauncher<Intent> categoryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onCategoryResult(result)
    );

    /**
     * Id of the grid category last tapped.
     */
    private Integer categoryId;

    private void setupBottomPanel(View view) {
        postAdLabel = view.findViewById(R.id.postAdText);
        view.findViewById(R.id.main_bottom_panel_search).setSelected(true);
        view.findViewById(R.id.main_bottom_panel_home).setSelected(false);
        view.findViewById(R.id.main_bottom_panel_home).setOnClickListener(this::onHomeClick);
        view.findViewById(R.id.main_bottom_panel_my_account).setSelected(false);
        view.findViewById(R.id.main_bottom_panel_my_account).setOnClickListener(this::onMyAccountClick);
        View chatView = view.findViewById(R.id.main_bottom_panel_chat);
        chatView.findViewById(R.id.chat_icon).setSelected(false);
        chatView.setOnClickListener(this::onChatClick);
        view.findViewById(R.id.btn_post).setOnClickListener(this::onPostAdClick);
        postAdLabel.setText(AdTextUtils.getPostAdLabel(requireContext()));
        // The label takes a fifth of the screen width, e.g. 1080 px gives 216 px.
        postAdLabel.setWidth(getResources().getDisplayMetrics().widthPixels / 5);
    }

    /**
     * The keyboard height is the root view height minus the visible frame height; over 150 px
     * counts as a keyboard, e.g. root 2000, frame 1200 gives 800, and with a 150 px toolbar the
     * cap is 630. A smaller value resets to -1 but leaves an existing popup's last cap in place.
     */
    private void updateKeyboardHeight(View v) {
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        int screenHeight = v.getRootView().getHeight();
        int keypadHeight = screenHeight - (r.bottom - r.top);
        if (keypadHeight > 150) {
            // leave room for the toolbar plus a 20px margin
            keyboardHeight = keypadHeight - mainActivity.getToolbar().getHeight() - 20;
        } else {
            keyboardHeight = -1;
        }
        if (suggestionPopup != null && keyboardHeight != -1) {
            suggestionPopup.setMaxHeight(keyboardHeight);
        }
    }

    /**
     * Job-theme categories open the job vertical, leaf categories open the results with filters
     * cleared, and any other category opens the chooser, whose answer arrives in onCategoryResult.
     */
    private void onCategoryItemClick(CategoryGridAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        // Taps on positions without an item are ignored.
        if (item == null) return;
        CategoryNode category = (CategoryNode) item;
        categoryId = category.getId();
        if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(categoryId)) {
            query.setCategory(categoryId);
            mainActivity.showTab(AdPageType.JOB_VERTICAL, query);
            query.setFilters(null);
        } else if (category.isLeaf()) {
            query.setCategory(categoryId);
            query.setFilters(null);
            openSearchResults();
        } else {
            categoryLauncher.launch(ChooseCategoryActivity.newIntent(getActivity(), categoryId));
        }
    }

    /**
     * Only non-empty text is searched; search() trims again, so whitespace alone does nothing.
     */
    private void onSearchClick(View v) {
        if (searchEditText.getText() != null && !searchEditText.getText().toString().isEmpty()) {
            search(searchEditText.getText().toString());
        }
    }

    private void onClearSearchClick(View view) {
        searchEditText.setText("");
    }

    /**
     * Returns true only when a search started, so other editor actions and empty text keep the
     * default handling.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchEditText.getText() != null && !searchEditText.getText().toString().isEmpty()) {
                search(searchEditText.getText().toString());
                handled = true;
            }
        }
        return handled;
    }

    private void onChangeLocationClick(View v) {
        // The location chooser is seeded with the current location, hides the root and offers an
        // all-locations choice.
        locationLauncher.launch(LocationActivity.createIntent(getActivity(), new LocationExtras.LocationExtrasBuilder(locationId).hideRoot().showAllLocation().build()));
    }

    private void onPostAdClick(View view) {
        Bundle params = new Bundle();
        params.putString("screen", "Landing");
        Analytics2.EventTracker.logEvent("post_ad_click", params);

        // Parameter map for the WebEngage post-ad event, with the page set to Search.
        Map map = new WeakHashMap<>();
        map.put(WebEngageTracker.EventParam.PAGE, "Search");
        WebEngageTracker.trackEventWithParams(WebEngageTracker.AnalyticsEvent.POST_AD_CLICK, map);

        mainActivity.selectTab(AdPageType.POST_AD);
        AnalyticsTracker.trackAction("VerticalSearch", AnalyticsTracker.ScreenName.POST_AD);
    }

    /**
     * The home button opens the results for the current query.
     */
    private void onHomeClick(View view) {
        openSearchResults();
    }

    private void onMyAccountClick(View view) {
        mainActivity.showTab(AdPageType.MY_ACCOUNT, null);
    }

    private void onChatClick(View v) {
        // When chat is unauthorized a yellow toast is shown instead of opening the chat tab.
        if (ChatManager.INSTANCE.isUnauthorized()) {
            (new Toaster(BratatoApplication.appContext, MessageColor.YELLOW))
                    .show(R.string.messages_error_conversation_blocked_2);
        } else {
            mainActivity.showTab(AdPageType.CHAT, null);
        }
    }

    /**
     * On OK with data, the chosen location arrives as JSON under the "extras" key; the buy-now
     * filter is reset, the query and label take the new location (null for all locations), and the
     * account default is updated to match before the query goes to the main activity. Cancelled
     * results change nothing.
     */
    private void onLocationResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            LocationExtras locationExtras = (LocationExtras) JsonUtils.fromJson(data.getStringExtra("extras"), LocationExtras.class);
            query.setBuyNowFilter(null);
            setLocation(locationExtras == null || !locationExtras.hasLocation() ? null : locationExtras.getLocationId());
            if (locationExtras != null && locationExtras.hasLocation()) {
                LocationTree.LocationNode locationById = LocationRepository.INSTANCE.getLocationById(locationExtras.getLocationId());
                AccountManager.INSTANCE.setDefaultLocation(locationById);
            } else {
                AccountManager.INSTANCE.setDefaultLocation(null);
            }
            mainActivity.setQuery(query);
        }
    }

    private void onCategoryResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            // The chosen category id is an int under "extras", 0 when the extra is absent.
            int categoryId = data.getIntExtra("extras", 0);
            query.setCategory(categoryId);
            query.setBuyNowFilter(null);
            query.setFilters(null);
            openSearchResults();
        }
    }

    /**
     * Runs on each membership change; the emitted value is not needed because the label text is
     * read again.
     */
    private void updatePostAdLabel(Object ignored) {
        postAdLabel.setText(AdTextUtils.getPostAdLabel(requireContext()));
    }

    /**
     * Trims the text and ignores null or empty input; otherwise it sorts by relevance, descending,
     * and keeps the query's category and filters.
     */
    private void search(String queryString) {
        queryString = queryString == null ? null : queryString.trim();
        if (TextUtils.isEmpty(queryString)) {
            return;
        }
        AnalyticsTracker.trackStructured("Search", "searchTerm", queryString, "");
        query.setSort(SortOption.RELEVANCE);
        query.setOrder(SortOrder.DESC);
        query.setQuery(queryString);

        openSearchResults();
    }

    /**
     * The query travels as the arguments bundle and is read back in createView.
     */
    public static VerticalSearchFragment newInstance(Query query) {
        VerticalSearchFragment instance = new VerticalSearchFragment();
        instance.setArguments(JsonUtils.toBundle(query));
        return instance;
    }

    /**
     * A null id shows the all-locations label; any other id is looked up in the location
     * repository for its name.
     */
    private void setLocation(Integer id) {
        locationId = id;
        query.setLocation(id);
        locationLabel.setText(locationId == null
                ? StringResources.getString(R.string.search_all_locations_country)
                : LocationRepository.INSTANCE.getLocationById(locationId).getName());
    }

    /**
     * Before createView has set the query this only returns true; afterwards each call also pushes
     * the query to the main activity.
     */
    @Override
    public boolean isEnabled() {
        if (query == null) {
            return true;
        }
        mainActivity.setQuery(query);
        return super.isEnabled();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        inflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
        View view = inflater.inflate(R.layout.fragment_vertical_search, container, false);

        // The popup is positioned against this anchor view, which the watcher passes in.
        anchorView = view.findViewById(R.id.vertical_search_anchor_view); // used for correct popup positioning
        final View viewForKeyboardHeight = view;
        // Runs on every layout pass, so keyboard show and hide keep the popup cap current.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateKeyboardHeight(viewForKeyboardHeight));

        DynamicHeightGridView gridView = view.findViewById(R.id.vertical_search_grid_view);
        gridView.setExpanded(true);
        final CategoryGridAdapter adapter = new CategoryGridAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view1, position, id) -> onCategoryItemClick(adapter, parent, view1, position, id));

        // search box
        mainActivity.getToolbar().setBackgroundColor(ThemeUtils.resolveThemeAttr(mainActivity, R.attr.primary_green));
        // The search box lives in the activity's toolbar, not in this fragment's layout.
        searchContainer = mainActivity.getToolbar().findViewById(R.id.search_verticals);
        searchEditText = searchContainer.findViewById(R.id.search_verticals_edit);
        View searchClearView = searchContainer.findViewById(R.id.search_clear_btn);
        searchContainer.findViewById(R.id.search_verticals_btn).setOnClickListener(this::onSearchClick);
        searchClearView.setVisibility(View.GONE);
        searchClearView.setOnClickListener(this::onClearSearchClick);
        searchEditText.setHint(getString(R.string.what_are_you_looking_for));
        ViewUtils.setVisible(searchContainer, true);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnEditorActionListener(this::onSearchEditorAction);

        locationLabel = view.findViewById(R.id.current_location);
        view.findViewById(R.id.change_location).setOnClickListener(this::onChangeLocationClick);

        setupBottomPanel(view);

        // Query from the arguments, or an empty one when none was passed.
        query = (Query) JsonUtils.fromBundle(getArguments(), Query.class);
        if (query == null) {
            query = new Query();
        }
        LocationTree.LocationNode location = AccountManager.INSTANCE.getDefaultLocation();
        // The account's default location overrides any location carried in the arguments.
        setLocation(location == null ? null : location.getId());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts until the fragment is destroyed.
        bindUntil(LifecycleEvent.LifecycleStage.DESTROY, AccountManager.INSTANCE.getMembershipChanged())

                .subscribe(this::updatePostAdLabel);
    }

    @Override
    public void onDestroy() {
        // Guards cover a fragment destroyed before createView assigned these views.
        if (searchContainer != null) ViewUtils.setVisible(searchContainer, false);
        if (searchEditText != null) {
            AdTextUtils.hideSoftInput(mainActivity, searchEditText);
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("VerticalSearch");
        WebEngageTracker.trackScreen("VerticalSearch");
        // Focus is requested on the location label instead of the search field.
        locationLabel.requestFocus();
        // The clear button is synced with whatever text the field holds on return.
        View searchClearView = searchContainer.findViewById(R.id.search_clear_btn);
        if (searchEditText.getText() != null && searchEditText.getText().length() > 0) {
            searchClearView.setVisibility(View.VISIBLE);
        } else {
            searchClearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar search box is shown again on each start, since onDestroy hides it.
        ViewUtils.setVisible(searchContainer, true);
    }

    @Override
    public void onStop() {
        // The popup is dismissed on stop but kept, so the next typed text reuses it.
        if (suggestionPopup != null) {
            suggestionPopup.dismiss();
        }
        super.onStop();
    }
}
