/*
 * Turns each list scroll callback into a pixel offset, the distance the content moved since the
 * previous callback. It does this by comparing the current first and last visible rows with those
 * saved last time. Subclasses receive the offset through onOffsetChanged. The four saved fields
 * are the only state shared between calls. Every callback is then passed on to an optional
 * delegate listener.
 */
package app.common.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * OnScrollListeners that keeps track of the changes in how much the list should be offset from the top.
 */
public class ScrollPositionTracker implements AbsListView.OnScrollListener {

    /**
     * A value of -1 means there is no previous sample, so the next onScroll reports an offset of
     * 0.
     */
    protected int lastFirstPosition = -1;

    protected int lastFirstTop = 0;

    protected int lastLastPosition = -1;

    protected int lastLastTop = 0;

    private OnScrollListener delegate;

    protected void onOffsetChanged(final int offset) {
        // do nothing
    }

    public void setDelegate(final OnScrollListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {

        // This reads the real attached child count rather than trusting the visibleItemCount
        // argument.
        final int visibleCount = view.getChildCount();

        final int firstPosition;
        final int lastPosition;
        final int firstTop;
        final int lastTop;
        // An empty list stores -1 everywhere, so the callback after it reports 0 instead of
        // measuring against stale rows.
        if (visibleCount <= 0) {
            firstPosition = -1;
            lastPosition = -1;
            firstTop = -1;
            lastTop = -1;
        } else {
            firstPosition = view.getFirstVisiblePosition();
            lastPosition = view.getLastVisiblePosition();
            final View firstView = view.getChildAt(0);
            final View lastView = view.getChildAt(view.getChildCount() - 1);

            firstTop = firstView.getTop();
            lastTop = lastView.getTop();
        }

        int offset = 0;
        if (lastFirstPosition != -1) {
            if (lastFirstPosition == firstPosition) {
                // The same row is still first, so its movement is the offset; a top going from 0
                // to -30 gives -30.
                offset = firstTop - lastFirstTop;
            } else if (lastLastPosition == lastPosition) {
                offset = lastTop - lastLastTop;
            } else {
                // Find last pos
                if (lastLastPosition >= firstPosition && lastLastPosition <= lastPosition) {
                    final View lastPosView = view.getChildAt(lastLastPosition - firstPosition);
                    offset = (lastPosView != null ? lastPosView.getTop() : 0) - lastLastTop;
                } else if (lastFirstPosition >= firstPosition && lastFirstPosition <= lastPosition) {
                    offset = view.getChildAt(lastFirstPosition - firstPosition).getTop() - lastFirstTop;
                } else if (firstPosition > lastFirstPosition) {
                    // With no row shared between the two samples, the offset is estimated as the
                    // whole view height, signed by whether the first position grew.
                    offset = view.getHeight();
                } else {
                    offset = -view.getHeight();
                }
            }
        }

        // The hook runs on every callback, including zero offsets.
        this.onOffsetChanged(offset);

        lastFirstPosition = firstPosition;
        lastLastPosition = lastPosition;
        lastFirstTop = firstTop;
        lastLastTop = lastTop;

        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }
}
