/*
 * Wraps an EnumFilterView built from a response enum filter: it sets the label text, adds one
 * checkbox per value for the filter's category, then calls setup with the same key and values.
 * bind takes a request filter, casts it to the request EnumFilter and marks its values as the
 * view's selected keys.
 */
package filter.ui;

import android.content.Context;

import se.bratato.activity.filter.EnumFilterView;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.response.EnumFilter;

public class EnumFilterWidget implements FilterItem {

    private final String key;
    private final EnumFilterView view;

    public EnumFilterWidget(Context context, EnumFilter enumFilter) {
        this.key = enumFilter.getKey();
        view = new EnumFilterView(context);
        view.getLabel().setText(enumFilter.getLabel());
        view.populateCheckBoxes(enumFilter.getValues(), enumFilter.getCategoryId());
        view.setup(enumFilter.getKey(), enumFilter.getValues(), enumFilter.getCategoryId());
    }

    @Override
    public void bind(Filter filter) {
        // Any other filter type makes this cast throw ClassCastException.
        se.bratato.api.models.request.EnumFilter enumFilterReq = (se.bratato.api.models.request.EnumFilter) filter;
        applyEnumFilter(enumFilterReq);
    }

    @Override
    public EnumFilterView getView() {
        return view;
    }

    public void applyEnumFilter(se.bratato.api.models.request.EnumFilter enumFilterReq) {
        view.setSelectedKeys(enumFilterReq.getValues());
    }

    @Override public String getKey() {
        return key;
    }

}
