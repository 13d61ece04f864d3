/*
 * Renders a list of values as CheckedTextView rows built in code, and flips entries of a
 * SparseBooleanArray that the caller passes in and reads back. shownIndices is the only link
 * between adapter positions and value indices. filter rebuilds it and redraws every row, and
 * binding reads each value and its state through it. A click toggles the state at the mapped index
 * and rebinds only that row.
 */
package adapters;

import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkable rows of a multi-choice dialog. Checking a row sets the selection state of its value's
 * index in the list of all values, also while the rows are filtered by a search text.
 */
public class MultiChoiceAdapter extends RecyclerView.Adapter<MultiChoiceAdapter.ViewHolder> {
    private final List values;
    private final SparseBooleanArray selectedStates;
    /**
     * Maps each adapter position to an index in values. For example, with values [a, b, c] and
     * only c matching, it holds [2].
     */
    private final List<Integer> shownIndices = new ArrayList<>();

    public MultiChoiceAdapter(List values, SparseBooleanArray selectedStates) {
        this.values = values;
        this.selectedStates = selectedStates;
        // Fills shownIndices with every index, so all rows show until a search text is given.
        filter("");
    }

    /** Shows only the values containing the text (all values for an empty text). */
    public void filter(String text) {
        // Null becomes empty, and the text is trimmed and lower-cased. Each value's String.valueOf
        // form is lower-cased too, so " Re " matches both "Red" and "Green" but not "Blue".
        String query = text == null ? "" : text.trim().toLowerCase();
        shownIndices.clear();
        for (int i = 0; i < values.size(); i++) {
            if (query.isEmpty() || String.valueOf(values.get(i)).toLowerCase().contains(query)) {
                shownIndices.add(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownIndices.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView row = new CheckedTextView(parent.getContext());
        // This is 16 dp in pixels, for example 32 px at density 2.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int index = shownIndices.get(position);
        CheckedTextView row = holder.row;
        row.setText(String.valueOf(values.get(index)));
        boolean checked = selectedStates.get(index, false);
        row.setChecked(checked);
        // The check mark drawable is swapped along with the checked state, because rows are
        // created with the unchecked one.
        row.setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        row.setOnClickListener(v -> {
            // Toggles the value's index rather than the row position, reading a missing entry as
            // unchecked. It then rebinds the row so its check mark follows.
            selectedStates.put(index, !selectedStates.get(index, false));
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView row;

        ViewHolder(CheckedTextView itemView) {
            super(itemView);
            this.row = itemView;
        }
    }
}
