/*
 * Parses a text field's content, after AdTextUtils.digitsOnly, as a number and fails it when it is
 * below minValue. Blank input passes, unparsable input fails, and the layout's error is shown or
 * cleared to match.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.Locale;

import app.common.ui.AdTextUtils;
import text.StringUtils;

public class MinDecimalValidator extends Validator {
	private final double minValue;

	public MinDecimalValidator(CharSequence message, double minValue) {
		super(message);
		this.minValue = minValue;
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
				// An English-locale NumberFormat fixes the decimal and grouping symbols whatever
				// the device locale is.
				NumberFormat formatter = NumberFormat.getInstance(new Locale("en"));
				Number number = formatter.parse(string);
				// The parsed Number is turned into a double through its string; with minValue 10,
				// "10" passes and "9.5" fails.
				valid = Double.valueOf(number.toString()) >= minValue ? true : false;
			} catch (Exception e) {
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
