/*
 * Limits the trimmed length of a text field's content.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class MaxLengthValidator extends Validator {

	private final int maxLength;

	public MaxLengthValidator(final CharSequence message, final int maxLength) {
		super(message);
		this.maxLength = maxLength;
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	/**
	 * Surrounding spaces don't count, and an empty field always passes; for example, with
	 * maxLength 5, " abcde " is valid.
	 */
	public boolean validateLayout(final TextInputLayout layout) {
		final boolean valid =
				layout.getEditText().getText().toString().trim().length() <= maxLength;

		if (!valid) {
			layout.setErrorEnabled(true);
			layout.setError(getMessage());
		}
		else {
			layout.setErrorEnabled(false);
			layout.setError(null);
		}

		return valid;
	}
}
