/*
 * Lets a text field pass when it is blank or made only of a short set of numeric and separator
 * characters, and shows or clears the layout's error.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class NumericPatternValidator extends Validator {

	public NumericPatternValidator(CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(View view) {
		return validateLayout((TextInputLayout) view);
	}

	public boolean validateLayout(TextInputLayout layout) {
		final String string = layout.getEditText().getText().toString();
		boolean valid = true;

		if (!StringUtils.isEmpty(string)) {
			// The whole string must be 1 to 20 characters, each a digit, x or X, '.', '/', '*' or
			// whitespace; "2 x 4" passes, "2a" fails, and 21 digits fail on length.
			if (!string.matches("^[0-9xX./*\\s]{1,20}$")) {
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
