/*
 * Adapts a server numeric filter to the filter item interface: the key is taken from the
 * definition, and the range view is built from it once, at construction.
 */
package filter.ui;

import android.content.Context;

import se.bratato.activity.filter.NumericRangeFilterView;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.response.NumericFilter;

/**
 * A numeric range filter of the search filters screen, shown by a range view built from the server's filter.
 */
public class NumericFilterItem implements FilterItem {
    private final String key;
    private final NumericRangeFilterView view;

    public NumericFilterItem(Context context, NumericFilter numericFilter) {
        this.key = numericFilter.getKey();
        this.view = new NumericRangeFilterView(context, numericFilter);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public NumericRangeFilterView getView() {
        return view;
    }

    @Override
    public void bind(Filter filter) {
        // Expects the chosen filter for this key to be a request-side numeric filter; any other
        // type fails this cast with a ClassCastException.
        se.bratato.api.models.request.NumericFilter numericFilter = (se.bratato.api.models.request.NumericFilter) filter;
        view.setRange(numericFilter.getMinimum(), numericFilter.getMaximum());
    }
}
