/*
 * Builds code-made TextView rows for a RecyclerView over an untyped list, and matches each row to
 * one selected name through the item's String.valueOf form. The selection and the accent colour
 * are fields: their setters change them and then redraw every row with notifyDataSetChanged, so
 * onBindViewHolder always reads the current values. A click passes the original list element to
 * the listener, not its string.
 */
package se.bratato.activity.filter.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The rows of a location list (the location names). The selected name is shown bold in the accent
 * colour; lists of locations with sub-locations show a chevron. A click hands the name on.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(Object item);
    }

    /**
     * A raw list whose elements may be of any type; getItemCount treats a null list as empty.
     */
    private final List items;
    private final boolean hasChildren;
    private final OnItemSelectedListener listener;
    /**
     * A colour resource id, where 0 means no accent: selected rows are then only bold.
     */
    private int accentColorRes;
    private String selectedItem;

    public LocationAdapter(List items, boolean hasChildren, OnItemSelectedListener listener) {
        // Passes accent 0, so a selection shows only as bold text until setAccentColor gives a
        // colour.
        this(items, hasChildren, listener, 0);
    }

    public LocationAdapter(List items, boolean hasChildren, OnItemSelectedListener listener, int accentColorRes) {
        this.items = items;
        this.hasChildren = hasChildren;
        this.listener = listener;
        this.accentColorRes = accentColorRes;
    }

    /**
     * Compared with String.valueOf of each item, so for items that are not Strings the match
     * depends on their toString. A null argument selects no row, and when several items share the
     * name, all of them show as selected.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectedItem(null);
    }

    public void setAccentColor(int accentColorRes) {
        this.accentColorRes = accentColorRes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 16dp converted to pixels for each side; for example, density 2.0 gives 32px.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedValue background = new TypedValue();
        // Applies the theme's press-feedback background when the attribute resolves; otherwise the
        // row keeps no background.
        if (parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            row.setBackgroundResource(background.resourceId);
        }
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object item = items.get(position);
        String name = String.valueOf(item);
        TextView row = holder.name;
        row.setText(name);
        boolean selected = name.equals(selectedItem);
        row.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // Both branches set a colour because holders are recycled. Without the else, a row bound
        // once to the selected item would keep the accent after it is rebound to another item.
        if (selected && accentColorRes != 0) {
            row.setTextColor(ContextCompat.getColor(row.getContext(), accentColorRes));
        } else {
            row.setTextColor(holder.defaultColor);
        }
        // The end drawable is set on every bind, including 0 to clear it, and it is the same for
        // all rows because hasChildren is fixed per adapter.
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasChildren ? android.R.drawable.arrow_down_float : 0, 0);
        // Each bind makes a new listener that captures this position's item, so a recycled row
        // reports the item it now shows.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final int defaultColor;

        ViewHolder(TextView itemView) {
            super(itemView);
            this.name = itemView;
            // Captured at creation, before any bind sets an accent, so it holds the TextView's
            // theme default that unselected rows go back to.
            this.defaultColor = itemView.getCurrentTextColor();
        }
    }
}
