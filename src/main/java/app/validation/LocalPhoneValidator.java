/*
 * Checks a text field against the phone pattern held in string resources, lets a blank field pass,
 * and shows or clears the layout's error to match.
 */
package app.validation;

import android.view.View;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import resources.StringResources;
import text.StringUtils;

public class LocalPhoneValidator extends Validator {

	public LocalPhoneValidator(CharSequence message) {
		super(message);
	}

	/**
	 * String.matches needs the whole string to fit the pattern, not just a part of it.
	 */
	public static boolean isLocalPhoneNumber(String phone) {
		return phone.matches(StringResources.getString(R.string.local_phone_number_regex));
	}

	@Override
	public boolean validate(View view) {
		return validateLayout((TextInputLayout) view);
	}

	public boolean validateLayout(TextInputLayout layout) {
		final String string = layout.getEditText().getText().toString().trim();

		// The text is trimmed first, so surrounding spaces are ignored and whitespace-only input
		// counts as empty and passes.
		boolean valid = StringUtils.isEmpty(string) || isLocalPhoneNumber(string);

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
