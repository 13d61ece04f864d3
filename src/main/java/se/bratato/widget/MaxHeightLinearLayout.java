/*
 * Caps a LinearLayout's height by rewriting the height measure spec before the normal measuring
 * runs whenever a positive maximum is set. A maximum of zero or less leaves measuring untouched.
 */
package se.bratato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that is never taller than its maximum height (in pixels; none when 0).
 */
public class MaxHeightLinearLayout extends LinearLayout {
    private int maxHeightPx;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeightInPx(int maxHeightPx) {
        this.maxHeightPx = maxHeightPx;
        // Re-measures so the new cap takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeightPx > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An unbounded or larger parent limit becomes AT_MOST the maximum: EXACTLY 900 with a
            // 600 maximum becomes AT_MOST 600, while a smaller limit keeps its mode and size.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeightPx) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
