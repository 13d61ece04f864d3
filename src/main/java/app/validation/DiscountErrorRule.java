/*
 * Checks the optional discount field of a text input layout: after AdTextUtils.digitsOnly, an
 * empty text is valid, and any other text must parse to a whole number from 1 to 99. The layout's
 * error is shown with the rule's message when invalid and cleared otherwise.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import app.common.ui.AdTextUtils;
import text.StringUtils;

/**
 * A discount is optional; when given it is a whole percentage from 1 to 99.
 */
public class DiscountErrorRule extends Validator {

	public DiscountErrorRule(CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(View view) {
		return validateLayout((TextInputLayout) view);
	}

	public boolean validateLayout(TextInputLayout layout) {
		final String string = AdTextUtils.digitsOnly(layout.getEditText().getText().toString());
		boolean valid = true;

		if (!StringUtils.isEmpty(string)) {
			try {
				// Too many digits to fit an int also fail, through the catch below. For example,
				// "05" gives 5 and passes, while "150" fails.
				final int discount = Integer.parseInt(string);
				valid = discount >= 1 && discount <= 99;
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
