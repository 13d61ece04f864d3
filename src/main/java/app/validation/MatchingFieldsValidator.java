/*
 * Requires a field's text to equal the text of every other given layout.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class MatchingFieldsValidator extends Validator {

	private final TextInputLayout[] otherLayouts;

	public MatchingFieldsValidator(final CharSequence message, final TextInputLayout... otherLayouts) {
		super(message);
		this.otherLayouts = otherLayouts;
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	/**
	 * Text is compared as typed, without trimming. One mismatch fails the field, and with no other
	 * layouts the field always passes.
	 */
	public boolean validateLayout(final TextInputLayout layout) {
		final String value = layout.getEditText().getText().toString();

		boolean valid = true;

		for (final TextInputLayout otherLayout : otherLayouts) {

			if (!StringUtils.areEqual(value, otherLayout.getEditText().getText().toString()))
				valid = false;
		}

		if (!valid) {
			layout.setError(getMessage());
		}
		else {
			layout.setError(null);
		}
		return valid;
	}
}
