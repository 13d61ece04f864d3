/*
 * Fails a text field whose content is empty after AdTextUtils.digitsOnly, and shows or clears the
 * layout's error to match.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import app.common.ui.AdTextUtils;

public class NotEmptyValidator extends Validator {

	public NotEmptyValidator(CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(View view) {
		return validateLayout((TextInputLayout) view);
	}

	public boolean validateLayout(TextInputLayout layout) {
		final String string = AdTextUtils.digitsOnly(layout.getEditText().getText().toString());
		// Length is measured on the filtered string, so the result depends on what digitsOnly
		// keeps rather than on the raw text.
		final boolean valid = string.length() != 0;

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
