/*
 * Shows a full-height bottom-sheet dialog for choosing a category in two levels: first the active
 * top-level categories, then the chosen one's active children under an "all ads in" entry. Every
 * handler shares one SelectionState and one displayedList that the adapter was built with.
 * Handlers clear and refill that list in place and then notify the adapter. A final pick changes
 * the caller's Query and requests a result page with ads skipped; its filters and total count feed
 * the show-ads button and the listener's preview callback, while the close and show-ads buttons
 * report the selection and dismiss.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.common.ui.ThemeHelper;
import se.bratato.activity.filter.adapter.CategoryAdapter;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.AdType;
import se.bratato.api.models.response.Filter;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.GetSerp;

/**
 * Declared abstract and holding only static members, so it is used only through its static
 * methods.
 */
public abstract class CategoryBottomSheet {

    /**
     * onPreviewChanged fires after a final pick's result page loads, and on back or title clicks
     * made at the top level; onApply fires from the close and show-ads buttons.
     */
    public interface CategoryListener {
        void onPreviewChanged(CategoryNode selectedCategory, List<Filter> filters);
        void onApply(CategoryNode selectedCategory, List<Filter> filters);
    }

    // Shared state for both phases
    static class SelectionState {
        /**
         * Holds the L1 node after a drill-in, the final pick after a final selection, and null
         * after reset or a return to the top level.
         */
        CategoryNode selectedCategory;
        /**
         * Non-null means the sheet is showing the second level; onCategorySelected, applyFilter
         * and the back handlers all branch on this.
         */
        CategoryNode parentCategory;
        /**
         * Replaced rather than mutated: emptied on drill-in, then filled from the result-page
         * response of a final pick.
         */
        List filters = new ArrayList<>();

        /**
         * Private so that only the enclosing class creates instances, one per dialog in
         * showDialog.
         */
        private SelectionState() {}
    }

    // ─────────────────────────────────────────────────────────────────────
    // PUBLIC ENTRY POINTS
    // ─────────────────────────────────────────────────────────────────────

    public static void show(Context context,
                            Map<String, Object> filterMap,
                            Query query,
                            CategoryListener listener) {
        // Default entry: bottom buttons visible, not the my-post flow, and no dismiss callback.
        showDialog(context, filterMap, query, listener, true, false, null);
    }

