/*
 * Shows one level of TreeOption rows as code-made TextViews, driven by three pieces of mutable
 * state: a search text that bolds the first match in each label, a list of selected keys, and one
 * selected parent key. Each setter replaces its own state and redraws the whole list.
 * onBindViewHolder derives the bold span, the row typeface and the end drawable from that state,
 * and a click hands the bound TreeOption to the listener.
 */
package se.bratato.activity.filter.adapter;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import filter.ui.TreeOption;

/**
 * The rows of a tree filter level: each option's label (the part matching the search text in bold), a
 * check mark where the option is selected, a chevron where it has sub-options. A click hands the option on.
 */
public class TreeAdapter extends RecyclerView.Adapter<TreeAdapter.ViewHolder> {

    public interface OnOptionClickListener {
        void onOptionClick(TreeOption option);
    }

    private final OnOptionClickListener listener;
    /**
     * Never null, because the constructor and setOptions replace a null argument with an empty
     * list; getItemCount therefore needs no check.
     */
    private List<TreeOption> options;
    /**
     * Owned by the adapter: setSelectedValues copies elements into it, so later changes to the
     * caller's list do not affect the rows.
     */
    private final List<String> selectedValues = new ArrayList<>();
    private String selectedParent;
    /**
     * Kept trimmed and lower-cased by setFilterText; an empty value turns highlighting off.
     */
    private String filterText = "";

    public TreeAdapter(List<TreeOption> options, OnOptionClickListener listener) {
        this.options = options != null ? options : new ArrayList<>();
        this.listener = listener;
    }

    public void setOptions(List<TreeOption> options) {
        this.options = options != null ? options : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the list held by the field, which is the very list given to the constructor or
     * setOptions, or the empty list that replaced null.
     */
    public List<TreeOption> getCurrentOptions() {
        return options;
    }

    public void setSelectedValues(List<String> values) {
        selectedValues.clear();
        if (values != null) {
            selectedValues.addAll(values);
        }
        notifyDataSetChanged();
    }

    public void setSelectedParent(String parentKey) {
        this.selectedParent = parentKey;
        notifyDataSetChanged();
    }

    public void setFilterText(String text) {
        // For example, "  Chairs " becomes "chairs". toLowerCase uses the default locale, the same
        // as the label lowering in onBindViewHolder, so both sides compare alike.
        this.filterText = text == null ? "" : text.trim().toLowerCase();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedValue background = new TypedValue();
        if (parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            row.setBackgroundResource(background.resourceId);
        }
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TreeOption option = options.get(position);
        String label = option.getLabel() == null ? "" : option.getLabel();
        SpannableString text = new SpannableString(label);
        // Finds only the first match and ignores case. With label "Chairs" and filter "ha", the
        // lowered label "chairs" gives start 1, and characters 1 to 3 ("ha") are made bold.
        int start = filterText.isEmpty() ? -1 : label.toLowerCase().indexOf(filterText);
        if (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + filterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.label.setText(text);
        // A row counts as selected when its key is among the selected values or equals the
        // selected parent key.
        boolean selected = selectedValues.contains(option.getKey())
                || (selectedParent != null && selectedParent.equals(option.getKey()));
        holder.label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // The chevron takes precedence over the check mark, so a selected option with children
        // shows only bold text. A leaf shows the check mark when selected and no drawable
        // otherwise, which also clears a recycled row.
        int end = option.getChildren() != null && !option.getChildren().isEmpty() ? android.R.drawable.arrow_down_float
                : selected ? android.R.drawable.checkbox_on_background : 0;
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, end, 0);
        // Each bind makes a new listener that captures the option now shown in this row.
        holder.label.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionClick(option);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(TextView itemView) {
            super(itemView);
            this.label = itemView;
        }
    }
}
