/*
 * Combines validators so that a field passes when at least one of them passes.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class AnyOfValidator extends Validator {

	private final Validator[] validators;

	public AnyOfValidator(final Validator... validators) {
		super(null);
		this.validators = validators;
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	/**
	 * Children run in order on the same layout, and each one sets or clears its own error. The
	 * loop stops at the first success, and an empty list fails.
	 */
	public boolean validateLayout(final TextInputLayout layout) {
		for (final Validator validator : validators) {
			if (validator.validate(layout)) {
				return true;
			}
		}
		return false;
	}
}
