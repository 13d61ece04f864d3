package filter.ui;

import android.content.Context;

import se.bratato.activity.filter.DuplicatePhoneDialog;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.response.NumericFilter;

/**
 * A numeric range filter of the search filters screen, shown by a range view built from the server's filter.
 */
public class NumericFilterItem implements FilterItem {
    private final String key;
    private final DuplicatePhoneDialog view;

    public NumericFilterItem(Context context, NumericFilter numericFilter) {
        this.key = numericFilter.getKey();
        this.view = new DuplicatePhoneDialog(context, numericFilter);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public DuplicatePhoneDialog getView() {
        return view;
    }

    @Override
    public void bind(Filter filter) {
        se.bratato.api.models.request.NumericFilter numericFilter = (se.bratato.api.models.request.NumericFilter) filter;
        view.setRange(numericFilter.getMinimum(), numericFilter.getMaximum());
    }
}
