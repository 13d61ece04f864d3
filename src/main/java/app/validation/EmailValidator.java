/*
 * Checks that a text field holds a plausible email address; an empty field is valid.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class EmailValidator extends Validator {

	public EmailValidator(final CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	public boolean validateLayout(final TextInputLayout layout) {
		final String value = layout.getEditText().getText().toString().trim();

		boolean valid = true;

		if (!StringUtils.isEmpty(value)) {
			valid =
					value.matches(
							"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\&]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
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
