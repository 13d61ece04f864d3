/*
 * Shows a collapsible panel for one tree filter: a row of removable chips for picked entries, and
 * a select text that calls the select-more listener. Chips and the selectedItems map are kept in
 * step. addChip adds to both, a chip's close button removes from both after calling the remove
 * listener, and clearSelection empties both without calling it. The select text changes its
 * wording and alignment depending on whether anything is selected. setTreeFilter must be called
 * before a chip is removed while a remove listener is set, since the removal reads the filter's
 * key.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.bratato.api.models.response.TreeFilter;

public class TreeFilterView extends LinearLayout {
    private Context context;
    private TextView closeIcon;
    private TextView selectMoreText;
    private TextView labelText;
    private LinearLayout chipContainer;
    private TreeFilter treeFilter;
    private SelectMoreListener selectMoreListener;
    private TreeFilterRemoveListener removeListener;
    private LinearLayout containerLayout;
    /**
     * The panel starts expanded, matching the up-arrow icon set in init.
     */
    private boolean expanded = true;
    /**
     * Maps each parent value to its picked child values. A parent picked without a child stores a
     * null entry, and a parent is dropped once its list is empty.
     */
    private Map<String, List<String>> selectedItems = new HashMap<>();

    public interface SelectMoreListener {
        void onSelectMore(TreeFilter treeFilter);
    }

    public interface TreeFilterRemoveListener {
        void onRemove(String treeFilterKey, String parentValue, String childValue);
    }

    public TreeFilterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.tree_filter_view_item_default, this, true);
        selectMoreText = (TextView) findViewById(R.id.select_more_text);
        labelText = (TextView) findViewById(R.id.tree_filter_label);
        closeIcon = (TextView) findViewById(R.id.ivCloseTreeFilter);
        chipContainer = (LinearLayout) findViewById(R.id.chip_container);
        containerLayout = (LinearLayout) findViewById(R.id.llTreeFilterContainer);
        selectMoreText.setOnClickListener(this::onSelectMoreClicked);
        closeIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arrow_up_grey, 0, 0, 0);
        closeIcon.setOnClickListener(this::onToggleClicked);
    }

    private void onToggleClicked(View view) {
        expanded = !expanded;

        containerLayout.setVisibility(expanded? VISIBLE: GONE);
        closeIcon.setCompoundDrawablesWithIntrinsicBounds(expanded? R.drawable.icon_arrow_up_grey: R.drawable.icon_arrow_down_grey, 0, 0, 0);
    }

    /**
     * The listener is called first; then the chip leaves the layout and the map, and the select
     * text is refreshed.
     */
    private void onChipRemoved(String parentValue, String childValue, final View chip, View view) {
        if (removeListener != null) {
            removeListener.onRemove(treeFilter.getKey(), parentValue, childValue);
        }

        chipContainer.removeView(chip);
        removeSelectedItem(parentValue, childValue);
        updateSelectMoreText();
    }

    private void onSelectMoreClicked(View view) {
        if (selectMoreListener != null) {
            selectMoreListener.onSelectMore(treeFilter);
        }
    }

    public void addChip(String childLabel, String parentValue, String childValue) {
        // A pair that is already stored is ignored, so picking the same parent and child twice
        // gives one chip. A null child matches an earlier null child.
        if (selectedItems.containsKey(parentValue) && selectedItems.get(parentValue).contains(childValue)) {
            return;
        }
        addSelectedItem(parentValue, childValue);

        final View chip = LayoutInflater.from(context).inflate(R.layout.tree_filter_chip_item, chipContainer, false);
        TextView text = (TextView) chip.findViewById(R.id.textSelectedValue);
        View close = chip.findViewById(R.id.iconClose);
        text.setText(childLabel);
        // The lambda captures this pair, so the close button removes exactly the entry this chip
        // added.
        close.setOnClickListener(view -> onChipRemoved(parentValue, childValue, chip, view));
        chipContainer.addView(chip);
        updateSelectMoreText();
    }

    /**
     * Unlike a chip's close button, this does not call the remove listener.
     */
    public void clearSelection() {
        chipContainer.removeAllViews();
        selectedItems.clear();
        updateSelectMoreText();
    }

    /**
     * Returns the live map, so a caller's changes alter this view's state without updating the
     * chips.
     */
    public Map<String, List<String>> getSelectedItems() {
        return selectedItems;
    }

    private void addSelectedItem(String parentValue, String childValue) {
        if (!selectedItems.containsKey(parentValue)) {
            selectedItems.put(parentValue, new ArrayList<>());
        }
        selectedItems.get(parentValue).add(childValue);
    }

    private void removeSelectedItem(String parentValue, String childValue) {
        if (selectedItems.containsKey(parentValue)) {
            selectedItems.get(parentValue).remove(childValue);
            if (selectedItems.get(parentValue).isEmpty()) {
                selectedItems.remove(parentValue);
            }
        }
    }

    private void updateSelectMoreText() {
        if (selectedItems.isEmpty()) {
            selectMoreText.setText(getContext().getText(R.string.select_a_brand));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)selectMoreText.getLayoutParams();
            // When the text has LinearLayout params, the whole view is aligned; otherwise only its
            // text gravity changes.
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.START;
                selectMoreText.setLayoutParams(layoutParams);
            }else {
                selectMoreText.setGravity(Gravity.START);
            }
        } else {
            selectMoreText.setText(getContext().getText(R.string.select_more_brand));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)selectMoreText.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.END;
                selectMoreText.setLayoutParams(layoutParams);
            }else {
                selectMoreText.setGravity(Gravity.END);
            }
        }
    }

    /**
     * Flattens every child list in map order, including nulls from parents picked without a child.
     */
    public List<String> getChildKeys() {
        List<String> childKeys = new ArrayList<>();
        for (List<String> list : selectedItems.values()) {
            childKeys.addAll(list);
        }
        return childKeys;
    }

    public List<String> getParentKeys() {
        // Returns a copy, so callers may change it without touching the map.
        return new ArrayList<>(selectedItems.keySet());
    }

    public void setOnSelectMoreClickListener(SelectMoreListener selectMoreListener) {
        this.selectMoreListener = selectMoreListener;
    }

    public void setOnTreeFilterRemoveListener(TreeFilterRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setTreeFilter(TreeFilter treeFilter) {
        this.treeFilter = treeFilter;
    }
}
