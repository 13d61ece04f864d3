/*
 * Draws a placeholder of stacked box rows with a highlight band that sweeps across it from left to
 * right in a loop. After inflation, a pre-draw listener sizes the band and starts its animation
 * once the width is known. The listener is armed again on each configuration change. Each measure
 * pass walks up to the enclosing ListView or RecyclerView and appends rows until they can fill its
 * height.
 */
package se.bratato.widget.fieldview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

public class PulsatingBoxes extends FrameLayout {

    private TranslateAnimation pulseAnimation;

    private View pulseView;

    private LinearLayout boxesContainer;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener removes itself first, so the sizing and restart run once per arming.
            // Returning false drops this draw pass, so the next pass uses the new layout params.
            pulseView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

            int targetWidth = getMeasuredWidth();
            int pulseWidth = (int) (targetWidth * 0.7);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pulseWidth, LayoutParams.MATCH_PARENT);
            // The band is 70% of the width and starts fully off the left edge. For a 400 px width
            // it is 280 px wide with a -280 margin and moves 680 px, ending just past the right
            // edge.
            layoutParams.setMargins(- pulseWidth, 0, 0, 0);

            pulseView.setLayoutParams(layoutParams);
            pulseView.requestLayout();

            if (pulseAnimation != null) {
                pulseAnimation.cancel();
            }

            pulseAnimation = new TranslateAnimation(0, targetWidth + pulseWidth, 0, 0);
            pulseAnimation.setDuration(1200);
            pulseAnimation.setStartOffset(900);
            pulseAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            pulseAnimation.setRepeatMode(TranslateAnimation.RESTART);

            pulseView.startAnimation(pulseAnimation);

            return false;
        }
    };

    public PulsatingBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.pulsating_box, this);

        boxesContainer = (LinearLayout)findViewById(R.id.pulsating_boxes_container);

        pulseView = findViewById(R.id.pulsating_boxes_pulse);
        pulseView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void addBoxRows(ViewParent parent) {

        if (parent == null) {
            return;
        }

        int rowsNeeded;
        int rowsTotal;
        if (parent instanceof ListView || parent instanceof RecyclerView) {
            int listHeight = ((View) parent).getMeasuredHeight();
            // One extra row covers the partial row at the bottom. A 1000 px list with 120 px rows
            // needs 8 + 1 = 9 rows, so with 3 present, six are inflated; when enough rows exist
            // the loop does nothing.
            rowsNeeded = listHeight / boxesContainer.getChildAt(0).getMeasuredHeight();
            rowsNeeded += 1;
            rowsTotal = boxesContainer.getChildCount();
            for (int i = 0; i < rowsNeeded - rowsTotal; i++) {
                inflate(getContext(), R.layout.pulsating_box_row, boxesContainer);
            }
        }

        else {
            // Any other parent is passed over and the search goes upward, stopping at a null
            // parent.
            addBoxRows(parent.getParent());
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        pulseView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        addBoxRows(getParent());
    }
}
