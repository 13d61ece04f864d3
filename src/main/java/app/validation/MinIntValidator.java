/*
 * Fails a text field whose raw content is not an int or is an int below minValue, lets blank text
 * pass, and shows or clears the layout's error.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class MinIntValidator extends Validator {
	private final int minValue;

	public MinIntValidator(CharSequence message, int minValue) {
		super(message);
		this.minValue = minValue;
	}

	@Override
	public boolean validate(View view) {
		return validateLayout((TextInputLayout) view);
	}

	public boolean validateLayout(TextInputLayout layout) {
		final String string = layout.getEditText().getText().toString();
		boolean valid = true;

		if (!StringUtils.isEmpty(string)) {
			try {
				// Integer.valueOf gets the untrimmed raw text, so " 5", "1,000" and anything
				// beyond int range throw NumberFormatException and fail; with minValue 10, "12"
				// passes and "7" fails.
				valid = Integer.valueOf(string) >= minValue ? true : false;
			} catch (NumberFormatException e) {
				valid = false;
			}
		}

		if (!valid) {
			layout.setErrorEnabled(true);
			layout.setError(getMessage());
		} else {
			layout.setErrorEnabled(false);
			layout.setError(null);
		}
		return valid;
	}
}
