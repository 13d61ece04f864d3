/*
 * Lists a tree filter's parent values as rows whose text is built from each value's label and
 * count, and narrows them by a case-insensitive label prefix. The full items list is never
 * changed. filteredItems holds what is shown, and the Filter rebuilds it from items on each query
 * and then notifies the RecyclerView. Clicks hand the bound Value to the ValueClickListener given
 * at construction.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.response.TreeFilter;
import resources.StringResources;
import text.StringUtils;

public class TreeFilterAdapter extends RecyclerView.Adapter implements Filterable {
    private final List items;
    /**
     * Starts as a copy of items, so every value shows before any search. getItemCount and binding
     * read only this list.
     */
    private final List filteredItems;
    private final Context context;
    private final ValueClickListener listener;

    public interface ValueClickListener {
        void onValueClicked(TreeFilter.Value value);
    }

    TreeFilterAdapter(Context context, List items, ValueClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.filteredItems = new ArrayList();
        filteredItems.addAll(items);
    }

    class ValueViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        /**
         * Set on each bind, so a recycled holder reports the value it currently shows.
         */
        private TreeFilter.Value value;

        ValueViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView;
            labelView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (listener != null) {
                listener.onValueClicked(value);
            }
        }

        void bind(TreeFilter.Value value) {
            this.value = value;
            String label = StringResources.format(R.string.filter_tree_item_with_count,
                    "tree_item", value.getLabel(),
                    "count", Integer.toString(value.getCount()));
            labelView.setText(label);
        }
    }

    public void bindValue(ValueViewHolder holder, int position) {
        // Positions index filteredItems, not items, so they match what the list displays.
        holder.bind((TreeFilter.Value) filteredItems.get(position));
    }

    @Override
    public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ValueViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tree_filter, parent, false));
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindValue((ValueViewHolder) holder, position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List filteredValues = new ArrayList();
                // A null query leaves the results empty with a count of 0, and publishResults then
                // treats it like an empty query.
                if (charSequence != null) {
                    // Always scans the full items list, so deleting characters widens the results
                    // again. The query "re" keeps "Red" and drops "Green", because only the start
                    // of each label is compared.
                    for (TreeFilter.Value value : (List<TreeFilter.Value>) items) {
                        if (value.getLabel().toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                            filteredValues.add(value);
                        }
                    }
                    results.values = filteredValues;
                    results.count = filteredValues.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredItems.clear();
                // A non-empty query that matches nothing gives a count of 0 and leaves the list
                // empty.
                if (filterResults != null && filterResults.count > 0) {
                    // Only Value objects are copied back, so anything else in the results is
                    // dropped.
                    for (Object o : (List<?>) filterResults.values) {
                        if (o instanceof TreeFilter.Value) {
                            filteredItems.add((TreeFilter.Value) o);
                        }
                    }
                } else if (StringUtils.isEmpty(charSequence)) {
                    // No query: show every value again
                    filteredItems.addAll(items);
                }
                notifyDataSetChanged();
            }
        };
    }
}
