/*
 * Requires a minimum trimmed length, but only when the text field has any content.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class MinLengthValidator extends Validator {

	private final int minLength;

	public MinLengthValidator(final CharSequence message, final int minLength) {
		super(message);
		this.minLength = minLength;
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	public boolean validateLayout(final TextInputLayout layout) {
		final int length = layout.getEditText().getText().toString().trim().length();
		// A length of zero passes, which keeps the field optional. With minLength 3, "" passes,
		// while " ab " trims to 2 and fails.
		final boolean valid = length == 0 || length >= minLength;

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
