/*
 * Lists the children of one TreeFilter.Value, read at construction, as text rows. Each holder
 * keeps the child it was last bound to, and its click listener, attached once when the holder is
 * created, passes that child to the listener.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.util.List;

import se.bratato.api.models.response.TreeFilter;

/**
 * The second level of the tree filter screen: the children of the picked value, in the rows of the first
 * level; a click hands the child on.
 */
public class TreeFilterChildAdapter extends RecyclerView.Adapter<TreeFilterChildAdapter.ChildViewHolder> {
    private final List<TreeFilter.Child> children;
    private final ChildClickListener listener;

    public interface ChildClickListener {
        void onChildClicked(TreeFilter.Child child);
    }

    TreeFilterChildAdapter(Context context, TreeFilter.Value value, String label, String childLabel, ChildClickListener listener) {
        // getChildren() must not be null, since getItemCount reads its size.
        this.children = value.getChildren();
        this.listener = listener;
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        private TreeFilter.Child child;

        ChildViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a TextView for this cast.
            labelView = (TextView) itemView;
            // child is read at click time, so a recycled holder passes the child of its current
            // binding, not the one it was first bound to.
            labelView.setOnClickListener(view -> listener.onChildClicked(child));
        }
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tree_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        holder.child = children.get(position);
        holder.labelView.setText(holder.child.getLabel());
    }

    @Override
    public int getItemCount() {
        return children.size();
    }
}
