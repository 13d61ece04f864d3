/*
 * Draws adapter texts as a vertical wheel whose position is a single pixel offset, scrollOffset,
 * from which the selected index follows by rounding to whole rows. During a drag, touch events
 * move the offset directly. A fling or a settle is then handed to an OverScroller, and
 * computeScroll copies the scroller's position back into scrollOffset each animation frame until
 * it rests on a row boundary. The adapter's optional min and max indices bound both index and
 * offset, and a null bound leaves that side open. Scrolling and setValue tell the listener of
 * selection changes; setAdapter does not.
 */
package se.bratato.mvvm.view.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

/**
 * A vertical wheel showing the texts of a {@link WheelAdapter}; the centred item is the value.
 * Dragging or flinging turns the wheel, which then settles on the nearest item.
 */
public class WheelPicker extends View {
	/**
	 * Rows shown by default: the selected one plus one above and one below.
	 */
	private static final int DEFAULT_ITEM_COUNT = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private WheelAdapter adapter;
	private WheelPickerListener listener;
	private int wheelItemCount = DEFAULT_ITEM_COUNT;
	/**
	 * Row pitch in pixels; scrollOffset divided by it gives the item position, so an offset of 3.4
	 * rows selects index 3.
	 */
	private int itemHeight;
	/** Scroll position in pixels; the selected index is the nearest whole item. */
	private int scrollOffset;
	private int selectedIndex;
	/**
	 * Y of the previous touch event, so each ACTION_MOVE scrolls only by the distance since the
	 * last one.
	 */
	private float lastY;

	public WheelPicker(Context context) {
		this(context, null);
	}

