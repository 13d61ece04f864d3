/*
 * Builds each row in code as one padded TextView with the theme's selectable background, then
 * binds name, bolded match, header style, icon and chevron to it. The search text from filter()
 * and the two display flags are read only at bind time.
 */
package se.bratato.activity.filter.adapter;

import android.content.Context;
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

import java.util.List;

import app.category.CategoryNode;

/**
 * The rows of a category list: icon and name of each category, the part matching the search text in
 * bold, a chevron where a category has subcategories to open. A click hands the category id on.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public interface CategoryClickListener {
        void onCountChanged(int categoryId);
    }

    private final Context context;
    private final List<CategoryNode> categories;
    private final CategoryClickListener listener;
    private boolean singleLevel;
    private boolean showHeader;
    private String filterText = "";

    public CategoryAdapter(Context context, List<CategoryNode> categories, CategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    /** Lists the categories without offering to open their subcategories. */
    public void setSingleLevel(boolean singleLevel) {
        this.singleLevel = singleLevel;
    }

    /** Shows an "all ads in ..." first row (a category without subcategories in front of its siblings) as a header. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void filter(String text) {
        // Stored trimmed and lower-cased to match against lower-cased names; null means no search.
        // Rows already shown keep their old highlighting until they are bound again.
        this.filterText = text == null ? "" : text.trim().toLowerCase();
    }

    @Override
    public long getItemId(int position) {
        Integer id = categories.get(position).getId();
        // A node without an id maps to NO_ID; these ids are used only if stable ids are enabled on
        // this adapter.
        return id == null ? RecyclerView.NO_ID : id;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // 16 dp in pixels: at density 2.0 this is 32 px, used on every side and between the icon
        // and the text.
        int padding = (int) (16 * density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setCompoundDrawablePadding(padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedValue background = new TypedValue();
        // If the theme has no selectable background, the row is left without a background.
        if (parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            row.setBackgroundResource(background.resourceId);
        }
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategoryNode node = categories.get(position);
        String name = node.getName() == null ? "" : node.getName();
        SpannableString text = new SpannableString(name);
        // Only the first match is bolded, over filterText's length: the search "phone" in "Mobile
        // Phones" bolds characters 7 to 12.
        int start = filterText.isEmpty() ? -1 : name.toLowerCase().indexOf(filterText);
        if (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + filterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.name.setText(text);
        // All four conditions are needed: the flag on, the first row, a leaf category and at least
        // one other row; a list holding a single leaf stays unstyled.
        boolean header = showHeader && position == 0 && node.isLeaf() && categories.size() > 1;
        // The typeface is set in both cases because rows are recycled, and a former header row
        // would otherwise stay bold.
        holder.name.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);

        int icon = node.isTopLevel() && node.hasType() ? node.getType().getSearchIconResourceId() : 0;
        // A resource id of 0 leaves that side without a drawable; single-level mode drops the
        // chevron entirely.
        int chevron = !singleLevel && !node.isLeaf() ? android.R.drawable.arrow_down_float : 0;
        holder.name.setCompoundDrawablesWithIntrinsicBounds(icon, 0, chevron, 0);
        holder.name.setOnClickListener(v -> {
            // A null listener is allowed, and clicks on nodes without an id do nothing.
            if (listener != null && node.getId() != null) {
                listener.onCountChanged(node.getId());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            this.name = itemView;
        }
    }
}
