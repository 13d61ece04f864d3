/*
 * Tracks a list's scroll position in fractional items and smooths the scroll speed with
 * exponential decay. It calls onBottomStateChanged when a position projected ahead by that speed
 * moves into or out of the last threshold items. onScroll feeds checkScrollPosition, which
 * measures the position. If the item count is unchanged it passes the delta through
 * accumulateScroll to smoothScrollSpeed; a count change resets the speed and clock instead. After
 * each movement a delayed message on the main looper reruns the smoothing with zero delta, so the
 * speed decays once scrolling stops and the end state can flip back.
 */
package app.common.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;

import java.lang.ref.WeakReference;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    /**
     * Share of the old speed kept after one second; the default 0.1 leaves the earlier speed with
     * 10% weight after a full second.
     */
    private final float decayFactor;
    /**
     * Look-ahead in seconds: the projected position is the current position plus smoothed speed
     * (items per second) times this value.
     */
    private final float speedMultiplier;
    /**
     * Distance in items from the last item at which the projection counts as being at the end.
     */
    private final int threshold;

    private final Handler handler = new Handler(Looper.getMainLooper(), new ScrollHandlerCallback());

    private float smoothedSpeed = 0f;
    private float lastPosition = 0f;
    private long lastUpdateTime;
    /**
     * Starts at -1 so the first measurement always counts as a count change and only sets up the
     * clock, without computing a speed.
     */
    private int lastCount = -1;
    private boolean atEnd = false;

    private WeakReference scrollView = new WeakReference(null);

    public EndlessScrollListener() {
        this(0.1f, 1.25f, 1);
    }

    public EndlessScrollListener(float decayFactor, float speedMultiplier, int threshold) {
        this.decayFactor = decayFactor;
        this.speedMultiplier = speedMultiplier;
        this.threshold = threshold;
    }

    private void checkScrollPosition(AbsListView view) {
        float scrollPosition;
        float deltaScrollPosition;

        if (view.getCount() == 0) {
            scrollPosition = 0f;
            lastPosition = scrollPosition;

            if (lastCount == view.getCount()) {
                accumulateScroll(view, 0);

            } else {
                smoothedSpeed = 0;
                lastUpdateTime = SystemClock.elapsedRealtime();
            }

        } else {
            // getChildAt indexes only attached children, so the absolute last visible position is
            // turned into an offset from the first visible one.
            View lastVisibleChild = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());
            if (lastVisibleChild == null) {
                return;
            }
            int range = view.getHeight();
            // Whole index of the last visible item plus the visible fraction of that row, capped
            // at the item count. Example: last visible 9, list height 1000, child bottom 1050,
            // child height 100 gives 9 + (1 - 50/100) = 9.5.
            scrollPosition = Math.min(
                view.getCount(),
                view.getLastVisiblePosition() +
                    Math.max(0f, 1f - ((float)(lastVisibleChild.getBottom() - range) / lastVisibleChild.getHeight()))
            );

            deltaScrollPosition = scrollPosition - lastPosition;

            lastPosition = scrollPosition;

            // A delta is only valid against the same data set. After items are added, the jump in
            // position would read as a huge speed, so speed is zeroed instead.
            if (lastCount == view.getCount()) {
                accumulateScroll(view, deltaScrollPosition);

            } else {
                smoothedSpeed = 0;
                lastUpdateTime = SystemClock.elapsedRealtime();
            }
        }

        lastCount = view.getCount();
    }

    private void accumulateScroll(AbsListView view, float deltaScrollPosition) {
        long now = SystemClock.elapsedRealtime();
        long duration = now - lastUpdateTime;
        smoothScrollSpeed(view, deltaScrollPosition, duration);
        lastUpdateTime = now;
    }

    private void smoothScrollSpeed(AbsListView view, float deltaScrollPosition, long duration) {
        double seconds = duration / 1000.0f;

        // Two updates in the same millisecond would divide the delta by zero seconds, so that
        // update is skipped; lastUpdateTime still advances in accumulateScroll.
        if (seconds == 0.0) {
            return;
        }

        // Example with decayFactor 0.1 and 0.5 s elapsed: decayRate = 0.1^0.5 ≈ 0.316. The new
        // speed is 0.316 × old + 0.684 × (delta / 0.5).
        double decayRate = Math.pow(decayFactor, seconds);
        smoothedSpeed =
            (float) (smoothedSpeed * decayRate
                + deltaScrollPosition / seconds * (1.0 - decayRate));

        float projectedScrollPosition = lastPosition + smoothedSpeed * speedMultiplier;

        // Example with 20 items and threshold 1: the end state holds once the projected position
        // reaches 18 or more.
        boolean nowAtEnd = projectedScrollPosition >= (view.getCount() - 1 - threshold);
        if (atEnd != nowAtEnd) {
            atEnd = nowAtEnd;
            onBottomStateChanged(nowAtEnd);
        }

        if (deltaScrollPosition != 0) {
            // Each movement cancels any pending follow-up and schedules a new one, so the
            // follow-up fires only after 250 ms without movement. Its zero-delta call does not
            // reschedule, so it cannot loop.
            handler.removeCallbacksAndMessages(null);
            handler.sendMessageDelayed(handler.obtainMessage(0, scrollView), 250);
        }
    }

    /**
     * Called only on transitions of the end state, never twice in a row with the same value.
     */
    protected abstract void onBottomStateChanged(boolean atBottom);

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //// PUBLIC
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isAtEnd() {
        return atEnd;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //// SCROLL LISTENER
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // keep a weak reference to the view so that we know which object to trigger again for the
        // onBottomStateChanged, but don't do anything with it otherwise so that we don't have a scroll
        // listener leak
        if (view != scrollView.get()) {
            scrollView = new WeakReference(view);
        }

        checkScrollPosition(view);
    }

    private class ScrollHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // The object is the WeakReference captured when the message was sent; it may no longer
            // match the current scrollView field.
            WeakReference weakRef = (WeakReference) message.obj;
            AbsListView view = (AbsListView) ((weakRef != null) ? weakRef.get() : null);

            if (view != null) {
                long now = SystemClock.elapsedRealtime();
                // A zero delta with real elapsed time pulls the smoothed speed toward zero, which
                // can move the projection back out of the end range.
                accumulateScroll(view, 0);
            }

            return true;
        }
    }
}
