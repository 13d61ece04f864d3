package se.bratato.chat;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The layout manager of the conversation list. The list is the chat manager's own list, which
 * changes when chat events arrive; a layout pass that meets it mid-change is skipped instead of
 * crashing, and the next pass lays it out.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught here; any other layout error still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("CustomLinearLayoutManager", "List changed during layout", e);
        }
    }

    /**
     * Turned off, so no pre-layout pass runs for predictive animations over the changing list.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
