/*
 * Checks that a from/to pair of numeric fields is in order and reports the result on a separate
 * field view.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.Locale;

import app.fieldview.BaseFieldView;
import text.StringUtils;
import app.common.ui.DigitUtils;

public class FieldRangeValidator extends Validator {

	private final TextInputLayout fromLayout;
	private final TextInputLayout toLayout;

	public FieldRangeValidator(
			final CharSequence message,
			final TextInputLayout fromLayout,
			final TextInputLayout toLayout) {
		super(message);
		this.fromLayout = fromLayout;
		this.toLayout = toLayout;
	}

	@Override
	public boolean validate(final View layout) {
		return validateView((BaseFieldView) layout);
	}

	/**
	 * Both inputs are reduced to digits first. Once either one is non-empty, both must parse:
	 * parsing an empty string throws, and the catch marks the pair invalid. From 200 to 500
	 * passes, 500 to 200 fails, equal values pass, and a number outside int range fails in
	 * Integer.valueOf.
	 */
	public boolean validateView(final BaseFieldView fieldView) {
		boolean valid = true;

		final String fromString =
				DigitUtils.digitsOnly(fromLayout.getEditText().getText().toString());
		final String toString =
				DigitUtils.digitsOnly(toLayout.getEditText().getText().toString());

		if (!StringUtils.isEmpty(fromString) || !StringUtils.isEmpty(toString)) {
			final NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en"));
			try {
				final String fromNumberString = numberFormat.parse(fromString).toString();
				final String toNumberString = numberFormat.parse(toString).toString();

				final int fromVal = Integer.valueOf(fromNumberString);
				final int toVal = Integer.valueOf(toNumberString);

				if (fromVal > toVal) {
					valid = false;
				}
			}
			catch (final Exception e) {
				valid = false;
			}
		}

		// The error state goes on the field view passed in, not on either of the two layouts.
		fieldView.setErrorMode(!valid);
		if (!valid) {
			fieldView.setErrorMessage(getMessage());
		}
		else {
			fieldView.setErrorMessage(null);
		}

		return valid;

	}
}
