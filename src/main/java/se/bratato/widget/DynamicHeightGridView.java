package se.bratato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view which can expand itself to the full height of its content.
 */
public class DynamicHeightGridView extends GridView {

	public DynamicHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When true, the grid is measured tall enough for every row instead of the parent's height.
	 */
	private boolean expanded = false;

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// Calculate entire height by providing a very large height hint.
			// View.MEASURED_SIZE_MASK represents the largest height possible.
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Takes effect on the next measure, since this does not request a layout.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