    public static void showDialog(Context context,
                                  Map<String, Object> filterMap,
                                  Query query,
                                  CategoryListener listener,
                                  boolean showBottomButtonsLayout,
                                  boolean isMyPostSearchFlow,
                                  Runnable onDismissCallBack) {

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        View sheetView = LayoutInflater.from(context)
                .inflate(R.layout.bottom_sheet_category_picker, null);

        dialog.setContentView(sheetView);
        // Runs on every dismissal, including those triggered by the apply buttons and by the
        // my-post flow.
        dialog.setOnDismissListener(dialogInterface -> runOnDismiss(onDismissCallBack, dialogInterface));

        // Views
        TextView textTitle = sheetView.findViewById(R.id.textTitle);
        EditText editSearch = sheetView.findViewById(R.id.editSearch);
        RecyclerView recyclerView = sheetView.findViewById(R.id.recyclerCategorie);
        TextView textReset = sheetView.findViewById(R.id.textReset);
        TextView buttonShowAds = sheetView.findViewById(R.id.buttonShowPosts);
        TextView buttonClose = sheetView.findViewById(R.id.buttonClose);
        TextView textTitleLocation = sheetView.findViewById(R.id.textTitleLocation);
        ImageView iconCategoryIv = sheetView.findViewById(R.id.iconCategoryIv);

        // Hides the whole bottom layout; the listeners attached to its buttons further down stay
        // in place.
        if (!showBottomButtonsLayout) {
            View llBottom = sheetView.findViewById(R.id.ll_bottom_buttons);
            llBottom.setVisibility(View.GONE);
        }

        // The null check is needed because the category is unboxed into styleResetButtons's int
        // parameter; without it the reset and show-ads buttons keep their layout styling.
        if(query.getCategory()!=null){
            styleResetButtons(query.getCategory(), context, buttonShowAds, textReset);
        }

        // Fixed top-level source, used to rebuild the list on reset and to match searches at the
        // top level.
        List<CategoryNode> allCategoriesFromApi = buildTopLevelCategories();
        // A copy handed to the adapter and the binding; handlers must clear and refill this same
        // object, because a new list would not reach the adapter.
        List<CategoryNode> displayedList = new ArrayList<>(allCategoriesFromApi);

        buttonShowAds.setText(R.string.show_ads);

        int titleColor = ContextCompat.getColor(context,
                ThemeHelper.isJobsTheme(query.getCategory()) ? R.color.primary_blue : R.color.primary_green);
        textTitleLocation.setTextColor(titleColor);

        SelectionState state = new SelectionState();

        // ── Adapter setup ────────────────────────────────────────────────
        FilterSheetBinding binding = new FilterSheetBinding(
                state,
                displayedList,
                context,
                textTitle,
                textTitleLocation,
                iconCategoryIv,
                buttonShowAds,
                textReset,
                editSearch,
                query,
                listener,
                isMyPostSearchFlow,
                dialog
        );

        CategoryAdapter adapter = new CategoryAdapter(context, displayedList, binding);

        adapter.setShowHeader(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Must come before setAdapter, since RecyclerView refuses a change to stable ids once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // ── Search text watcher ──────────────────────────────────────────
        TextWatcher textWatcherListener = new TextWatcher() {
            // Posts to the main looper so applyFilter touches the list and adapter on the UI
            // thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = null;

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: each keystroke cancels the pending pass and schedules a new one 300 ms
                // later, so typing three letters quickly gives one filter pass. Because
                // setText("") elsewhere also fires this watcher, every drill-in and reset is
                // followed 300 ms later by an applyFilter pass with an empty query.
                if (runnable != null) handler.removeCallbacks(runnable);
                runnable = () -> applyFilter(editable, displayedList, state, allCategoriesFromApi, context, adapter);
                handler.postDelayed(runnable, 300);
            }
        };

        editSearch.addTextChangedListener(textWatcherListener);

        // Applies whatever the state holds, even a null category, but unlike show-ads it writes
        // nothing to filterMap.
        buttonClose.setOnClickListener(v -> onApplyClick(listener, state, dialog, v));

        SearchClickListener searchClickListener = new SearchClickListener(
                state,
                allCategoriesFromApi,
                displayedList,
                adapter,
                textTitle,
                textTitleLocation,
                editSearch,
                context,
                iconCategoryIv,
                listener
        );


        // Title click — Back to Parent Category
        textTitleLocation.setOnClickListener(searchClickListener);


        View.OnClickListener onBackClick = v -> handleBackClick(
                state, allCategoriesFromApi, displayedList,
                adapter, textTitle, textTitleLocation, editSearch,
                context, iconCategoryIv, listener, v);
        iconCategoryIv.setOnClickListener(onBackClick);

        // Reset
        textReset.setOnClickListener(v -> resetCategory(
                filterMap, context, state, allCategoriesFromApi,
                displayedList, adapter, textTitle, textTitleLocation,
                editSearch, iconCategoryIv, buttonShowAds, textReset, query, v));

        // Show Ads
        View.OnClickListener onApplyClick =   v -> onShowAdsClick(
                state, filterMap, context, listener, dialog, v);

        buttonShowAds.setOnClickListener(onApplyClick);


        // Initial state
        String title = context.getString(R.string.select_category);
        textTitle.setText(title);
        textTitle.setTextColor(ContextCompat.getColor(context,
                !ThemeHelper.isJobsTheme(query.getCategory()) ?  R.color.secondary_dark : R.color.primary_blue));

        // Fetches the count for the query exactly as passed in, before any pick.
        refreshAdCount(context, buttonShowAds, query);

        // show() comes first so the dialog's layout exists when the sheet container is looked up;
        // if the lookup returns null the sheet keeps its default height.
        dialog.show();

        // Full height
        View bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // MATCH_PARENT together with STATE_EXPANDED opens the sheet at full screen height
            // instead of its collapsed peek height.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.requestLayout();
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // CATEGORY SELECTION
    // ─────────────────────────────────────────────────────────────────────

    static void onCategorySelected(SelectionState state, List<CategoryNode> displayedList, Context context, TextView textTitle, TextView textTitleLocation, ImageView iconCategoryIv, TextView buttonShowAds, TextView textReset, EditText editSearch, Query query, CategoryListener listener, boolean isMyPostSearchFlow, BottomSheetDialog dialog, int selectedId) {
        CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById(selectedId);

        // The sheet drills in only from the top level and only for a non-leaf node. On the second
        // level every tap is final, including the header, which carries the L1 id: tapping it
        // looks up the L1 node again, but parentCategory is already set, so the else branch picks
        // the L1 category itself.
        if (state.parentCategory == null && !category.isLeaf()) {
            // L1 selected → drill into L2
            state.parentCategory = category;
            // Cleared in place so that the adapter, which holds this list, sees the new items.
            displayedList.clear();

            // "All ads in L1" header item, carrying the L1 category's id
            int categoryId = category.getId();
            String description = context.getString(R.string.all_ads_in_l1, category.getName());
            ArrayList<CategoryNode> childArrayList1 = new ArrayList<>();
            // A node built here rather than taken from the registry; a tap on it only matters
            // through its id, which onCategorySelected looks up again.
            CategoryNode allAdsNode = new CategoryNode( categoryId, description,childArrayList1,null,false);
            displayedList.add(allAdsNode);

            // Add L2 children, skipping deactivated
            for (CategoryNode child : category.getChildren()) {
                if (!child.isDeactivated()) displayedList.add(child);
            }

            textTitle.setText(category.getName());
            textTitle.setTextColor(ContextCompat.getColor(context, 
                    ThemeHelper.isJobsTheme(category.getId()) ? R.color.primary_blue :R.color.secondary_dark));
            textTitleLocation.setVisibility(View.VISIBLE);
            textTitleLocation.setText(R.string.back_to_all_categories);
            iconCategoryIv.setVisibility(View.VISIBLE);
            textTitleLocation.setTextColor(ContextCompat.getColor(context, 
                    ThemeHelper.isJobsTheme(category.getId())  ? R.color.primary_blue : R.color.primary_dark));
            // The theme follows the L1 id, so a jobs category turns the buttons blue.
            styleResetButtons(category.getId(), context, buttonShowAds, textReset);


            // Clearing the search also fires the watcher, which later rebuilds the same header and
            // child list with an empty query.
            editSearch.setText("");
            // Applying at this stage reports the L1 node with an empty filter list, because the
            // previous filters belonged to an earlier pick.
            state.selectedCategory = category;
            state.filters = new ArrayList<>();
            buttonShowAds.setText(R.string.show_ads);

        }
        else {
            // Final pick → fetch ad count and filters for it
            state.selectedCategory = category;
            // Changes the caller's Query in place, so the category, type and cleared filters
            // persist after the dialog closes.
            query.setCategory(category.getId());
            query.setSkipAds(true);
            // Uses the category's own default ad type, or FOR_SALE when the category has none.
            if(state.selectedCategory.getDefaultAdType()!=null){
                query.setType(state.selectedCategory.getDefaultAdType());
            }else {
                query.setType(AdType.FOR_SALE);
            }
            query.setFilters(null);
            buttonShowAds.setText(context.getString(R.string.loading_ad_count));
            // Stays disabled until onSerpLoaded or onSerpError enables it again, so the count text
            // and the filters arrive together.
            buttonShowAds.setEnabled(false);

            // Only this request path logs failures; refreshAdCount restores the button without
            // logging.
            ApiWrapper.getSerp(query.asHttpQuery())
                    .subscribe(serp -> onSerpLoaded(state, buttonShowAds, context, listener, serp), throwable -> {
                        logFilterError(throwable);
                        onSerpError(buttonShowAds, throwable);
                    });
            // Dismissal does not cancel the request, so its result still reaches onPreviewChanged
            // after the sheet closes.
            if (isMyPostSearchFlow) {
                dialog.dismiss();
            }

        }
    }

    private static void onApplyClick(CategoryListener listener, SelectionState state, BottomSheetDialog dialog, View v) {
        listener.onApply(state.selectedCategory, state.filters);
        dialog.dismiss();
    }

    /**
     * Sets the category entry in filterMap to null, returns the list to the top level, restyles
     * with id 0, clears the Query's category and filters, and only then refreshes the count, so
     * the count covers all categories. The Query's type and skip-ads flag keep their last values,
     * and state.filters is left as it was.
     */
    private static void resetCategory(Map<String, Object> filterMap, Context context, SelectionState state, List<CategoryNode> allCategoriesFromApi, List<CategoryNode> displayedList, CategoryAdapter adapter, TextView textTitle, TextView textTitleLocation, EditText editSearch, ImageView imageView, TextView buttonShowAds, TextView textReset, Query query, View v) {
        filterMap.put(context.getString(R.string.category), null);
        resetToTopLevel(state, allCategoriesFromApi, displayedList,
                adapter, textTitle, textTitleLocation,
                editSearch, context, imageView);


        styleResetButtons(0, context, buttonShowAds, textReset);

        // Picked with id 0, matching the reset styling above.
        int color =
                ThemeHelper.isJobsTheme(0) ?
                        R.color.primary_blue : R.color.primary_green;
        state.selectedCategory = null;
        query.setFilters(null);

        query.setCategory(null);

        textTitleLocation.setTextColor(ContextCompat.getColor(context, color));
        refreshAdCount(context, buttonShowAds, query);
    }

    /**
     * Puts back the plain label without a count and re-enables the button.
     */
    private static void onSerpError(TextView buttonShowAds, Throwable throwable) {
        buttonShowAds.setText(R.string.show_ads);
        buttonShowAds.setEnabled(true);

    }

    private static void onSerpLoaded(SelectionState state, TextView buttonShowAds, Context context, CategoryListener listener, GetSerp serp) {
        // The new filters replace the state's list before the listener is told, so the preview and
        // any later apply see the same list.
        state.filters = serp.getSerp().getFilters();
        buttonShowAds.setEnabled(true);
        // Reads the total directly, unlike showAdCount, which falls back to 0 when the pagination
        // or total is null.
        buttonShowAds.setText(context.getString(R.string.show_ads_with_count, serp.getPagination().getTotal()));
        listener.onPreviewChanged(state.selectedCategory, state.filters);
    }

    private static void onShowAdsClick(SelectionState state, Map<String, Object> filterMap, Context context, CategoryListener listener, BottomSheetDialog dialog, View v) {
        // The category's name is written to filterMap only when a selection exists; otherwise a
        // null category is reported. The sheet is dismissed in both cases.
        if (state.selectedCategory != null) {
            filterMap.put(context.getString(R.string.category), state.selectedCategory.getName());
            listener.onApply(state.selectedCategory, state.filters);
        } else {
            listener.onApply(null, state.filters);
        }
        dialog.dismiss();
    }

    // ─────────────────────────────────────────────────────────────────────
    // BACK → return to top-level
    // ─────────────────────────────────────────────────────────────────────
    public static void onTitleClick(SelectionState state, List<CategoryNode> allCategoriesFromApi, List<CategoryNode> displayedList, CategoryAdapter adapter, TextView textTitle, TextView textTitleLocation, EditText editSearch, Context context, ImageView iconCategoryIv, CategoryListener listener, View v) {
        // Passes straight through to handleTitleClick.
        handleTitleClick(state, allCategoriesFromApi, displayedList, adapter, textTitle, textTitleLocation, editSearch, context, iconCategoryIv, listener, v);
    }

    private static void handleTitleClick(SelectionState state, List<CategoryNode> allCategoriesFromApi, List<CategoryNode> displayedList, CategoryAdapter adapter, TextView textTitle, TextView textTitleLocation, EditText editSearch, Context context, ImageView iconCategoryIv, CategoryListener listener, View v) {
        // On the second level this returns to the top level; at the top level it changes nothing
        // and re-sends the current selection and filters as a preview.
        if (state.parentCategory != null) {
            resetToTopLevel(state, allCategoriesFromApi, displayedList,
                    adapter, textTitle, textTitleLocation,
                    editSearch, context, iconCategoryIv);
        } else {
            listener.onPreviewChanged(state.selectedCategory, state.filters);

        }
    }

    public static void applyCategory(SelectionState state, List<CategoryNode> displayedList, Context context, TextView textTitle, TextView textTitleLocation, ImageView iconCategoryIv, TextView buttonShowAds, TextView textReset, EditText editSearch, Query query, CategoryListener listener, boolean isMyPostSearchFlow, BottomSheetDialog dialog, int selectedId) {
        // Public route to onCategorySelected with the same arguments.
        onCategorySelected(state, displayedList, context, textTitle, textTitleLocation, iconCategoryIv, buttonShowAds, textReset, editSearch, query, listener, isMyPostSearchFlow, dialog, selectedId);
    }

    private static void handleBackClick(SelectionState state, List<CategoryNode> allCategoriesFromApi, List<CategoryNode> displayedList, CategoryAdapter adapter, TextView textTitle, TextView textTitleLocation, EditText editSearch, Context context, ImageView iconCategoryIv, CategoryListener listener, View v) {
        // Same rule as handleTitleClick: go up one level if drilled in, otherwise re-send the
        // current preview.
        if (state.parentCategory != null) {
            resetToTopLevel(state, allCategoriesFromApi, displayedList,
                    adapter, textTitle, textTitleLocation,
                    editSearch, context, iconCategoryIv);
        }else{
            listener.onPreviewChanged(state.selectedCategory, state.filters);
        }
    }

    private static void resetToTopLevel(SelectionState state,
                                        List<CategoryNode> allList,
                                        List<CategoryNode> displayedList,
                                        CategoryAdapter adapter,
                                        TextView textTitle,
                                        TextView textTitleLocation,
                                        EditText editSearch,
                                        Context context,
                                        ImageView iconCategoryIv) {

        // Cleared first so that the applyFilter pass fired by setText("") below takes the
        // top-level branch.
        state.parentCategory = null;
        displayedList.clear();
        displayedList.addAll(allList);

        // The adapter's own filter is reset to empty before the refill is announced.
        adapter.filter("");
        adapter.notifyDataSetChanged();

        textTitle.setText(context.getString(R.string.select_category));
        textTitleLocation.setText(context.getString(R.string.all_categories));
        iconCategoryIv.setVisibility(View.GONE);

        editSearch.setText("");
        // Only parentCategory and selectedCategory are reset; state.filters and the Query are left
        // as they are.
        state.selectedCategory = null;
    }

    // ─────────────────────────────────────────────────────────────────────
    // HELPERS
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Builds the top-level (L1) category list from the registry,
     * skipping deactivated nodes.
     */
    private static List<CategoryNode> buildTopLevelCategories() {
        // The children of the back category form the top level, and deactivated ones are skipped.
        CategoryNode backCategory = CategoryRegistry.INSTANCE.getBackCategory();
        List<CategoryNode> result = new ArrayList<>();
        for (CategoryNode child : backCategory.getChildren()) {
            if (!child.isDeactivated()) result.add(child);
        }
        return result;
    }

    /**
     * Two styles only: blue drawables and text for a jobs id, green for every other id, including
     * 0.
     */
    private static void styleResetButtons(int categoryId, Context context, TextView buttonShowAds, TextView textReset) {
        if (ThemeHelper.isJobsTheme(categoryId)){
            textReset.setTextColor(ContextCompat.getColor(context, R.color.primary_blue));
            textReset.setBackgroundResource(R.drawable.reset_button_bg_job);
            buttonShowAds.setBackgroundResource(R.drawable.background_button_blue_normal);
        }else{
            textReset.setTextColor(ContextCompat.getColor(context, R.color.primary_green));
            textReset.setBackgroundResource(R.drawable.reset_button_bg);
            buttonShowAds.setBackgroundResource(R.drawable.background_button_green_normal);

        }
    }

    private static void refreshAdCount(Context context, TextView buttonShowAds, Query query) {
        buttonShowAds.setText(context.getString(R.string.loading_ad_count));
        buttonShowAds.setEnabled(false);
        // Sets skip-ads on the caller's Query so that the request serves only to count; the flag
        // stays set afterwards.
        query.setSkipAds(true);
        ApiWrapper.getSerp(query.asHttpQuery())
                .subscribe(serp -> showAdCount(buttonShowAds, context, serp), throwable -> onSerpError(buttonShowAds, throwable));
    }

    private static void showAdCount(TextView buttonShowAds, Context context, GetSerp serp) {
        // A missing pagination or total shows as a count of 0 instead of failing.
        int total = serp.getPagination() != null && serp.getPagination().getTotal() != null
                ? serp.getPagination().getTotal() : 0;
        buttonShowAds.setText(context.getString(R.string.show_ads_with_count, total));
        buttonShowAds.setEnabled(true);
    }

    private static void applyFilter(Editable editable, List<CategoryNode> displayedList, SelectionState state, List<CategoryNode> allCategoriesFromApi, Context context, CategoryAdapter adapter) {
        // Trimmed and lower-cased, so "  Car " becomes "car" and matches any name containing "car"
        // in any case. An empty string matches every name, because contains("") is true.
        String query = editable.toString().trim().toLowerCase();
        displayedList.clear();

        // At the top level, matches come from the fixed top-level list; otherwise the header is
        // always added, whatever the query, followed by matching active children of the parent.
        if (state.parentCategory == null) {
            for (CategoryNode category : allCategoriesFromApi) {
                if (!category.isDeactivated()
                        && category.getName().toLowerCase().contains(query)) {
                    displayedList.add(category);
                }
            }
        } else {
            // Show "All ads in X" header + matching L2 children
            int categoryId = state.parentCategory.getId();
            String description = context.getString(R.string.all_ads_in_l1, state.parentCategory.getName());
            ArrayList<CategoryNode> childArrayList1 = new ArrayList<>();
            CategoryNode allAdsNode = new CategoryNode( categoryId, description,childArrayList1,null,false);
            displayedList.add(allAdsNode);

            for (CategoryNode category : state.parentCategory.getChildren()) {
                if (!category.isDeactivated()
                        && category.getName().toLowerCase().contains(query)) {
                    displayedList.add(category);
                }
            }
        }

        // The adapter receives the same normalized text as the list filter above.
        adapter.filter(query);
        adapter.notifyDataSetChanged();
    }

    private static void logFilterError(Throwable throwable) {
        Log.e("CategoryBottomSheet", "Failed to load filters", throwable);
    }

    private static void runOnDismiss(Runnable onDismissCallBack, DialogInterface dialogInterface) {
        // With a null callback, dismissal does nothing extra.
        if (onDismissCallBack != null) onDismissCallBack.run();
    }
}
