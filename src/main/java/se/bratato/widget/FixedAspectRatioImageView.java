/*
 * Sizes an image view to a fixed aspect ratio read from layout attributes. Height follows the
 * offered width, or width follows the offered height when fitHeight is set, and the result is
 * passed on as exact specs.
 */
package se.bratato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.resources.ResourceIds;

/**
 * View to use in case when you want to display image which has known aspect ratio.
 */
public class FixedAspectRatioImageView extends ImageView {

	private float ratioWidth;
	private float ratioHeight;
	private boolean fitHeight;

	public FixedAspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray specificAttrs = context.obtainStyledAttributes(attrs, ResourceIds.fixedAspectRatioImageViewAttrs);

		// Without these attributes the ratio defaults to 4:3 and the view fits its width.
		ratioWidth = specificAttrs.getFloat(1, 4);
		ratioHeight = specificAttrs.getFloat(0, 3);
		fitHeight = specificAttrs.getBoolean(2, false);

		specificAttrs.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (fitHeight) {
			// Example with fitHeight: height 300 at 4:3 gives width 300 * 4 / 3 = 400.
			width = (int) (height * ratioWidth / ratioHeight);
		} else {
			// Example: width 400 at 4:3 gives height 400 * 3 / 4 = 300, truncated to an int.
			height = (int) (width * ratioHeight / ratioWidth);
		}

		// EXACTLY makes the superclass adopt the computed size whatever mode the parent offered.
		int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
	}
}
