/*
 * Wraps a TreeFilterView configured from a response tree filter and uses that filter's key as the
 * item's key. bind accepts only request tree filters and casts before calling applyTreeFilter, so
 * any other filter type throws ClassCastException.
 */
package filter.ui;

import android.content.Context;

import se.bratato.activity.filter.TreeFilterView;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.response.TreeFilter;

public class TreeFilterWidget implements FilterItem {

    private final TreeFilterView view;
    private final String key;
    private final String childKey;
    private final TreeFilter treeFilter;

    public TreeFilterWidget(Context context, TreeFilter treeFilter) {
        view = new TreeFilterView(context);
        key = treeFilter.getKey();
        childKey = treeFilter.getChildKey();
        this.treeFilter = treeFilter;
        view.setTreeFilter(treeFilter);
    }

    @Override
    public void bind(Filter filter) {
        se.bratato.api.models.request.TreeFilter treeFilterReq = (se.bratato.api.models.request.TreeFilter) filter;
        applyTreeFilter(treeFilterReq);
    }

    @Override
    public TreeFilterView getView() {
        return view;
    }

    public void applyTreeFilter(se.bratato.api.models.request.TreeFilter treeFilterReq) {
    }

    @Override
    public String getKey() {
        return key;
    }
}
