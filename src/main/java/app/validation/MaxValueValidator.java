/*
 * Limits a text field to numbers no greater than a maximum; an empty field is accepted.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class MaxValueValidator extends Validator {

	private final double maxValue;

	public MaxValueValidator(final CharSequence message, final double maxValue) {
		super(message);
		this.maxValue = maxValue;
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	public boolean validateLayout(final TextInputLayout layout) {

		final String value = layout.getEditText().getText().toString();

		boolean valid = true;

		// Double.valueOf accepts decimals and exponents. With maxValue 99.5, "99.5" passes, "1e2"
		// fails because it is 100, and text that is not a number fails.
		if (!StringUtils.isEmpty(value)) {
			try {
				valid = Double.valueOf(value) <= maxValue;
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
