/*
 * Reacts to tree-filter picks and clears by updating the chip view, the activity's list of active
 * filters and, unless updates are suppressed, the ad count shown on the apply button. It reads and
 * writes the activity's fields directly, so this listener and the activity share that state.
 */
package se.bratato.activity.filter;

import com.bikroy.R;

import filter.ui.TreeFilterListener;
import se.bratato.api.models.request.TreeFilter;

class FilterSelectionListener implements TreeFilterListener {
    final SearchFiltersActivity activity;
    final TreeFilterView view;

    FilterSelectionListener(SearchFiltersActivity activity, TreeFilterView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSelected(String key, String parentLabel, TreeFilter treeFilter) {
        // The value falls back to an empty string and the child to null when the filter carries
        // none, so the chip is then stored under an empty parent value with a null child.
        String value    = "";
        String children = null;

        if (treeFilter.getValues() != null && !treeFilter.getValues().isEmpty()) {
            value = treeFilter.getValues().get(0);
        }

        if (treeFilter.getChildValues() != null && !treeFilter.getChildValues().isEmpty()) {
            children = treeFilter.getChildValues().get(0);
            view.addChip(parentLabel, value, children);
        } else {
            view.addChip(parentLabel, value, null);
        }

        // This runs before the add, so the freshly added filter cannot be removed by it.
        activity.removeMatchingTreeFilter(treeFilter);
        activity.activeFilters.add(treeFilter);

        // When suppressUpdates is set, the chip and the filter list still change but no count is
        // requested.
        if (!activity.suppressUpdates) {
            activity.fetchSerpCount(this::showAdsCountOnAdd);
        }
    }

    @Override
    public void onCleared(String key) {
        view.clearSelection();
        if (!activity.suppressUpdates) {
            activity.fetchSerpCount(this::showAdsCountOnClear);
        }
    }

    private void showAdsCountOnAdd(Integer adCount) {
        activity.applyButton.setText(activity.getString(R.string.show_ads_with_count, adCount));
    }

    private void showAdsCountOnClear(Integer adCount) {
        activity.applyButton.setText(activity.getString(R.string.show_ads_with_count, adCount));
    }
}
