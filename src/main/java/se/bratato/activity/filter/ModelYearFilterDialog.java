/*
 * Shows a full-height bottom sheet with two year lists for picking a model year range, and reports
 * the chosen range to the caller. show reads the current range from the query's filters, builds
 * one YearAdapter per list and wires reset, apply and close. Each pick updates minYear or maxYear,
 * checks the order and refreshes the ad count on the apply button. That count comes from a SERP
 * request built from the original query with the "model_year" numeric filter replaced by the
 * current range.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.bratato.api.ApiWrapper;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.request.NumericFilter;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.GetSerp;
import se.bratato.widget.CenteredIconBetterTextView;
import json.JsonUtils;

public class ModelYearFilterDialog {
    private final Context context;
    private Query query;
    /**
     * Shared by both lists; the fill helpers take its first entry as the upper end and its last as
     * the lower.
     */
    private final List<Integer> years;
    private Integer minYear, maxYear;
    private final OnYearRangeListener listener;
    private String modelYearKey = "model_year";

    public interface OnYearRangeListener {
        void onRangeSelected(Integer minYear, Integer maxYear);
    }

    /**
     * The bounds given here are replaced by loadYearRange when show runs.
     */
    public ModelYearFilterDialog(Context context, Query query, List<Integer> years,
                                 Integer minYear, Integer maxYear, OnYearRangeListener listener) {
        this.context = context;
        this.query = query;
        this.years = years;
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.listener = listener;
    }

    /**
     * Takes the bounds from the first numeric filter keyed model_year; with no such filter or no
     * filters at all, both stay null, meaning no range.
     */
    private void loadYearRange(Query query){
        minYear = null;
        maxYear = null;

        if (query.getFilters() != null) {
            Filter[] usedFilters = JsonUtils.fromJson(query.getFilters(), Filter[].class);
            for (Filter filter: usedFilters) {
                if (filter instanceof NumericFilter
                        && modelYearKey.equals(filter.getKey())) {

                    NumericFilter f = (NumericFilter) filter;
                    minYear = f.getMinimum() != null ? f.getMinimum().intValue() : null;
                    maxYear = f.getMaximum() != null ? f.getMaximum().intValue() : null;
                    return;

                }
            }
        }
    }

    /**
     * Single-selection year list whose highlight follows selectedYear, set by a tap or by
     * setSelectedYear.
     */
    private static class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

        interface OnYearSelectedListener {
            void onYearSelected(Integer year);
        }
        private final List<Integer> years;
        private Integer selectedYear;
        private final OnYearSelectedListener listener;


        static class YearViewHolder extends RecyclerView.ViewHolder {
            TextView yearText;
            YearViewHolder(View itemView) {
                super(itemView);
                yearText = itemView.findViewById(R.id.textYear);
            }
        }

        YearAdapter(List<Integer> years, OnYearSelectedListener listener) {
            this.years = years;
            this.listener = listener;
        }

        @Override
        public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_year, parent, false);
            return new YearViewHolder(v);
        }

        @Override
        public void onBindViewHolder(YearViewHolder holder, int position) {
            // year is an int, so the comparison below unboxes selectedYear after its null check
            // and compares values.
            int year = years.get(position);
            holder.yearText.setText(String.valueOf(year));

            // Highlight selected year
            if (selectedYear != null && year == selectedYear) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(
                        holder.itemView.getContext(),
                        R.color.selected_filter_background_green));
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Handle click
            holder.itemView.setOnClickListener(v -> {
                // A full refresh is needed because the previously highlighted position is not
                // tracked.
                selectedYear = year;
                listener.onYearSelected(year);
                notifyDataSetChanged(); // refresh item backgrounds
            });
        }

        @Override
        public int getItemCount() {
            return years.size();
        }

        void setSelectedYear(Integer selectedYear) {
            this.selectedYear = selectedYear;
            notifyDataSetChanged();
        }
    }

    /**
     * The error check uses the raw bounds but the count uses filled ones, so picking only a From
     * year counts ads up to the list's first year.
     */
    private void onMinYearSelected(TextView tvError, CenteredIconBetterTextView buttonShowPosts, Integer year) {
        minYear = year;

        updateErrorVisibility(tvError, buttonShowPosts, minYear, maxYear);
        updateAdCount(context, buttonShowPosts, query, filledMinYear(), filledMaxYear(), modelYearKey);

    }

    private void onMaxYearSelected(TextView tvError, CenteredIconBetterTextView buttonShowPosts, Integer year) {
        maxYear = year;

        updateErrorVisibility(tvError, buttonShowPosts, minYear, maxYear);
        updateAdCount(context, buttonShowPosts, query, filledMinYear(), filledMaxYear(), modelYearKey);

    }

    /**
     * Example: with years 2024 down to 1990 and only a max of 2010 chosen, this gives 1990;
     * otherwise minYear is returned unchanged.
     */
    private Integer filledMinYear() {
        return minYear == null && maxYear != null && !years.isEmpty() ? years.get(years.size() - 1) : minYear;
    }

    private Integer filledMaxYear() {
        return maxYear == null && minYear != null && !years.isEmpty() ? years.get(0) : maxYear;
    }

    private static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Only clears the state and highlights; the dialog stays open and nothing is reported until
     * apply. The count request has no year bounds, so it ignores model year.
     */
    private void onResetClicked(YearAdapter adapterFrom, YearAdapter adapterTo, TextView tvError, CenteredIconBetterTextView buttonShowPosts, View v) {
        minYear = null;
        maxYear = null;

        adapterFrom.setSelectedYear(null);
        adapterTo.setSelectedYear(null);


        updateErrorVisibility(tvError, buttonShowPosts, minYear, maxYear);
        updateAdCount(context, buttonShowPosts, query, minYear, maxYear, modelYearKey);
    }

    /**
     * Both bounds missing clears the range and closes; a reversed range shows the error and keeps
     * the dialog open; otherwise the highlights move to the filled years before the range is
     * reported.
     */
    private void onApplyClicked(BottomSheetDialog dialog, TextView tvError, YearAdapter adapterFrom, YearAdapter adapterTo, View v) {
        // A missing bound is filled from the ends of the year list
        Integer from = filledMinYear();
        Integer to = filledMaxYear();

        if (from == null && to == null) {
            listener.onRangeSelected(null, null);
            dialog.dismiss();
            return;
        }

        if (from != null && to != null && from > to) {
            tvError.setVisibility(View.VISIBLE);
            return;
        }

        adapterFrom.setSelectedYear(from);
        adapterTo.setSelectedYear(to);
        listener.onRangeSelected(from, to);
        dialog.dismiss();
    }

    /**
     * Only numeric filters match, so another filter type with the same key is kept.
     */
    private static boolean isNumericFilterWithKey(String key, Filter f) {
       return f instanceof NumericFilter && f.getKey().equals(key);
    }


    /**
     * A missing pagination or total shows a count of 0.
     */
    private static void showAdCount(TextView button , Context context, GetSerp response) {
        int total = response.getPagination() != null && response.getPagination().getTotal() != null
                ? response.getPagination().getTotal().intValue()
                : 0;

        String buttonTxt = context.getString(R.string.show_ads_with_count, total);
        button.setText(buttonTxt);
    }

    private static void showAdsLabel(TextView button, Throwable e) {
        button.setText(R.string.show_ads);
    }

    /**
     * A reversed range shows 0 without a request. A range is added only when both bounds exist and
     * are ordered, so a single or empty bound counts ads with no year limit.
     */
    private static void updateAdCount(Context context, TextView button, Query originalQuery, Integer minRange, Integer maxRange, String modelKey) {

        if (minRange != null && maxRange != null && minRange > maxRange ) {
            String buttonTxt = context.getString(R.string.show_ads_with_count, 0);
            button.setText(buttonTxt);
            return;
        }

        button.setText(context.getString(R.string.loading_ad_count));

        // Build a fresh query but only with the bits SERP needs
        Query serpQuery = new Query();
        serpQuery.setCategory(originalQuery.getCategory());
        serpQuery.setLocation(originalQuery.getLocation());
        serpQuery.setSort(originalQuery.getSort());
        serpQuery.setOrder(originalQuery.getOrder());
        serpQuery.setType(originalQuery.getType());
        serpQuery.setSkipAds(true);

        // Start with existing filters (as objects for easy manipulation)
        List<Filter> filters;
        if (originalQuery.getFilters() != null) {
            filters = new ArrayList<>(Arrays.asList(
                    JsonUtils.fromJson(originalQuery.getFilters(), Filter[].class)
            ));
        } else {
            filters = new ArrayList<>();
        }

        // Remove any existing numeric filter for this key
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // removeIf needs API level 24, hence the version check.
            filters.removeIf(f -> isNumericFilterWithKey(modelKey, f));
        } else {
            // Legacy fallback
            for (int i = filters.size() - 1; i >= 0; i--) {
                // Walking backwards keeps a removal from shifting entries not yet visited.
                Filter f = filters.get(i);
                if (f instanceof NumericFilter && f.getKey().equals(modelKey)) {
                    filters.remove(i);
                }
            }
        }

        // Add the current year/range filter
        if (minRange != null && maxRange != null && minRange<= maxRange) {
            filters.add(new NumericFilter(minRange.doubleValue(), maxRange.doubleValue(), modelKey));
        }

        // Convert back to JSON string
        serpQuery.setFilters(JsonUtils.toJson(filters));

        // Fire request
        ApiWrapper.getSerp(serpQuery.asHttpQuery())
                .subscribe(resultReponse -> showAdCount(button, context, resultReponse),
                        error -> showAdsLabel(button, error));

    }

    /**
     * The error shows only when both bounds are set and from is later than to.
     */
    private static void updateErrorVisibility(TextView tvError, TextView buttonShowPosts, Integer from, Integer to) {
        boolean bothSet = from != null && to != null;
        boolean validOrder = !bothSet || from <= to;

        if (bothSet && !validOrder) {
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }

    }

    public void show() {
        loadYearRange(query);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.yom_bottom_sheet, null);

        TextView textTitle = view.findViewById(R.id.textTitle);
        TextView buttonClose = view.findViewById(R.id.buttonClose);
        RecyclerView recyclerFrom = view.findViewById(R.id.recycler_from_year);
        RecyclerView recyclerTo = view.findViewById(R.id.recycler_to_year);
        CenteredIconBetterTextView textReset = view.findViewById(R.id.textReset);
        CenteredIconBetterTextView buttonShowPosts = view.findViewById(R.id.buttonShowPosts);
        TextView tvError = view.findViewById(R.id.tv_filter_numeric_error);

        YearAdapter adapterFrom = new YearAdapter(years, year -> onMinYearSelected(tvError, buttonShowPosts, year));
        recyclerFrom.setLayoutManager(new LinearLayoutManager(context));
        recyclerFrom.setAdapter(adapterFrom);

        YearAdapter adapterTo = new YearAdapter(years, year -> onMaxYearSelected(tvError, buttonShowPosts, year));
        recyclerTo.setLayoutManager(new LinearLayoutManager(context));
        recyclerTo.setAdapter(adapterTo);

        recyclerFrom.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerTo.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // Highlights start from the loaded bounds, not the filled ones.
        adapterFrom.setSelectedYear(minYear);
        adapterTo.setSelectedYear(maxYear);


        updateErrorVisibility(tvError, buttonShowPosts, minYear, maxYear);

        buttonClose.setOnClickListener(v -> dismissDialog(dialog, v));

        textReset.setOnClickListener(v -> onResetClicked(adapterFrom, adapterTo, tvError, buttonShowPosts, v));

        buttonShowPosts.setOnClickListener(v -> onApplyClicked(dialog, tvError, adapterFrom, adapterTo, v));

        // Uses filled bounds, so a query holding one year bound is counted as a full range.
        updateAdCount(context, buttonShowPosts, query, filledMinYear(), filledMaxYear(), "model_year");


        dialog.setContentView(view);
        dialog.show();

        // The sheet container is looked up after show. It is then stretched to full height, opened
        // fully and locked against dragging and collapsing.
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.requestLayout();

            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
            behavior.setDraggable(false);
        }
    }
}
