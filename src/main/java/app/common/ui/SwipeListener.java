/*
 * Turns horizontal fling gestures on a view into onSwipeLeft or onSwipeRight calls, using a
 * GestureDetectorCompat fed from onTouch. A fling counts only if vertical travel is at most 120
 * px, horizontal travel exceeds 120 px and horizontal speed exceeds 90.
 */
package app.common.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public abstract class SwipeListener implements View.OnTouchListener {
    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    private final GestureDetectorCompat gestureDetector;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new SwipeGestureCallback());
    }

    public boolean onTouch(View view, MotionEvent me) {
        // Returns whether the detector consumed the event; since onDown returns true, the down
        // event is consumed and the view keeps receiving the gesture.
        return gestureDetector.onTouchEvent(me);
    }

    private final class SwipeGestureCallback implements GestureDetector.OnGestureListener {
        /**
         * Raw pixel values, so the physical distance needed varies with screen density.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_THRESHOLD_VELOCITY = 90;

        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture at its start, so later move and up events arrive
            // and onFling can fire.
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event may be null; such flings are ignored.
            if (e1 == null || e2 == null) {
                return false;
            }

            // Don't trigger while swiping vertically.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE) {
                return false;
            }

            // Direction comes from the positions; velocity only needs enough magnitude. Example:
            // start x 400, end x 250 gives 150 > 120, and velocityX -500 has magnitude over 90, so
            // it is a left swipe.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
                Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                onSwipeLeft();
                return true;

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
                Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                onSwipeRight();
                return true;
            }

            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}
