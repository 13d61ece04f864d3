/*
 * Validator that fails every check and shows its message as the layout's error.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class AlwaysFailValidator extends Validator {

	public AlwaysFailValidator(final CharSequence message) {
		super(message);
	}

	/**
	 * The view must be a TextInputLayout, or the cast throws.
	 */
	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	public boolean validateLayout(final TextInputLayout layout) {
		final boolean valid = false;
		layout.setError(getMessage());
		return valid;
	}
}
