/*
 * Turns server filter definitions into filter items, keeping their order and skipping any
 * definition whose type has no item. Each item is primed with the chosen value that shares its
 * key.
 */
package filter.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.response.EnumFilter;
import se.bratato.api.models.response.Filter;
import se.bratato.api.models.response.MoneyFilter;
import se.bratato.api.models.response.NumericFilter;
import se.bratato.api.models.response.TreeFilter;

/**
 * Builds the filter items of the search filters screen from the server's filters of a category, each
 * bound to the value of the same key among the filters already chosen.
 */
public final class FilterItemFactory {

    private FilterItemFactory() {
    }

    public static List<FilterItem> createItems(Context context, List<Filter> filters,
                                               List<se.bratato.api.models.request.Filter> chosenFilters) {
        List<FilterItem> items = new ArrayList<>();
        // A null definition list gives an empty list; a null chosen list leaves every item
        // unbound.
        if (filters == null) {
            return items;
        }
        for (Filter filter : filters) {
            FilterItem item = createItem(context, filter);
            if (item == null) {
                continue;
            }
            if (chosenFilters != null) {
                for (se.bratato.api.models.request.Filter chosen : chosenFilters) {
                    // Every chosen filter with a matching key is bound in list order, so duplicate
                    // keys bind one item several times; chosen filters with a null key never
                    // match.
                    if (chosen.getKey() != null && chosen.getKey().equals(item.getKey())) {
                        item.bind(chosen);
                    }
                }
            }
            items.add(item);
        }
        return items;
    }

    private static FilterItem createItem(Context context, Filter filter) {
        // The checks run in this order, so a filter that is an instance of more than one type gets
        // the first matching item; any other type returns null and is skipped.
        if (filter instanceof EnumFilter) {
            return new EnumFilterWidget(context, (EnumFilter) filter);
        }
        if (filter instanceof MoneyFilter) {
            return new MoneyFilterWidget(context, (MoneyFilter) filter);
        }
        if (filter instanceof TreeFilter) {
            return new TreeFilterWidget(context, (TreeFilter) filter);
        }
        if (filter instanceof NumericFilter) {
            return new NumericFilterItem(context, (NumericFilter) filter);
        }
        return null;
    }
}
