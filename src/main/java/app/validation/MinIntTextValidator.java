/*
 * Reads a number from a separate otherLayout text field and puts the error state on the
 * BaseFieldView passed to validate when that number is below minValue. Blank text passes; text
 * that cannot be parsed or is not a whole int fails.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.Locale;

import app.common.ui.AdTextUtils;
import app.fieldview.BaseFieldView;
import text.StringUtils;

public class MinIntTextValidator extends Validator {
	private final int minValue;

	/**
	 * Source of the text being checked; the BaseFieldView only displays the outcome.
	 */
	private final TextInputLayout otherLayout;

	public MinIntTextValidator(CharSequence message, int minValue, TextInputLayout otherLayout) {
		super(message);
		this.otherLayout = otherLayout;
		this.minValue = minValue;
	}

	@Override
	public boolean validate(View view) {
		return validateLayout((BaseFieldView) view);
	}

	public boolean validateLayout(BaseFieldView baseFieldView) {
		String string = AdTextUtils.digitsOnly(otherLayout.getEditText().getText().toString());

		boolean valid = true;

		if (!StringUtils.isEmpty(string)) {
			try {
				NumberFormat formatter = NumberFormat.getInstance(new Locale("en"));
				Number number = formatter.parse(string);
				// A whole number parses to a Long whose string Integer.valueOf accepts when it is
				// in int range. A fractional value such as 2.5 gives "2.5", which throws and fails
				// the field; with minValue 3, 3 passes and 2 fails.
				valid = Integer.valueOf(number.toString()) >= minValue ? true : false;
			} catch (Exception e) {
				valid = false;
			}
		}

		baseFieldView.setErrorMode(!valid);

		if (!valid) {
			baseFieldView.setEnabled(true);
			baseFieldView.setErrorMessage(getMessage());
		} else {
			baseFieldView.setEnabled(false);
			baseFieldView.setErrorMessage(null);
		}
		return valid;
	}

}
