/*
 * Shows a full-height bottom sheet for picking a two-level tree filter value, a parent and then
 * optionally one of its children, and reports the choice to a TreeFilterListener.
 * showTreeFilterSheet seeds the selection from the JSON filters already in the Query, builds the
 * list adapter and wires each control to the static handlers below. Those handlers share one
 * SheetState plus three selection lists. Tapping a parent fetches its children through
 * fetchChildOptions and switches the list to that level. Tapping a child rewrites the query's tree
 * filters through withOtherFilters and refreshes the ad count on the apply button. Apply, reset
 * and the back controls turn that state into onSelected, onCleared or a return to the top level.
 */
package filter.ui;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import json.JsonUtils;
import se.bratato.activity.filter.adapter.TreeAdapter;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.AdType;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.GetSerp;
import se.bratato.api.models.response.TreeFilter;

/**
 * All members are static; each open sheet keeps its data in locals captured by its listeners and
 * in one SheetState.
 */
public abstract class TreeFilterSheet {

    /**
     * Lambdas can only capture effectively final locals, so the values that change while the sheet
     * is open live as fields of this object.
     */
    private static class SheetState {
        TreeAdapter adapter;
        /**
         * Non-null once a parent's children have loaded and are on screen; it decides whether
         * searches and taps act on the child level or the top level.
         */
        TreeOption selectedParent;
        /**
         * Last child tapped at the child level, including the synthetic All entry; onApplyClicked
         * reports it.
         */
        TreeOption selectedChild;
        /**
         * Top-level option tapped most recently. It is set before that option's children arrive,
         * so Apply can still report the parent when the child level never opens.
         */
        TreeOption pickedParent;
        /**
         * The list shown at the child level, with the All entry first; the search watcher filters
         * this list instead of allOptions.
         */
        List<TreeOption> childOptions;
    }

    /**
     * Returns the sheet to the top level. It empties the three selection lists, reloads the full
     * option list, clears SheetState and restores the default title. It leaves the query alone, so
     * callers strip tree filters from it first.
     */
    private static void resetSelection(
            SheetState state,
            List<TreeOption> allOptions,
            TextView titleTv,
            EditText editSearch,
            TextView locationTitleTv,
            ImageView iconBackIv,
            String defaultTitle,
            List<String> selectedParentValues,
            List<String> selectedChildValues,
            List<String> selectedKeys) {

        if (selectedParentValues != null) {
            selectedParentValues.clear();
        }
        if (selectedChildValues != null) {
            selectedChildValues.clear();
        }
        if (selectedKeys != null) {
            selectedKeys.clear();
        }
        // The adapter gets the now-empty child list, so no row stays highlighted.
        if (state.adapter != null) {
            state.adapter.setSelectedValues(selectedChildValues);
            state.adapter.setOptions(allOptions);
        }
        // selectedParent is cleared before the search box is emptied: setText runs the text
        // watcher, and the watcher falls back to allOptions only when selectedParent is null.
        state.selectedParent = null;
        state.selectedChild = null;
        state.pickedParent = null;
        editSearch.setText("");
        titleTv.setText(defaultTitle);
        // The back controls are hidden because the top level has no level above it.
        locationTitleTv.setVisibility(View.GONE);
        iconBackIv.setVisibility(View.GONE);
    }

    /**
     * Builds and shows the sheet for one response tree filter. options is the top-level list
     * before selected parents are removed. query is read for the current selections and is then
     * changed in place as the user picks children, so the caller's Query object sees those
     * changes.
     */
    public static void showTreeFilterSheet(
            Context context,
            Query query,
            TreeFilter treeFilter,
            List<TreeOption> options,
            TreeFilterListener listener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.tree_filter_bottom_sheet, null);
        dialog.setContentView(view);

        TextView titleTv = view.findViewById(R.id.textTitle);
        EditText editSearch = view.findViewById(R.id.editSearch);
        RecyclerView rv = view.findViewById(R.id.recyclerCategorie);
        TextView textReset = view.findViewById(R.id.textReset);
        final Button btnShowPosts = view.findViewById(R.id.buttonShowPosts);
        TextView btnClose = view.findViewById(R.id.buttonClose);
        final ImageView iconBackIv = view.findViewById(R.id.iconBackIv);
        final TextView locationTitleTv = view.findViewById(R.id.textTitleLocation);
        final ProgressBar treeProgress = view.findViewById(R.id.treeProgress);

