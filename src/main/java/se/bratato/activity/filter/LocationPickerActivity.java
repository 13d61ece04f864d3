/*
 * Runs a location filter screen. It lists top-level areas under a whole-country row, opens an
 * area's sub-locations on click, or fills in a location found from the device's position. Each
 * pick writes the location id into the Query and reloads the ad count shown on the Show button.
 * The list mode, current names and selection live in a shared LocationState, which
 * LocationSearchWatcher also reads to filter and route its clicks. onCreate fetches the top-level
 * locations, builds the first adapter and restores any location already in the incoming query.
 * Show returns the chosen id as an extra, and Close returns a cancelled result.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;
import com.google.android.gms.common.GoogleApiAvailability;

import base.BaseSetupActivity;
import filter.ui.LocationClickListener;
import app.location.LocationRepository;
import app.location.LocationTree;
import app.location.LocationTree.LocationNode;
import app.common.ui.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.bratato.activity.filter.adapter.LocationAdapter;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.GetSerp;

/**
 * A top-level list row opens a sub-list, while a top-level search result only selects; both keep
 * state, query and the count in step.
 */
public class LocationPickerActivity extends BaseSetupActivity {

    /**
     * Holds both the action and the live ad count; it stays disabled while a count or a device
     * location lookup is pending.
     */
    private TextView showPostsButton;
    private TextView locationTitle;
    /**
     * Null-checked before most uses, because the layout may lack it.
     */
    private ProgressBar locationProgress;

    /**
     * Its location id is rewritten on every selection, so refreshAdCount always counts ads for the
     * current choice.
     */
    Query query;
    LocationState state;

    /**
     * Mutable view state shared with LocationSearchWatcher. items holds the display names
     * currently listed and is what typed search filters, so each mode change must replace it.
     */
    static class LocationState {
        List items;
        LocationAdapter adapter;
        /**
         * Null means the whole country; otherwise its id is returned when Show is pressed.
         */
        LocationTree.LocationNode selected;
        // true while the list shows the children of a top-level location
        boolean inSubLocations;
        /**
         * The node whose children are listed; the methods here set and clear it together with
         * inSubLocations.
         */
        LocationTree.LocationNode parent;

        private LocationState() {
        }
    }

    @Override
    protected String getScreenName() {
        return "LocationPickerActivity";
    }

    /**
     * Row 0 is the localized whole-country label, followed by the node names in order, so two
     * nodes give three rows and an empty list gives just the label.
     */
    private List buildCountryNames(Context context, List topLocations) {
        List names = new ArrayList();
        names.add(context.getString(R.string.all_of_country));

        for (Iterator iterator = topLocations.iterator(); iterator.hasNext();) {
            LocationTree.LocationNode node = (LocationTree.LocationNode) iterator.next();
            names.add(node.getName());
        }

        return names;
    }

    /**
     * Row 0 is the "all ads in" label formatted with the parent's name, followed by the child
     * names; findChildByName maps that first row back to the parent.
     */
    private List buildSubLocationNames(Context context, String parentName, List children) {
        List names = new ArrayList();
        names.add(context.getString(R.string.all_ads_in_l1, parentName));

        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            LocationTree.LocationNode node = (LocationTree.LocationNode) iterator.next();
            names.add(node.getName());
        }

