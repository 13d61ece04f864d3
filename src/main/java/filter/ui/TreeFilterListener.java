/*
 * Receives a tree filter sheet's cleared or applied selection, with a summary label.
 */
package filter.ui;

import se.bratato.api.models.request.TreeFilter;

public interface TreeFilterListener {
    void onCleared(String key);

    void onSelected(String key, String summaryLabel, TreeFilter filter);
}