        // Load existing selections from query
        final List<String> selectedParentValues = new ArrayList<>();
        final List<String> selectedChildValues = new ArrayList<>();
        // selectedKeys collects parents chosen without any child; those parents are left out of
        // the top-level list below.
        final List<String> selectedKeys = new ArrayList<>();

        // Filters are stored on the query as one JSON array string; if that string is null, all
        // three selection lists stay empty.
        if (query.getFilters() != null) {
            Type listType = new TypeToken<List<Filter>>() {
            }.getType();
            List<Filter> filters = (List<Filter>) JsonUtils.fromJson(query.getFilters(), listType);
            // Each request tree filter in the list contributes, whatever its key. Example: values
            // [a] with child values [x] add a to the parent list and x to the child list; values
            // [a] with no child values add a to both the parent list and selectedKeys.
            for (Filter f : filters) {
                if (f instanceof se.bratato.api.models.request.TreeFilter) {
                    se.bratato.api.models.request.TreeFilter tf =
                            (se.bratato.api.models.request.TreeFilter) f;
                    if (tf.getValues() != null) {
                        selectedParentValues.addAll(tf.getValues());
                    }
                    if (tf.getChildValues() != null && !tf.getChildValues().isEmpty()) {
                        selectedChildValues.addAll(tf.getChildValues());
                    } else {
                        // If no child values, treat parent values as selected keys
                        selectedKeys.addAll(tf.getValues());
                    }
                }
            }
        }

        // Build options list, excluding already selected parents
        final List<TreeOption> allOptions = new ArrayList<>();

        // Example: options a, b and c with selectedKeys [b] give allOptions a and c.
        for (TreeOption opt : options) {
            if (!selectedKeys.contains(opt.getKey())) {
                allOptions.add(opt);
            }
        }

