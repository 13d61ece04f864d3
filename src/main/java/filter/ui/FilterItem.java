package filter.ui;

import android.view.View;

import se.bratato.api.models.request.Filter;

/**
 * One filter of the search filters screen: its key, its view, and binding it to a chosen value.
 */
public interface FilterItem {

    /**
     * The key a chosen filter must carry to be bound to this item.
     */
    String getKey();

    View getView();

    /**
     * Called only with a chosen filter whose key equals getKey().
     */
    void bind(Filter filter);
}
