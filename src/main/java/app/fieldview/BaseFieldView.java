/*
 * Builds a vertical form field from four rows made in code: a label, a frame holding the input
 * view, a tooltip and an error message, the last two hidden until they get text. The input goes
 * into the frame through setView, and it can drive the label's visibility through onLabelShow as a
 * LabelVisibilityListener. Error state has two parts: setErrorMode recolours the label,
 * setErrorMessage shows the text.
 */
package app.fieldview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import app.common.ui.ViewUtils;

/**
 * A form field: a label above an input view, with a tooltip and an error message below it.
 * The input view is set by the form field or by a subclass with {@link #setView(View)}.
 */
public class BaseFieldView extends LinearLayout implements LabelVisibilityListener {

	protected TextView labelView;
	protected TextView tooltipView;
	protected TextView errorView;
	protected View view;
	private FrameLayout container;

	public BaseFieldView(Context context) {
		super(context);
		init(context);
	}

	public BaseFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		int gap = getResources().getDimensionPixelSize(R.dimen.gap_4);

		labelView = new TextView(context);
		labelView.setPadding(0, 0, 0, gap);
		ViewUtils.setTextColorAttr(labelView, R.attr.primary_grey);
		addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Rows are added in display order, so the frame keeps the input second in the column
		// whatever setView puts in later.
		container = new FrameLayout(context);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tooltipView = new TextView(context);
		tooltipView.setPadding(0, gap, 0, 0);
		ViewUtils.setTextColorAttr(tooltipView, R.attr.property_grey);
		tooltipView.setVisibility(GONE);
		addView(tooltipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		errorView = new TextView(context);
		errorView.setPadding(0, gap, 0, 0);
		ViewUtils.setTextColorAttr(errorView, R.attr.danger_danger);
		errorView.setVisibility(GONE);
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		// Any earlier input is removed first, so the frame holds at most one view; null leaves it
		// empty.
		container.removeAllViews();
		this.view = view;
		if (view != null) {
			container.addView(view, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setLabel(CharSequence labelText) {
		labelView.setText(labelText);
	}

	public void setTooltip(CharSequence tooltipText) {
		tooltipView.setText(tooltipText);
		ViewUtils.setVisibleOrGone(tooltipView, tooltipText != null && tooltipText.length() > 0);
	}

	public void setErrorMode(boolean errorMode) {
		ViewUtils.setTextColorAttr(labelView, errorMode ? R.attr.danger_danger : R.attr.primary_grey);
		// Leaving error mode also clears the message; entering it only recolours the label.
		if (!errorMode) {
			setErrorMessage(null);
		}
	}

	public void setErrorMessage(CharSequence message) {
		errorView.setText(message);
		// The error is set on the TextView too, so ViewUtils.showError, which looks for a view
		// with an error, can find and scroll to this field.
		errorView.setError(message);
		ViewUtils.setVisibleOrGone(errorView, message != null && message.length() > 0);
	}

	/**
	 * Sets whether the label shows from the start, and whether its changes are animated.
	 */
	public void configure(boolean labelVisible, boolean animate) {
		onLabelShow(labelVisible, animate);
	}

	@Override
	public void onLabelShow(boolean show, boolean animate) {
		// While fading the label stays VISIBLE, so an animated hide leaves it transparent but
		// present.
		if (animate) {
			labelView.animate().alpha(show ? 1f : 0f).setDuration(150).start();
			labelView.setVisibility(VISIBLE);
		} else {
			labelView.setAlpha(show ? 1f : 0f);
			// A hidden label is INVISIBLE rather than GONE, so it keeps its height and the input
			// does not shift.
			labelView.setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (view != null) {
			view.setEnabled(enabled);
		}
	}
}
