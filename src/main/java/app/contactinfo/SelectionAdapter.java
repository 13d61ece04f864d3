/*
 * A RecyclerView adapter that can add an optional header row and an optional footer row around
 * subclass-supplied data rows, and tracks selected rows by adapter position. A row becomes a
 * header or footer only when its layout resource has been set. Subclasses supply the data count,
 * the items, the data view holders and, if needed, extra view types. The adapter builds header and
 * footer holders itself. Selection state lives in one SparseBooleanArray, and each change triggers
 * a rebind of the affected rows.
 */
package app.contactinfo;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionAdapter<T> extends RecyclerView.Adapter {
    /**
     * The view type codes 10, 20 and 30 must stay distinct so that onCreateViewHolder can tell the
     * rows apart. Types returned by an overridden getDefaultViewType should avoid 10 and 30.
     */
    protected final int headerViewType = 10;
    protected final int defaultViewType = 20;
    protected final int footerViewType = 30;
    /**
     * Keys are adapter positions, and only true is ever stored. Deselecting deletes the key, so
     * size() is the number of selected rows.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * A null value means the adapter has no footer, and the same holds for the header below. A row
     * is only added once a setter has been called.
     */
    private Integer footerLayoutRes;
    private Integer headerLayoutRes;

    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View v) {
            super(v);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View v) {
            super(v);
        }
    }

    public void setFooterLayoutRes(int layoutRes) {
        footerLayoutRes = layoutRes;
    }

    public void setHeaderLayoutRes(int layoutRes) {
        headerLayoutRes = layoutRes;
    }

    public void clearSelection() {
        // The positions are captured before clearing, so each row that was selected can still be
        // rebound to its unselected state.
        List<Integer> selection = getSelectedPositions();
        selectedItems.clear();
        for (Integer position : selection) {
            notifyItemChanged(position);
        }
    }

    protected int toDataPosition(int adapterPosition) {
        return adapterPosition + 1;
    }

    protected abstract T getDataAt(int position);

    protected int getDefaultViewType(int position) {
        return defaultViewType;
    }

    protected T getDataItem(int position) {
        // Shifts the position down by one, so adapter position 1 reads data index 0.
        return getDataAt(position - 1);
    }

    protected abstract int getDataCount();

    @Override
    public final int getItemCount() {
        // For example, 5 data rows with both a header and a footer give 7 rows, and with neither
        // they give 5.
        return getDataCount() + (headerLayoutRes != null ? 1 : 0) + (footerLayoutRes != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so position 0 is the header whenever a header layout is
        // set. Otherwise the type comes from the footer check or from the subclass.
        if (isHeaderPosition(position)) {
            return headerViewType;
        } else if (isFooterPosition(position)) {
            return footerViewType;
        }

        return getDefaultViewType(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys sorted, so the list comes back in ascending position
        // order.
        List<Integer> selectedPositions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedPositions.add(selectedItems.keyAt(i));
        }
        return selectedPositions;
    }

    public boolean isAllSelected() {
        // Compares the number of selected keys with the data count only, without header or footer
        // rows.
        return getSelectedCount() == getDataCount();
    }

    protected boolean isFooterPosition(int pos) {
        // This matches every position past getDataCount(). With a header and 5 data rows, position
        // 6 is the footer.
        return footerLayoutRes != null && pos > getDataCount();
    }

    protected boolean isHeaderPosition(int pos) {
        return headerLayoutRes != null && pos == 0;
    }

    public boolean isSelected(int position) {
        // Builds a fresh list on each call, so the lookup is linear in the number of selected
        // rows.
        return getSelectedPositions().contains(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders are inflated from the stored layouts. The method is final, so
        // subclasses build only data rows through createDataViewHolder.
        if (viewType == headerViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(this.headerLayoutRes, parent, false);
            return new HeaderHolder(v);
        }

        if (viewType == footerViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(this.footerLayoutRes, parent, false);
            return new FooterHolder(v);
        }

        return createDataViewHolder(parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    public void selectAll() {
        // The loop marks positions 1 through getItemCount() - 2. With a header, a footer and 5
        // data rows, getItemCount() is 7, so positions 1 to 5 are selected. Every row is then
        // rebound.
        final int itemCount = getItemCount() - 1;
        for (int i = 1; i < itemCount; i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Flips the stored flag for this adapter position and then rebinds only that row.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }
}