	public WheelPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		scroller = new OverScroller(context);
		// 18sp in pixels for this display; the selected text is drawn 1.2 times larger and rows
		// are 2.2 times this size.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
		selectedPaint.setTextSize(textSize * 1.2f);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setColor(Color.BLACK);
		selectedPaint.setFakeBoldText(true);
		itemHeight = (int) (textSize * 2.2f);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			adapter.setPicker(this);
			// Starts the wheel on the adapter's current text without notifying the listener, after
			// clamping indexOfItem's result to the adapter's bounds.
			setSelectedIndex(clampIndex(adapter.indexOfItem(adapter.getCurrentText())), false);
		}
		requestLayout();
		invalidate();
	}

	public void setWheelItemCount(int count) {
		// Forced to odd so the selected row sits in the middle with equal rows on each side, e.g.
		// 4 becomes 5.
		this.wheelItemCount = count % 2 == 0 ? count + 1 : count;
		requestLayout();
		invalidate();
	}

	public void setOnValueChangedListener(WheelPickerListener listener) {
		this.listener = listener;
	}

	public String getValue() {
		return adapter == null ? null : adapter.getTextAt(selectedIndex);
	}

	public void setValue(String value) {
		if (adapter != null && value != null) {
			setSelectedIndex(clampIndex(adapter.indexOfItem(value)), true);
		}
	}

	private int clampIndex(int index) {
		// Without an adapter there are no bounds, so the index passes through unchanged.
		if (adapter == null) {
			return index;
		}
		Integer min = adapter.getMinIndex();
		Integer max = adapter.getMaxIndex();
		if (min != null && index < min) {
			return min;
		}
		if (max != null && index > max) {
			return max;
		}
		return index;
	}

	private void setSelectedIndex(int index, boolean notify) {
		// Stops any running fling or settle first, so computeScroll does not overwrite the offset
		// jumped to here.
		scroller.forceFinished(true);
		int old = selectedIndex;
		// Read before selectedIndex changes, so the listener gets the old text.
		String oldValue = getValue();
		selectedIndex = index;
		scrollOffset = index * itemHeight;
		if (notify && old != index && listener != null) {
			listener.onValueChanged(this, oldValue, getValue());
		}
		invalidate();
	}

	private void updateSelectionFromOffset() {
		// Rounds to the nearest row: with itemHeight 60 an offset of 89 gives 1.48, index 1, and
		// 91 gives 1.52, index 2.
		int index = clampIndex(Math.round(scrollOffset / (float) itemHeight));
		if (index != selectedIndex) {
			String oldValue = getValue();
			selectedIndex = index;
			if (listener != null) {
				listener.onValueChanged(this, oldValue, getValue());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for wheelItemCount rows plus padding unless the parent's spec limits it; the width
		// takes what the spec allows.
		int height = resolveSize(itemHeight * wheelItemCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Starts one row above the first visible row and ends one below the last, so partly
		// visible rows at both edges are drawn; an offset of 2.5 rows with 3 rows shown gives
		// indices 0 to 5.
		int first = (int) Math.floor(scrollOffset / (float) itemHeight) - wheelItemCount / 2 - 1;
		int last = first + wheelItemCount + 2;
		Integer min = adapter.getMinIndex();
		Integer max = adapter.getMaxIndex();
		for (int index = first; index <= last; index++) {
			// Rows outside the adapter bounds stay empty; with a null bound getTextAt is asked for
			// any index on that side, negative ones included.
			if ((min != null && index < min) || (max != null && index > max)) {
				continue;
			}
			// The row whose index times itemHeight equals scrollOffset lands exactly on the view's
			// centre.
			float y = centerY + index * itemHeight - scrollOffset;
			Paint textPaint = index == Math.round(scrollOffset / (float) itemHeight) ? selectedPaint : paint;
			// Ascent is negative, so this moves the baseline down by half the text height and
			// centres the glyphs on y.
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(adapter.getTextAt(index), centerX, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		// Created on the first event of a gesture and released on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up makes dy positive and raises the offset, showing later items.
				scrollBy(lastY - event.getY());
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				velocityTracker.computeCurrentVelocity(1000);
				// Velocity is in pixels per second and is negated because a finger moving up,
				// which raises the offset, reports a negative Y velocity.
				int velocity = (int) -velocityTracker.getYVelocity();
				fling(velocity);
				velocityTracker.recycle();
				velocityTracker = null;
				performClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture gets no fling, only a snap to the nearest row.
				settle();
				velocityTracker.recycle();
				velocityTracker = null;
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void scrollBy(float dy) {
		// Clamped to the bound rows, then truncated to whole pixels.
		scrollOffset = (int) clampOffset(scrollOffset + dy);
		updateSelectionFromOffset();
		invalidate();
	}

	private float clampOffset(float offset) {
		Integer min = adapter.getMinIndex();
		Integer max = adapter.getMaxIndex();
		if (min != null && offset < min * itemHeight) {
			return min * itemHeight;
		}
		if (max != null && offset > max * itemHeight) {
			return max * itemHeight;
		}
		return offset;
	}

	private void fling(int velocity) {
		Integer min = adapter.getMinIndex();
		Integer max = adapter.getMaxIndex();
		// An open side gets half the int range as its limit, far beyond any reachable offset.
		int minY = min != null ? min * itemHeight : Integer.MIN_VALUE / 2;
		int maxY = max != null ? max * itemHeight : Integer.MAX_VALUE / 2;
		scroller.fling(0, scrollOffset, 0, velocity, 0, 0, minY, maxY);
		// Let the fling end on a whole item
		int finalY = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
		// setFinalY redirects the running fling to this whole-row offset.
		scroller.setFinalY((int) clampOffset(finalY));
		postInvalidateOnAnimation();
	}

	private void settle() {
		// Nearest row boundary: offset 130 with itemHeight 60 becomes 120, and startScroll
		// animates the remaining -10 pixels.
		int target = Math.round(scrollOffset / (float) itemHeight) * itemHeight;
		scroller.startScroll(0, scrollOffset, 0, target - scrollOffset);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the scroller is active; every frame updates the selection, so one
		// fling can call the listener several times.
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrY();
			updateSelectionFromOffset();
			// A fling that stops between rows is followed by a settle, whose new scroll keeps this
			// loop running.
			if (scroller.isFinished() && scrollOffset % itemHeight != 0) {
				settle();
			}
			postInvalidateOnAnimation();
		}
	}
}
