package app.errors;

import android.view.View;

/**
 * A failed validation: the view that holds the wrong input and the message to show for it.
 */
public class ValidationError {

	private final View view;
	private final CharSequence message;

	/**
	 * Neither the view nor the message is checked for null here.
	 */
	public ValidationError(final View view, final CharSequence message) {
		this.view = view;
		this.message = message;
	}

	public View getView() {
		return view;
	}

	public CharSequence getMessage() {
		return message;
	}
}
