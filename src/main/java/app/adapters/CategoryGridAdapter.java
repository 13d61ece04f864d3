/*
 * Shows the active children of the back category as a three-column grid of cells, each with a name
 * and an icon. The count is padded so the last row is full, and padding positions render as blank
 * cells.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

import app.category.CategoryNode;
import app.category.CategoryRegistry;

import se.bratato.widget.BetterTextView;

public class CategoryGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<CategoryNode> categories;
    private final int columnCount = 3;

    public CategoryGridAdapter(final Context context) {
        super();
        this.context = context;
        categories = new ArrayList<CategoryNode>();

        // Deactivated categories are dropped once here; the list is not rebuilt after
        // construction.
        for (CategoryNode category : CategoryRegistry.INSTANCE.getBackCategory().getChildren()) {
            if (!category.isDeactivated()) {
                categories.add(category);
            }
        }
    }

    @Override
    public int getCount() {
        // Rounds up to a multiple of columnCount: 7 categories give 7 + 3 - 1 = 9 cells, and 6
        // give 6.
        if (categories.size() % columnCount == 0) {
            return categories.size();
        } else {
            return categories.size() + columnCount - (categories.size() % columnCount);
        }
    }

    @Override
    public Object getItem(final int i) {
        // Padding positions have no category and return null.
        return i < categories.size() ? categories.get(i) : null;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.category_grid_item, viewGroup, false);
        }

        final BetterTextView item = (BetterTextView) view.findViewById(R.id.item_grid);

        // Padding cells clear both the text and the icon, because a recycled view may still show a
        // category.
        if (i < categories.size()) {
            final CategoryNode category = categories.get(i);
            item.setText(category.getName());
            item.setCompoundDrawablesWithIntrinsicBounds(0, category.getType().getSearchIconResourceId(), 0, 0);
        } else {
            item.setText("");
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return view;
    }
}
