package app.common.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Watches a RecyclerView's scrolling: calls {@link #onScrolled(int, int)} on every scroll and
 * {@link #onLoadMore(int, int)} once each time the last items come into sight after the list grew.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final RecyclerView.LayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so no page is asked for until the first items have arrived.
     */
    private boolean loading = true;

    public PaginationScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Called with the next page number and the current item count when the end comes into sight. */
    public void onLoadMore(int page, int totalItemsCount) {
    }

    /** Called on every scroll. */
    public void onScrolled(int dx, int dy) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = findLastVisibleItemPosition();

        // The list shrank, for example because it was cleared or replaced. Page counting starts
        // again from 0. An empty list waits for items before asking for more, and a non-empty one
        // may ask at once.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // A load counts as finished only once the item count has grown. Until then no further page
        // is asked for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Fires when the last visible position is within 5 of the end. With 40 items, it fires
        // from position 36 on.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
        // This hook runs after the paging checks, so onLoadMore comes before onScrolled within the
        // same scroll event.
        onScrolled(dx, dy);
    }

    /** Starts counting pages again, e.g. for a new search. */
    public void reset() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    private int findLastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Staggered grids report one last position per span, and the largest is the last one
            // in sight. Starting at 0 turns spans without a position (-1) into 0.
            int max = 0;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // With any other layout manager onLoadMore fires only while the list holds fewer than 5
        // items.
        return 0;
    }
}
