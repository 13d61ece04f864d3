/*
 * Requires a text field's number to be at least a minimum; an empty field is accepted.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class MinValueValidator extends Validator {

	private final double minValue;

	public MinValueValidator(final CharSequence message, final double minValue) {
		super(message);
		this.minValue = minValue;
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	public boolean validateLayout(final TextInputLayout layout) {

		final String value = layout.getEditText().getText().toString();

		boolean valid = true;

		// With minValue 1, "1" and "2.5" pass, "0.5" fails, and non-numeric text fails through
		// NumberFormatException.
		if (!StringUtils.isEmpty(value)) {
			try {
				valid = Double.valueOf(value) >= minValue;
			}
			catch (final NumberFormatException e) {
				valid = false;
			}
		}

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
