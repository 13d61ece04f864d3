package se.bratato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bikroy.R;

/**
 * An {@link android.widget.EditText} which shows a clear icon on the right side and reacts to its
 * press performing clearing.
 */
public class ClearableEditText extends BetterEditText {

	private Drawable clearIcon;
	private OnClickListener clearClickListener;

	/**
	 * Instantiates a new clearable edit text from a layout inflation.
	 *
	 * @param context
	 *            the context.
	 * @param attrs
	 *            the attrs
	 */
	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClearIcon();
	}

	/**
	 * Sets clear icon as displayed on text view.
	 */
	private void showClearIcon() {
		// Keeps the other three drawables in place.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);

	}

	/**
	 * Sets up clearIcon - gets existing clear icon, sets bounds, intercepts touch events and text changes.
	 */
	private void setupClearIcon() {
		// A right drawable from XML becomes the clear icon. Otherwise the default icon is used.
		Drawable[] compoundDrawables = getCompoundDrawables();

		if (compoundDrawables != null && compoundDrawables[2] != null) {
			// icon from xml - just inherit it
			clearIcon = compoundDrawables[2];
		} else {
			// get default clear icon
			clearIcon = getResources().getDrawable(R.drawable.icon_clear);
		}

		// Bounds are needed because setCompoundDrawables, used to show and hide the icon, draws
		// with the bounds the drawable already has.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

		updateClearIcon();

		// Replaces any touch listener set earlier. A later setOnTouchListener call removes the
		// clear behaviour.
		setOnTouchListener((v, event) -> handleTouch(v, event));

		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// empty handlers
			}

			@Override
			public void afterTextChanged(Editable s) {
				// empty handler
			}
		});
	}

	/**
	 * Handles a touch event.
	 *
	 * @param v
	 *            the touched view
	 * @param event
	 *            touch event to handle
	 * @return true if the clear click listener handled the event
	 */
	private boolean handleTouch(View v, MotionEvent event) {
		if (getCompoundDrawables()[2] == null) {
			return false;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		// The hit area is the right strip. With width 400, right padding 16 and a 48 px icon, x
		// must exceed 336.
		if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
			// Clearing also fires onTextChanged, which hides the icon as well.
			getText().clear();
			hideClearIcon();
			if (clearClickListener != null) {
				clearClickListener.onClick(v);
				// The event is consumed only when a clear listener exists. Otherwise it continues
				// to normal EditText handling.
				return true;
			}

		}
		return false;
	}

	/**
	 * Shows or hides clear icon, depending on text emptiness.
	 */
	private void updateClearIcon() {
		if (getText().toString().isEmpty()) {
			hideClearIcon();
		} else {
			showClearIcon();
		}
	}

	/**
	 * Removes clear icon.
	 */
	private void hideClearIcon() {

		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
	}

	/**
	 * Registers callback to be invoked when clear button is pressed.
	 *
	 * @param onClearClickListener
	 *            callback to register
	 */
	public void setOnClearClickListener(OnClickListener onClearClickListener) {
		clearClickListener = onClearClickListener;
	}
}
