/*
 * Passes when this field or a second given field has non-blank text.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class EitherRequiredValidator extends Validator {

	private final TextInputLayout otherLayout;

	public EitherRequiredValidator(final CharSequence message, final TextInputLayout otherLayout) {
		super(message);
		this.otherLayout = otherLayout;
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	/**
	 * Both values are trimmed, so a field of only spaces counts as empty. Only this layout shows
	 * or clears the error; the other layout is never changed.
	 */
	public boolean validateLayout(final TextInputLayout layout) {
		final String value = layout.getEditText().getText().toString().trim();
		final String otherLayoutValue = otherLayout.getEditText().getText().toString().trim();
		final boolean valid = (StringUtils.isNotEmpty(value) || StringUtils.isNotEmpty(otherLayoutValue));
		if (!valid) {
			layout.setError(getMessage());
		}
		else {
			layout.setError(null);
		}
		return valid;
	}
}