        // State object to hold mutable references
        final SheetState state = new SheetState();
        // Every tap in the list goes to onTreeOptionPicked. The lambda captures state rather than
        // its fields, so it always sees the current level and selections.
        state.adapter = new TreeAdapter(allOptions, option ->
                onTreeOptionPicked(
                        state,
                        selectedParentValues,
                        treeProgress,
                        treeFilter,
                        query,
                        context,
                        selectedChildValues,
                        titleTv,
                        locationTitleTv,
                        iconBackIv,
                        editSearch,
                        btnShowPosts,
                        option));
        // Child keys found in the query are shown as already selected.
        state.adapter.setSelectedValues(selectedChildValues);

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));
        rv.setAdapter(state.adapter);

        // Filter options list as user types
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local shadows the query parameter: it is the trimmed, lowercased search
                // text. Example: " Toy" becomes "toy", which keeps labels containing it; empty
                // text keeps every option.
                String query = s.toString().trim().toLowerCase();
                // The list being searched follows the current level, so typing at the child level
                // never brings back top-level parents.
                List<TreeOption> list =
                        (state.selectedParent != null) ? state.childOptions : allOptions;
                state.adapter.setFilterText(query);
                state.adapter.setOptions(filterOptions(list, query));
            }
        });

        // Going back resets the selection to the top level
        locationTitleTv.setOnClickListener(
                v ->
                        onLocationTitleClicked(
                                query,
                                state,
                                allOptions,
                                titleTv,
                                editSearch,
                                locationTitleTv,
                                iconBackIv,
                                treeFilter,
                                selectedParentValues,
                                selectedChildValues,
                                selectedKeys,
                                context,
                                btnShowPosts));
        // The back icon goes through onClearClicked, which does the same reset as tapping the
        // title: tree filters leave the query, the sheet returns to the top level and the count is
        // fetched again.
        iconBackIv.setOnClickListener(
                v ->
                        onClearClicked(
                                query,
                                state,
                                allOptions,
                                titleTv,
                                editSearch,
                                locationTitleTv,
                                iconBackIv,
                                treeFilter,
                                selectedParentValues,
                                selectedChildValues,
                                selectedKeys,
                                context,
                                btnShowPosts,
                                v));
        // Apply turns the current state into a single listener call and closes the sheet.
        btnShowPosts.setOnClickListener(
                v -> onApplyClicked(state, context, treeFilter, listener, dialog, query, v));

        // Reset does the same reset as the back controls, then also tells the listener that the
        // filter is cleared; the sheet stays open.
        textReset.setOnClickListener(
                v ->
                        onResetClicked(
                                query,
                                listener,
                                treeFilter,
                                state,
                                allOptions,
                                titleTv,
                                editSearch,
                                locationTitleTv,
                                iconBackIv,
                                selectedParentValues,
                                selectedChildValues,
                                selectedKeys,
                                context,
                                btnShowPosts,
                                v));

        // Close only dismisses the sheet. The listener hears nothing, and any tree filter already
        // written into the query by a child tap stays there.
        btnClose.setOnClickListener(
                v -> closeSheet(
                        dialog,
                        v));

        titleTv.setText(treeFilter.getLabel());
        locationTitleTv.setVisibility(View.GONE);
        // Fetches the count for the query as it stands when the sheet opens; the button stays
        // disabled until the reply arrives.
        refreshAdCount(context, btnShowPosts, query);
        dialog.show();

        // Looks up Material's sheet container, sets it to full height and opens it fully expanded
        // rather than at its peek height. If the container is not found, the sheet keeps its
        // default size.
        View bottomSheet = dialog.getDelegate()
                .findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.requestLayout();
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Puts the button into a loading state, then asks the search endpoint for the query's total.
     * setSkipAds(true) is written onto the shared query itself, so it stays set for later
     * requests. A success shows the total and an error restores the plain label; both paths enable
     * the button again.
     */
    private static void refreshAdCount(Context context, Button btnShowPosts, Query query) {
        btnShowPosts.setText(context.getString(R.string.loading_ad_count));
        btnShowPosts.setEnabled(false);

        query.setSkipAds(true);
        ApiWrapper.getSerp(query.asHttpQuery())
                .subscribe(
                        response -> {
                            showAdCount(btnShowPosts, context, response);
                        },
                        error -> showAdCountError(btnShowPosts, error));
    }

    /**
     * Switches the header to the child level: the title becomes the parent's label, the back
     * controls appear, and the search box is emptied, which runs the text watcher on whichever
     * list the current level uses.
     */
    private static void showSelectedLabel(
            TextView titleTv,
            TextView locationTitleTv,
            ImageView iconBackIv,
            EditText editSearch,
            String label,
            Button btnShowPosts) {

        titleTv.setText(label);
        locationTitleTv.setVisibility(View.VISIBLE);
        iconBackIv.setVisibility(View.VISIBLE);
        editSearch.setText("");
    }

    /**
     * Back icon handler; it delegates to clearFilters, which repeats the steps of
     * onLocationTitleClicked.
     */
    private static void onClearClicked(
            Query query,
            SheetState state,
            List<TreeOption> allOptions,
            TextView titleTv,
            EditText editSearch,
            TextView locationTitleTv,
            ImageView iconBackIv,
            TreeFilter treeFilter,
            List<String> parentValues,
            List<String> selectedChildValues,
            List<String> selectedKeys,
            Context context,
            Button btnShowPosts,
            View v) {
        clearFilters(
                query,
                state,
                allOptions,
                titleTv,
                editSearch,
                locationTitleTv,
                iconBackIv,
                treeFilter,
                parentValues,
                selectedChildValues,
                selectedKeys,
                context,
                btnShowPosts,
                v);
    }

    /**
     * Reset link handler; it delegates to resetAndNotify.
     */
    private static void onResetClicked(
            Query query,
            TreeFilterListener listener,
            TreeFilter treeFilter,
            SheetState state,
            List<TreeOption> allOptions,
            TextView titleTv,
            EditText editSearch,
            TextView locationTitleTv,
            ImageView iconBackIv,
            List<String> selectedParentValues,
            List<String> selectedChildValues,
            List<String> selectedKeys,
            Context context,
            Button btnShowPosts,
            View v) {
        resetAndNotify(
                query,
                listener,
                treeFilter,
                state,
                allOptions,
                titleTv,
                editSearch,
                locationTitleTv,
                iconBackIv,
                selectedParentValues,
                selectedChildValues,
                selectedKeys,
                context,
                btnShowPosts,
                v);
    }

    /**
     * Converts a response tree filter into TreeOptions with at most one nested level. Children are
     * built only when a value both reports children and carries a list; otherwise the option gets
     * an empty child list, though its hasChild flag still follows the response. Example: value a
     * with hasChild true and children x and y becomes option a holding x and y, each with no
     * children.
     */
    static List<TreeOption> buildOptions(TreeFilter treeFilter) {
        List<TreeOption> result = new ArrayList<>();

        for (TreeFilter.Value value : treeFilter.getValues()) {
            List<TreeOption> children = null;
            if (value.hasChild() && value.getChildren() != null) {
                children = new ArrayList<>();
                for (TreeFilter.Child child : value.getChildren()) {
                    children.add(new TreeOption(child.getKey(), child.getLabel(), null, null, false));
                }
            }
            result.add(
                    new TreeOption(value.getKey(), value.getLabel(), null, children, value.hasChild()));
        }

        return result;
    }

    /**
     * Asks the search endpoint how this tree filter looks with one parent selected, within the
     * given category and the for-sale ad type, and hands the resulting options to callback. The
     * reply holds the filter's values again; onChildOptionsLoaded picks out the one whose key
     * matches the parent.
     */
    private static void fetchChildOptions(
            TreeFilter treeFilter, TreeOption parent, int category, Consumer<List<TreeOption>> callback) {
        Query searchQuery = new Query();
        searchQuery.setCategory(category);
        searchQuery.setType(AdType.FOR_SALE);

        // The request filter carries this tree's key, the parent key as its only value, the child
        // key, and no child values.
        se.bratato.api.models.request.TreeFilter filter =
                new se.bratato.api.models.request.TreeFilter(
                        treeFilter.getKey(),
                        java.util.Collections.singletonList(parent.getKey()),
                        treeFilter.getChildKey(),
                        null);

        List<se.bratato.api.models.request.TreeFilter> filters = new ArrayList<>();
        filters.add(filter);
        searchQuery.setFilters(JsonUtils.toJson(filters));

        ApiWrapper.getSerp(searchQuery.asHttpQuery())
                .subscribe(
                        response -> {
                            TreeFilter childFilter = null;
                            // Takes the first returned filter whose type is the string "tree" and
                            // whose key equals this tree's key; the cast to the response
                            // TreeFilter depends on that type check.
                            for (se.bratato.api.models.response.Filter f : response.getSerp().getFilters()) {
                                if ("tree".equals(f.getType()) && treeFilter.getKey().equals(f.getKey())) {
                                    childFilter = (TreeFilter) f;
                                    break;
                                }
                            }
                            // The callback is only invoked on API level N or higher. A reply with
                            // no matching filter produces an empty list rather than null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                callback.accept(
                                        (childFilter != null)
                                                ? buildOptions(childFilter)
                                                : Collections.emptyList());
                            }
                        },
                        error -> {
                            // A failed request also produces an empty list, so one empty-list path
                            // in the caller covers both failures and empty replies.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                callback.accept(Collections.emptyList());
                            }
                        });
    }

    /**
     * Keeps options whose lowercased label contains query, in their original order. Only labels
     * are lowercased here, so query must arrive already lowercased, as the text watcher supplies
     * it.
     */
    private static List<TreeOption> filterOptions(List<TreeOption> list, String query) {
        List<TreeOption> filtered = new ArrayList<>();
        for (TreeOption option : list) {
            if (option.getLabel().toLowerCase().contains(query)) {
                filtered.add(option);
            }
        }
        return filtered;
    }

    /**
     * Replaces all tree filters in the existing JSON with treeFilters, whatever their keys, and
     * keeps other filters in order. Example: price plus an old tree filter, with a new tree filter
     * given, gives price plus the new tree filter. An old tree filter alone, with an empty list
     * given, gives null rather than an empty array, so clearing leaves the query with no filters
     * string.
     */
    private static String withOtherFilters(String existingJson, List<?> treeFilters) {
        List<Object> merged = new ArrayList<>();
        if (existingJson != null) {
            Type listType = new TypeToken<List<Filter>>() {
            }.getType();
            List<Filter> existing = (List<Filter>) JsonUtils.fromJson(existingJson, listType);
            if (existing != null) {
                for (Filter f : existing) {
                    if (!(f instanceof se.bratato.api.models.request.TreeFilter)) {
                        merged.add(f);
                    }
                }
            }
        }
        merged.addAll(treeFilters);
        return merged.isEmpty() ? null : JsonUtils.toJson(merged);
    }

    /**
     * Runs when fetchChildOptions finishes. It hides the spinner. On an empty result it returns,
     * leaving the sheet at the top level with pickedParent still set. Otherwise it finds the
     * tapped parent in the reply and shows that parent's children, with a synthetic All entry
     * first.
     */
    private static void onChildOptionsLoaded(
            ProgressBar treeProgress,
            TreeOption parent,
            SheetState state,
            Context context,
            List<String> parentValues,
            TextView titleTv,
            TextView locationTitleTv,
            ImageView iconBackIv,
            EditText editSearch,
            Button btnShowPosts,
            List<TreeOption> options) {
        if (treeProgress != null) {
            treeProgress.setVisibility(View.GONE);
        }

        // An empty list covers both a failed request and a reply without a matching filter.
        if (options == null || options.isEmpty()) {
            return;
        }

        TreeOption clickedOption = null;
        for (TreeOption opt : options) {
            // The tapped parent is found by key, because the reply holds fresh option objects
            // rather than the one that was tapped.
            if (parent.getKey().equals(opt.getKey())) {
                clickedOption = opt;
                break;
            }
        }

        if (clickedOption == null || clickedOption.getChildren() == null) {
            return;
        }

        // Set before the list and search box change: from here on, searches use childOptions and
        // taps count as child picks.
        state.selectedParent = parent;

        // The All entry reuses the parent's own key, so onTreeOptionPicked tells it apart by its
        // label instead.
        List<TreeOption> children = new ArrayList<>();
        // ✅ "All" entry with hasChild = false
        children.add(
                new TreeOption(
                        /* key = */ clickedOption.getKey(),
                        /* label= */ context.getString(R.string.all_models),
                        /* value = */ null,
                        /* children= */ null,
                        /* hasChild= */ false));

        for (TreeOption opt : clickedOption.getChildren()) {
            children.add(opt);
        }
        // Kept so the search watcher can filter the child level after the adapter's list has been
        // narrowed.
        state.childOptions = children;
        state.adapter.setOptions(children);
        // ✅ Highlight the already-selected child if present
        state.adapter.setSelectedValues(parentValues);
        // Keeps the tapped parent marked while its children are on screen.
        state.adapter.setSelectedParent(parent.getKey());

        // Must run after selectedParent and childOptions are set, because emptying the search box
        // runs the text watcher, which then reloads childOptions.
        showSelectedLabel(
                titleTv, locationTitleTv, iconBackIv, editSearch, parent.getLabel(), btnShowPosts);
    }

    /**
     * Handles a tap in the list, with state.selectedParent deciding the level. A top-level tap
     * records the parent, shows the spinner and starts loading its children. A child-level tap
     * records the child, writes a tree filter for the parent and that child into the query, and
     * refreshes the count.
     */
    private static void onTreeOptionPicked(
            SheetState state,
            List<String> selectedParentValues,
            ProgressBar treeProgress,
            TreeFilter treeFilter,
            Query query,
            Context context,
            List<String> selectedChildValues,
            TextView titleTv,
            TextView locationTitleTv,
            ImageView iconBackIv,
            EditText editSearch,
            Button btnShowPosts,
            TreeOption option) {

        // CASE 1: Parent selection
        if (state.selectedParent == null) {
            // Only one parent is kept: with a list of [a], tapping b gives [b], and tapping a
            // again leaves [a].
            if (!selectedParentValues.contains(option.getKey())) {
                selectedParentValues.clear();
                selectedParentValues.add(option.getKey());
            }
            if (treeProgress != null) {
                treeProgress.setVisibility(View.VISIBLE);
            }
            if (state.adapter != null) {
                state.adapter.setSelectedParent(option.getKey());
            }
            // Recorded before the fetch, so Apply can still report this parent if its children
            // never load.
            state.pickedParent = option;
            // The level does not change until the callback runs; until then selectedParent stays
            // null, so another top-level tap starts another fetch.
            fetchChildOptions(
                    treeFilter,
                    option,
                    query.getCategory(),
                    newOptions ->
                            onChildOptionsLoaded(
                                    treeProgress,
                                    option,
                                    state,
                                    context,
                                    selectedChildValues,
                                    titleTv,
                                    locationTitleTv,
                                    iconBackIv,
                                    editSearch,
                                    btnShowPosts,
                                    newOptions));

        } else {
            // CASE 2: Child selection
            String allModelStr = context.getString(R.string.all_models);
            // Compared with the localized All label, because the All entry shares its parent's
            // key.
            if (option.getLabel().equals(allModelStr)) {
                // Special handling for "All models"
                selectedChildValues.clear();
                state.adapter.setSelectedValues(selectedChildValues);
                if (state.selectedParent != null) {
                    state.adapter.setSelectedParent(state.selectedParent.getKey());
                }
                // Enable the Apply/Show Posts button
                btnShowPosts.setEnabled(true);
                // No child filter is added to query when child = "All" is selected
                // Store the selected child option
                state.selectedChild = option;
                // The request names the parent alone and sends null child values.
                List<String> requestParentValues = java.util.Collections.singletonList(state.selectedParent.getKey());
                se.bratato.api.models.request.TreeFilter requestFilter =
                        new se.bratato.api.models.request.TreeFilter(
                                treeFilter.getKey(),
                                requestParentValues,
                                treeFilter.getChildKey(),
                                /* childValues= */ null);
                List<se.bratato.api.models.request.TreeFilter> filters = new java.util.ArrayList<>();
                filters.add(requestFilter);
                // Any tree filter already in the query is replaced, and filters of other types are
                // kept.
                query.setFilters(withOtherFilters(query.getFilters(), filters));
                refreshAdCount(context, btnShowPosts, query);
            } else {
                // Regular child selection (not "All models")
                if (!selectedChildValues.contains(option.getKey())) {
                    // Same single-selection rule as for parents: the list ends up holding only
                    // this child's key.
                    selectedChildValues.clear();
                    selectedChildValues.add(option.getKey());
                }
                state.adapter.setSelectedValues(selectedChildValues);
                btnShowPosts.setEnabled(true);
                // Store the selected child option
                state.selectedChild = option;
                // Build the child filter for query
                List<String> requestParentValues = java.util.Collections.singletonList(state.selectedParent.getKey());
                List<String> requestChildValues = java.util.Collections.singletonList(option.getKey());
                // Example: parent a with child x gives a filter under this tree's key and child
                // key, with values [a] and child values [x].
                se.bratato.api.models.request.TreeFilter requestFilter =
                        new se.bratato.api.models.request.TreeFilter(
                                treeFilter.getKey(),
                                requestParentValues,
                                treeFilter.getChildKey(),
                                requestChildValues);
                List<se.bratato.api.models.request.TreeFilter> filters = new java.util.ArrayList<>();
                filters.add(requestFilter);
                query.setFilters(withOtherFilters(query.getFilters(), filters));
                // The button count then reflects the new parent and child pair.
                refreshAdCount(context, btnShowPosts, query);
            }
        }
    }

    /**
     * Strips all tree filters from the query, returns the sheet to the top level and fetches the
     * count again; the listener is not told.
     */
    private static void clearFilters(
            Query query,
            SheetState state,
            List<TreeOption> allOptions,
            TextView titleTv,
            EditText editSearch,
            TextView locationTitleTv,
            ImageView iconBackIv,
            TreeFilter treeFilter,
            List<String> parentValues,
            List<String> selectedChildValues,
            List<String> selectedKeys,
            Context context,
            Button btnShowPosts,
            View v) {
        query.setFilters(withOtherFilters(query.getFilters(), Collections.emptyList()));
        resetSelection(
                state,
                allOptions,
                titleTv,
                editSearch,
                locationTitleTv,
                iconBackIv,
                treeFilter.getLabel(),
                parentValues,
                selectedChildValues,
                selectedKeys);
        refreshAdCount(context, btnShowPosts, query);
    }

    /**
     * Title tap handler; it takes the same three steps as clearFilters, also without telling the
     * listener.
     */
    private static void onLocationTitleClicked(
            Query query,
            SheetState state,
            List<TreeOption> allOptions,
            TextView titleTv,
            EditText editSearch,
            TextView locationTitleTv,
            ImageView iconBackIv,
            TreeFilter treeFilter,
            List<String> parentValues,
            List<String> selectedChildValues,
            List<String> selectedKeys,
            Context context,
            Button btnShowPosts) {
        query.setFilters(withOtherFilters(query.getFilters(), Collections.emptyList()));
        resetSelection(
                state,
                allOptions,
                titleTv,
                editSearch,
                locationTitleTv,
                iconBackIv,
                treeFilter.getLabel(),
                parentValues,
                selectedChildValues,
                selectedKeys);
        refreshAdCount(context, btnShowPosts, query);
    }

    /**
     * Turns the sheet state into one listener call, then dismisses the sheet in every branch. The
     * listener's key argument receives the filter's label, not its key.
     */
    private static void onApplyClicked(
            SheetState state,
            Context context,
            TreeFilter treeFilter,
            TreeFilterListener listener,
            BottomSheetDialog dialog,
            Query query,
            View view) {
        // Report the picked child or childless parent, or clear the filter when nothing was picked
        if (state.selectedChild != null) {
            // Falls back to an empty parent list when no parent is set.
            List<String> parentValues = (state.selectedParent != null)
                    ? java.util.Collections.singletonList(state.selectedParent.getKey())
                    : java.util.Collections.emptyList();

            String allLabel = context.getString(R.string.all_models);
            // The All entry sends null child values, so the filter names the parent alone.
            List<String> childValues =
                    state.selectedChild.getLabel().equals(allLabel)
                            ? null
                            : java.util.Collections.singletonList(state.selectedChild.getKey());

            se.bratato.api.models.request.TreeFilter requestFilter =
                    new se.bratato.api.models.request.TreeFilter(
                            treeFilter.getKey(), parentValues, treeFilter.getChildKey(), childValues);

            String parentLabel = (state.selectedParent != null) ? state.selectedParent.getLabel() : "";
            String childLabel = state.selectedChild.getLabel();

            // Example: parent "Toyota" with child "Corolla" gives "Toyota Corolla"; with the All
            // entry it gives "Toyota"; with an empty parent label it gives only the child's label.
            String summaryLabel;
            if (allLabel.equals(childLabel)) {
                summaryLabel = parentLabel;
            } else if (!parentLabel.isEmpty()) {
                summaryLabel = parentLabel + " " + childLabel;
            } else {
                summaryLabel = childLabel;
            }

            listener.onSelected(treeFilter.getLabel(), summaryLabel, requestFilter);
            dialog.dismiss();
        } else if (state.selectedParent == null && state.pickedParent != null) {
            se.bratato.api.models.request.TreeFilter requestFilter =
                    new se.bratato.api.models.request.TreeFilter(
                            treeFilter.getKey(),
                            java.util.Collections.singletonList(state.pickedParent.getKey()),
                            treeFilter.getChildKey(),
                            null);
            listener.onSelected(treeFilter.getLabel(), state.pickedParent.getLabel(), requestFilter);
            dialog.dismiss();
        } else {
            // Nothing was picked, or a child level is open with no child tapped: tree filters are
            // removed from the query and the listener receives onCleared.
            query.setFilters(withOtherFilters(query.getFilters(), Collections.emptyList()));
            listener.onCleared(treeFilter.getLabel());
            dialog.dismiss();
        }
    }

    /**
     * Reset link: strips tree filters, notifies onCleared, then resets the sheet and refreshes the
     * count. Unlike Apply, it keeps the sheet open.
     */
    private static void resetAndNotify(
            Query query,
            TreeFilterListener listener,
            TreeFilter treeFilter,
            SheetState state,
            List<TreeOption> allOptions,
            TextView titleTv,
            EditText editSearch,
            TextView locationTitleTv,
            ImageView iconBackIv,
            List<String> parentValues,
            List<String> selectedChildValues,
            List<String> selectedKeys,
            Context context,
            Button btnShowPosts,
            View v) {
        query.setFilters(withOtherFilters(query.getFilters(), Collections.emptyList()));
        listener.onCleared(treeFilter.getLabel());
        resetSelection(
                state,
                allOptions,
                titleTv,
                editSearch,
                locationTitleTv,
                iconBackIv,
                treeFilter.getLabel(),
                parentValues,
                selectedChildValues,
                selectedKeys);
        refreshAdCount(context, btnShowPosts, query);
    }

    private static void closeSheet(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * On failure no count is shown, but the button is enabled again so Apply can still be used.
     */
    private static void showAdCountError(Button btnShowPosts, Throwable err) {
        btnShowPosts.setText(R.string.show_ads);
        btnShowPosts.setEnabled(true);
    }

    /**
     * A missing pagination block or a null total shows as zero ads.
     */
    private static void showAdCount(Button btnShowPosts, Context context, GetSerp response) {
        int count = 0;
        if (response.getPagination() != null && response.getPagination().getTotal() != null) {
            count = response.getPagination().getTotal().intValue();
        }
        btnShowPosts.setText(context.getString(R.string.show_ads_with_count, count));
        btnShowPosts.setEnabled(true);
    }
}
