/*
 * Requires a text field to contain something other than whitespace and turns its error display on
 * or off to match.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class RequiredValidator extends Validator {

	public RequiredValidator(final CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	public boolean validateLayout(final TextInputLayout layout) {
		// The text is trimmed first, so a field of only spaces fails.
		final String value = layout.getEditText().getText().toString().trim();
		final boolean valid = StringUtils.isNotEmpty(value);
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
