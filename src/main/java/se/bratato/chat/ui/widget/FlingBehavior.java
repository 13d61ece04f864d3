/*
 * Applies fling velocity from a nested RecyclerView to the app bar, using the direction of the
 * most recent nested pre-scroll to decide the sign. onNestedPreScroll records whether the last
 * drag moved down, and onNestedFling reads that flag, so the fling result depends on a pre-scroll
 * having run first. Upward flings from a list scrolled past its first few items are passed on as
 * already consumed.
 */
package se.bratato.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FlingBehavior extends AppBarLayout.Behavior {
    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Written only by onNestedPreScroll and read by the next onNestedFling; it starts false until
     * a pre-scroll arrives.
     */
    private boolean isScrollingDown;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout child, View target, float velocityX, float velocityY,
                                 boolean consumed) {
        // Flips the velocity when its sign disagrees with the last drag direction, e.g. velocityY
        // 500 after a drag with dy -10 (not down) becomes -500, while 500 after dy 10 stays 500.
        float v = (velocityY > 0 && !isScrollingDown) || (velocityY < 0 && isScrollingDown) ? -velocityY : velocityY;

        if (target instanceof RecyclerView && v < 0) {
            RecyclerView recyclerView = (RecyclerView) target;
            final int firstVisibleItemPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            // Set to true when the first attached child sits past adapter position 3 (position 5
            // gives true, position 2 gives false), overriding the incoming value.
            consumed = firstVisibleItemPosition > 3;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, v, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Runs after super, so the flag reflects this drag for the following fling; a dy of 0
        // counts as not scrolling down.
        isScrollingDown = dy > 0;
    }
}