        return names;
    }

    /**
     * Clears focus from the search field first so the keyboard does not reopen, and falls back to
     * the content view when nothing has focus so a window token is still available. Any exception
     * is swallowed so a keyboard problem never interrupts a selection.
     */
    private void hideKeyboard() {
        try {
            View editSearch = findViewById(R.id.editSearch);
            if (editSearch != null) {
                editSearch.clearFocus();
            }

            View focusedView = getCurrentFocus();
            if (focusedView == null) {
                focusedView = findViewById(android.R.id.content);
            }

            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    private void setupList(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Every click in this adapter is resolved against parentNode's children, so the adapter stays
     * bound to the parent it was built for.
     */
    private LocationAdapter createSubLocationAdapter(LocationTree.LocationNode parentNode, List items, int color) {
        return new LocationAdapter(items, false, selected -> selectChildLocation(parentNode, (String) selected), color);
    }

    /**
     * A name that matches nothing leaves state, query and count untouched; the "all ads in" row
     * resolves to the parent itself.
     */
    private void selectChildLocation(LocationTree.LocationNode parentNode, String selectedName) {
        LocationTree.LocationNode selected = findChildByName(parentNode, selectedName);
        if (selected != null) {
            hideKeyboard();

            this.state.selected = selected;
            this.query.setLocation(selected.getId());
            refreshAdCount(this, this.showPostsButton, this.query);
        }
    }

    /**
     * Handles a pick from search results at top level. Unlike openSubLocations it selects the area
     * but stays on the country list, rebuilding the full name list and highlighting the choice.
     * Its adapter routes further clicks back here through onSearchItemSelected.
     */
    final void applyTopLevelSelection(
            String selectedName,
            List topLocations,
            TextView textTitle,
            RecyclerView recyclerView,
            EditText editSearch) {
        // The whole-country row is matched by its localized text, so it must equal the string
        // buildCountryNames puts in row 0.
        if (selectedName.equals(getString(R.string.all_of_country))) {
            this.state.selected = null;
            this.query.setLocation(null);
            refreshAdCount(this, this.showPostsButton, this.query);
            hideKeyboard();
            return;
        }

        // An unknown name returns early with nothing changed, not even the keyboard.
        LocationTree.LocationNode selected = findLocationByName(topLocations, selectedName);
        if (selected == null) {
            return;
        }

        this.state.selected = selected;
        this.query.setLocation(selected.getId());
        refreshAdCount(this, this.showPostsButton, this.query);
        hideKeyboard();

        this.state.inSubLocations = false;
        this.state.parent = null;
        // Restores the full name list so the next typed search again covers every area rather than
        // the filtered subset.
        this.state.items = buildCountryNames(this, topLocations);

        textTitle.setText(getString(R.string.location));
        this.locationTitle.setText(selected.getName());

        // Clearing the text fires LocationSearchWatcher synchronously, and it installs its own
        // adapter built from state.items. The adapter set below then replaces it, so this order
        // keeps the highlighted adapter on screen.
        editSearch.setText("");
        int accentColor = ThemeHelper.isJobsTheme(this.query.getCategory()) ? R.color.primary_blue : R.color.primary_green;
        LocationAdapter adapter = new LocationAdapter(this.state.items, true, itemName ->
                onSearchItemSelected(topLocations, textTitle, recyclerView, editSearch, (String) itemName), accentColor);
        adapter.setSelectedItem(selected.getName());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only meaningful while a sub-list is open; with no parent the pick is ignored.
     */
    final void applySubLocationSelection(String selectedName) {
        if (this.state.parent == null) {
            return;
        }

        LocationTree.LocationNode selected = findChildByName(this.state.parent, selectedName);
        if (selected != null) {
            hideKeyboard();
            this.state.selected = selected;
            this.query.setLocation(selected.getId());
            refreshAdCount(this, this.showPostsButton, this.query);
        }
    }

    /**
     * Click handler for the top-level list. The whole-country row clears the selection, and any
     * other row selects that area and drills into its children.
     */
    private void openSubLocations(
            List topLocations,
            TextView textTitle,
            ImageView iconLocation,
            EditText editSearch,
            RecyclerView recyclerView,
            String selectedName) {
        if (selectedName.equals(getString(R.string.all_of_country))) {
            this.state.selected = null;
            this.query.setLocation(null);
            refreshAdCount(this, this.showPostsButton, this.query);
            hideKeyboard();
            return;
        }

        LocationTree.LocationNode selected = findLocationByName(topLocations, selectedName);
        if (selected == null) {
            return;
        }

        hideKeyboard();
        this.state.selected = selected;
        this.query.setLocation(selected.getId());
        refreshAdCount(this, this.showPostsButton, this.query);
        // The mode flag and parent are set before the list is swapped, so search and back
        // navigation see the sub-list mode.
        this.state.inSubLocations = true;
        this.state.parent = selected;

        textTitle.setText(selected.getName());
        // The location icon becomes a back control, and restoreTopLevel checks inSubLocations to
        // tell the two roles apart.
        iconLocation.setImageResource(R.drawable.icon_back);
        int backColor = ThemeHelper.isJobsTheme(this.query.getCategory()) ? R.color.primary_blue : R.color.primary_green;
        iconLocation.setColorFilter(ContextCompat.getColor(this, backColor));
        this.locationTitle.setText(R.string.back_to_all_locations_country);
        this.locationTitle.setTextColor(ContextCompat.getColor(this, backColor));

        // The watcher fired by this still filters the old state.items, but the adapter set below
        // replaces whatever it installed.
        editSearch.setText("");
        List subItems = buildSubLocationNames(this, selected.getName(), selected.getChildren());
        this.state.items = subItems;
        LocationAdapter adapter = createSubLocationAdapter(selected, subItems, backColor);
        // The parent itself is the current selection, so its "all ads in" row is highlighted
        // rather than any child.
        String allAds = getString(R.string.all_ads_in_l1, selected.getName());
        adapter.setSelectedItem(allAds);
        recyclerView.setAdapter(adapter);

        // buildSubLocationNames puts this row first, so position is 0. The scroll is posted so it
        // runs after the new adapter has been laid out.
        int position = this.state.items.indexOf(allAds);
        if (position >= 0) {
            recyclerView.post(() -> scrollToIndex(recyclerView, position));
        }
    }

    /**
     * Click handler for the location icon and title. It returns from a sub-list to the top level,
     * or else starts a device location lookup.
     */
    private void restoreTopLevel(
            List topLocations,
            TextView textTitle,
            ImageView iconLocation,
            LocationAdapter adapter,
            EditText editSearch,
            RecyclerView recyclerView,
            View view) {
        // Inside a sub-list the icon acts as "back"; otherwise it starts the location lookup
        if (this.state.inSubLocations) {
            // The list passed in becomes what search filters, and the adapter passed in is shown
            // again with whatever highlight it kept.
            this.state.items = topLocations;
            textTitle.setText(getString(R.string.location));
            iconLocation.setImageResource(R.drawable.icon_location_pin_active_24);
            int restoreColor = ThemeHelper.isJobsTheme(this.query.getCategory()) ? R.color.primary_blue : R.color.primary_green;
            iconLocation.setColorFilter(ContextCompat.getColor(this, restoreColor));
            this.locationTitle.setText(getString(R.string.location_filter_find_my_location));
            this.locationTitle.setTextColor(ContextCompat.getColor(this, restoreColor));

            adapter.setAccentColor(restoreColor);
            editSearch.setText("");
            recyclerView.setAdapter(adapter);
            this.state.inSubLocations = false;
            this.state.parent = null;
            return;
        }

        // Show stays disabled and the spinner visible until one of the setup-step callbacks below
        // re-enables and hides them.
        this.locationTitle.setText(getString(R.string.location_filter_finding_your_location));

        this.showPostsButton.setEnabled(false);

        if (this.locationProgress != null) {
            this.locationProgress.setVisibility(View.VISIBLE);
        }

        requestLocation();
    }

    /**
     * 0 is Activity.RESULT_CANCELED, so the caller gets no location.
     */
    private void onCloseClicked(View view) {
        setResult(0);
        finish();
    }

    /**
     * -1 is Activity.RESULT_OK. With the whole country chosen the extra is left out, so the caller
     * sees no location id.
     */
    private void onShowPostsClicked(View view) {
        Intent result = new Intent();
        if (this.state.selected != null) {
            result.putExtra("extra_selected_location_id", this.state.selected.getId());
        }

        setResult(-1, result);
        finish();
    }

    private void onResetClicked(
            List topLocations,
            LocationAdapter adapter,
            TextView textTitle,
            ImageView iconLocation,
            EditText editSearch,
            RecyclerView recyclerView,
            View view) {
        resetFilter(topLocations, adapter, textTitle, iconLocation, this.locationTitle, editSearch, recyclerView);
    }

    private void onSearchItemSelected(
            List topLocations,
            TextView textTitle,
            RecyclerView recyclerView,
            EditText editSearch,
            String selectedName) {
        applyTopLevelSelection(selectedName, topLocations, textTitle, recyclerView, editSearch);
    }

    /**
     * Returning false lets the list still scroll and deliver clicks; the touch only dismisses the
     * keyboard.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    /**
     * Returns everything to the whole-country state. It clears the query location and reloads the
     * count, resets mode, parent and items, restores the pin icon and label, and hides the
     * spinner. The adapter's highlight is cleared before it is shown again.
     */
    private void resetFilter(
            List topLocations,
            LocationAdapter adapter,
            TextView textTitle,
            ImageView iconLocation,
            TextView locationTitle,
            EditText editSearch,
            RecyclerView recyclerView) {
        this.query.setLocation(null);
        refreshAdCount(this, this.showPostsButton, this.query);

        this.state.selected = null;
        this.state.inSubLocations = false;
        this.state.parent = null;
        this.state.items = topLocations;

        textTitle.setText(getString(R.string.location));
        iconLocation.setImageResource(R.drawable.icon_location_pin_active_24);
        if (this.locationProgress != null) {
            this.locationProgress.setVisibility(View.GONE);
        }

        int resetColor = ThemeHelper.isJobsTheme(this.query.getCategory()) ? R.color.primary_blue : R.color.primary_green;
        iconLocation.setColorFilter(ContextCompat.getColor(this, resetColor));
        locationTitle.setText(getString(R.string.location_filter_find_my_location));
        locationTitle.setTextColor(ContextCompat.getColor(this, resetColor));

        adapter.clearSelection();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Jobs categories get blue styling and every other category gets green, matching the accent
     * choice used for the list adapters.
     */
    private static void styleResetButton(int category, Context context, TextView showPostsButton, TextView resetButton) {
        if (ThemeHelper.isJobsTheme(category)) {
            resetButton.setTextColor(ContextCompat.getColor(context, R.color.primary_blue));
            resetButton.setBackgroundResource(R.drawable.reset_button_bg_job);
            showPostsButton.setBackgroundResource(R.drawable.background_button_blue_normal);
        } else {
            resetButton.setTextColor(ContextCompat.getColor(context, R.color.primary_green));
            resetButton.setBackgroundResource(R.drawable.reset_button_bg);
            showPostsButton.setBackgroundResource(R.drawable.background_button_green_normal);
        }
    }

    /**
     * The Query object is mutated here, including the skip-ads flag, and stays that way. The
     * button reads as loading and is disabled until the success or error handler re-enables it.
     */
    private void refreshAdCount(Context context, TextView showPostsButton, Query query) {
        showPostsButton.setText(context.getString(R.string.loading_ad_count));
        showPostsButton.setEnabled(false);
        query.setSkipAds(true);

        ApiWrapper.getSerp(query.asHttpQuery()).subscribe(
                response -> updateShowAdsButton(showPostsButton, context, (GetSerp) response),
                error -> showAdsButtonError(showPostsButton, (Throwable) error));
    }

    /**
     * A missing pagination block or total counts as 0, so a total of 125 shows the count string
     * filled with 125 and a missing one shows 0.
     */
    private static void updateShowAdsButton(TextView showPostsButton, Context context, GetSerp response) {
        int total = (response.getPagination() != null && response.getPagination().getTotal() != null)
                ? response.getPagination().getTotal() : 0;
        showPostsButton.setText(context.getString(R.string.show_ads_with_count, total));
        showPostsButton.setEnabled(true);
    }

    /**
     * On failure the button falls back to the plain label without a count but stays usable, so the
     * user can still apply the filter.
     */
    private static void showAdsButtonError(TextView showPostsButton, Throwable error) {
        showPostsButton.setText(R.string.show_ads);
        showPostsButton.setEnabled(true);
    }

    private static void scrollToIndex(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
    }

    private static void scrollToSelected(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
    }

    private static void scrollToParent(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Lowercases each name but not the query, so callers must pass it lowercased, as
     * LocationSearchWatcher does. An empty query matches every name because contains("") is true.
     * Order is kept, so ["Northgate", "Southport"] with "port" gives ["Southport"].
     */
    final List filterNames(List names, String query) {
        List filtered = new ArrayList();

        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            if (name.toLowerCase().contains(query)) {
                filtered.add(name);
            }
        }

        return filtered;
    }

    /**
     * The match is exact and case-sensitive and returns the first hit; it returns null when
     * nothing matches.
     */
    private LocationTree.LocationNode findLocationByName(List locations, String name) {
        for (Iterator iterator = locations.iterator(); iterator.hasNext();) {
            LocationTree.LocationNode node = (LocationTree.LocationNode) iterator.next();
            if (node.getName().equals(name)) {
                return node;
            }
        }

        return null;
    }

    /**
     * The formatted "all ads in" label maps to the parent itself, so picking it selects the whole
     * area. Otherwise only direct children are compared, never deeper descendants.
     */
    private LocationTree.LocationNode findChildByName(LocationTree.LocationNode parent, String name) {
        if (getString(R.string.all_ads_in_l1, parent.getName()).equals(name)) {
            return parent;
        }

        for (Iterator iterator = parent.getChildren().iterator(); iterator.hasNext();) {
            LocationTree.LocationNode node = (LocationTree.LocationNode) iterator.next();
            if (node.getName().equals(name)) {
                return node;
            }
        }

        return null;
    }

    /**
     * A public static entry that forwards to the private restoreTopLevel.
     */
    public static void onLocationIconClick(LocationPickerActivity activity, List topLocations, TextView textTitle,
            ImageView iconLocation, LocationAdapter adapter, EditText editSearch, RecyclerView recyclerView, View view) {
        activity.restoreTopLevel(topLocations, textTitle, iconLocation, adapter, editSearch, recyclerView, view);
    }

    /**
     * Each UI change is wrapped in runOnUiThread so the callbacks can be delivered from any
     * thread. Ready, idle, denied and unavailable all restore the find-my-location label,
     * re-enable Show and hide the spinner, ending the state set up in restoreTopLevel.
     */
    @Override
    protected BaseSetupActivity.SetupStepListener createSetupStepListener() {
        return new BaseSetupActivity.SetupStepListener() {
            private void showReady() {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.locationTitle.setText(R.string.location_filter_find_my_location);

                    LocationPickerActivity.this.showPostsButton.setEnabled(true);

                    if (LocationPickerActivity.this.locationProgress != null) {
                        LocationPickerActivity.this.locationProgress.setVisibility(View.GONE);
                    }
                });
            }

            private void showIdle() {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.locationTitle.setText(R.string.location_filter_find_my_location);

                    LocationPickerActivity.this.showPostsButton.setEnabled(true);

                    if (LocationPickerActivity.this.locationProgress != null) {
                        LocationPickerActivity.this.locationProgress.setVisibility(View.GONE);
                    }
                });
            }

            // Leaves the label alone, so a location name set by showLocationName stays visible.
            private void enableAndHideProgress() {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.showPostsButton.setEnabled(true);

                    if (LocationPickerActivity.this.locationProgress != null) {
                        LocationPickerActivity.this.locationProgress.setVisibility(View.GONE);
                    }
                });
            }

            private void showLocationName(String locationName) {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.locationTitle.setText(locationName);
                });
            }

            private void resetLabel() {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.locationTitle.setText(R.string.location_filter_find_my_location);
                });
            }

            private void showDenied() {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.locationTitle.setText(R.string.location_filter_find_my_location);

                    LocationPickerActivity.this.showPostsButton.setEnabled(true);

                    if (LocationPickerActivity.this.locationProgress != null) {
                        LocationPickerActivity.this.locationProgress.setVisibility(View.GONE);
                    }
                });
            }

            private void showUnavailable() {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.locationTitle.setText(R.string.location_filter_find_my_location);

                    LocationPickerActivity.this.showPostsButton.setEnabled(true);

                    if (LocationPickerActivity.this.locationProgress != null) {
                        LocationPickerActivity.this.locationProgress.setVisibility(View.GONE);
                    }
                });
            }

            private void showLocationHint() {
                runOnUiThread(() -> {
                    LocationPickerActivity.this.locationTitle.setText(R.string.location_filter_find_my_location);
                });
            }

            @Override
            public void onReady() {
                this.showReady();
            }

            @Override
            public void onDenied() {
                this.showDenied();
            }

            @Override
            public void onUnavailable() {
                this.showUnavailable();
            }

            // Takes the first detailed location at the coordinates, falls back to the first
            // top-level one, and otherwise restores the default label. A selected node updates
            // state, query and count, and its name replaces the finding label.
            @Override
            public void onLocationFound(float latitude, float longitude) {
                try {
                    // Prefer the nearest detailed location, fall back to the top-level one
                    LocationRepository repository = LocationRepository.INSTANCE;
                    List nodes = repository.findLocationsAt(latitude, longitude);
                    LocationNode selected;
                    if (nodes != null && !nodes.isEmpty()) {
                        selected = (LocationNode) nodes.get(0);
                    } else {
                        List topNodes = repository.findTopLocationsAt(latitude, longitude);
                        selected = (topNodes != null && !topNodes.isEmpty())
                                ? (LocationNode) topNodes.get(0) : null;
                    }

                    if (selected != null) {
                        LocationPickerActivity.this.state.selected = selected;
                        LocationPickerActivity.this.query.setLocation(selected.getId());
                        LocationPickerActivity.this.refreshAdCount(LocationPickerActivity.this, LocationPickerActivity.this.showPostsButton, LocationPickerActivity.this.query);
                        this.showLocationName(selected.getName());
                    } else {
                        this.resetLabel();
                    }
                } catch (Exception ignored) {
                    // Any failure in the lookup or update shows the default label instead of
                    // crashing the callback.
                    this.showLocationHint();
                } finally {
                    // Runs on every path, so Show is always re-enabled and the spinner hidden once
                    // a position has arrived.
                    this.enableAndHideProgress();
                }
            }

            @Override
            public void onIdle() {
                this.showIdle();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_location);
        // Without a query in the intent a fresh Query is used, so the screen opens with no
        // location preselected.
        this.query = (Query) getIntent().getParcelableExtra("extra_query");
        if (this.query == null) {
            this.query = new Query();
        }

        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        EditText editSearch = (EditText) findViewById(R.id.editSearch);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerCategorie);
        TextView resetView = (TextView) findViewById(R.id.textReset);
        this.showPostsButton = (TextView) findViewById(R.id.buttonShowPosts);
        ImageView iconLocation = (ImageView) findViewById(R.id.iconLocationIv);
        this.locationTitle = (TextView) findViewById(R.id.textTitleLocation);
        this.locationProgress = (ProgressBar) findViewById(R.id.progressFindingLocation);
        View closeButton = findViewById(R.id.buttonClose);

        setupList(recyclerView);
        recyclerView.setOnTouchListener(
                (view, event) -> LocationPickerActivity.this.onListTouch(view, event));

        // Any result other than ConnectionResult.SUCCESS (0) hides the device location controls.
        int playServicesResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (playServicesResult != 0) {
            iconLocation.setVisibility(View.GONE);
            this.locationTitle.setVisibility(View.GONE);

            this.locationProgress.setVisibility(View.GONE);
        }

        final LocationRepository repository = LocationRepository.INSTANCE;
        List loadedLocations = repository.getTopLevelLocations();
        // A null repository result becomes an empty list, so the screen then lists only the
        // whole-country row.
        List topLocations = loadedLocations == null ? new ArrayList() : loadedLocations;
        List items = buildCountryNames(this, topLocations);
        this.state = new LocationState();
        this.state.items = items;
        this.state.inSubLocations = false;

        int initialColor = ThemeHelper.isJobsTheme(this.query.getCategory()) ? R.color.primary_blue : R.color.primary_green;
        LocationAdapter adapter = new LocationAdapter(
                items,
                true,
                selectedName -> openSubLocations(topLocations, textTitle, iconLocation, editSearch, recyclerView, (String) selectedName));
        adapter.setAccentColor(initialColor);
        // Only this top-level adapter is kept in state; sub-list and search adapters are rebuilt
        // each time.
        this.state.adapter = adapter;
        recyclerView.setAdapter(adapter);

        // Restores a location already set in the incoming query. It either opens the sub-list of
        // the area found for it or highlights it in the top-level list.
        if (this.query.getLocation() != null) {
            LocationNode selected = repository.getLocationById(this.query.getLocation());
            if (selected != null) {
                this.state.selected = selected;
                refreshAdCount(this, this.showPostsButton, this.query);

                // A preselected location inside a top-level area opens that area's sub-list
                LocationNode parent = repository.resolveSelectable(selected);
                if (parent != null && parent.getId() != 0) {
                    this.state.inSubLocations = true;
                    this.state.parent = parent;

                    textTitle.setText(parent.getName());
                    iconLocation.setImageResource(R.drawable.icon_back);
                    this.locationTitle.setText(R.string.back_to_all_locations_country);

                    editSearch.setText("");
                    List parentItems = buildSubLocationNames(this, parent.getName(), parent.getChildren());
                    this.state.items = parentItems;
                    LocationAdapter parentAdapter = createSubLocationAdapter(parent, parentItems, initialColor);
                    recyclerView.setAdapter(parentAdapter);

                    String selectedName;
                    // Three cases. The selection is the area itself, which highlights its "all ads
                    // in" row. It is a direct child, which highlights its own row. Otherwise its
                    // name is highlighted but is not in the list, so indexOf gives -1 and no
                    // scroll follows.
                    if (selected.getId() == parent.getId()) {
                        selectedName = getString(R.string.all_ads_in_l1, parent.getName());
                        this.locationTitle.setText(parent.getName());
                    } else if (selected.getParent() != null && selected.getParent().getId() == parent.getId()) {
                        selectedName = selected.getName();
                        this.locationTitle.setText(selected.getName());
                    } else {
                        selectedName = selected.getName();
                    }

                    parentAdapter.setSelectedItem(selectedName);
                    int selectedPosition = this.state.items.indexOf(selectedName);
                    if (selectedPosition >= 0) {
                        recyclerView.post(() -> scrollToSelected(recyclerView, selectedPosition));
                    }
                } else {
                    this.state.inSubLocations = false;
                    this.state.parent = null;
                    textTitle.setText(getString(R.string.location));
                    iconLocation.setImageResource(R.drawable.icon_location_pin_active_24);
                    int activeColor = ThemeHelper.isJobsTheme(this.query.getCategory()) ? R.color.primary_blue : R.color.primary_green;
                    iconLocation.setColorFilter(ContextCompat.getColor(this, activeColor));
                    this.locationTitle.setText(selected.getName());
                    this.locationTitle.setTextColor(ContextCompat.getColor(this, activeColor));

                    adapter.setSelectedItem(selected.getName());
                    // The position is taken from the full country list before the adapter is
                    // attached, and the scroll is posted until after layout.
                    int topPosition = this.state.items.indexOf(selected.getName());
                    recyclerView.setAdapter(adapter);
                    if (topPosition >= 0) {
                        recyclerView.post(() -> scrollToParent(recyclerView, topPosition));
                    }
                }
            }
        }

        // The icon and title share one listener, built from the top-level names and the original
        // top-level adapter.
        LocationClickListener clickListener = new LocationClickListener(
                this,
                items,
                textTitle,
                iconLocation,
                adapter,
                editSearch,
                recyclerView);
        iconLocation.setOnClickListener(clickListener);
        this.locationTitle.setOnClickListener(clickListener);

        // The watcher gets the location nodes, not the names, because its top-level picks go
        // through applyTopLevelSelection, which looks nodes up by name.
        editSearch.addTextChangedListener(
                new LocationSearchWatcher(
                        this,
                        recyclerView,
                        topLocations,
                        textTitle,
                        editSearch));
        // Reset gets the top-level name list, which resetFilter stores as state.items.
        resetView.setOnClickListener(
                view -> LocationPickerActivity.this.onResetClicked(
                        items,
                        adapter,
                        textTitle,
                        iconLocation,
                        editSearch,
                        recyclerView,
                        view));
        this.showPostsButton.setOnClickListener(
                view -> LocationPickerActivity.this.onShowPostsClicked(view));
        closeButton.setOnClickListener(
                view -> LocationPickerActivity.this.onCloseClicked(view));
        // Runs on every start, so with a preselected location this is a second request for the
        // same query.
        refreshAdCount(this, this.showPostsButton, this.query);

        // With no category the reset and Show buttons keep their layout styling.
        if (this.query.getCategory() != null) {
            styleResetButton(this.query.getCategory(), this, this.showPostsButton, resetView);
        }
    }

    /**
     * Callers read the result from extra_selected_location_id after an OK result.
     */
    public static Intent createIntent(Context context, Query query) {
        Intent intent = new Intent(context, LocationPickerActivity.class);
        intent.putExtra("extra_query", query);
        return intent;
    }
}
