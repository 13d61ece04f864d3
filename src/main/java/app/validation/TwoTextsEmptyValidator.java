/*
 * Passes only when a separate otherLayout text field is non-empty after AdTextUtils.digitsOnly.
 * The error state is set on the BaseFieldView passed to validate, not on that layout.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import app.common.ui.AdTextUtils;
import app.fieldview.BaseFieldView;
import text.StringUtils;

public class TwoTextsEmptyValidator extends Validator {

	/**
	 * The field whose text is checked; the validated view only shows the outcome.
	 */
	private final TextInputLayout otherLayout;

	public TwoTextsEmptyValidator(CharSequence message, TextInputLayout otherLayout) {
		super(message);
		this.otherLayout = otherLayout;
	}

	@Override
	public boolean validate(View view) {
		return validateLayout((BaseFieldView) view);
	}

	public boolean validateLayout(BaseFieldView baseFieldView) {
		String secondText = AdTextUtils.digitsOnly(otherLayout.getEditText().getText().toString());

		final boolean valid = !StringUtils.isEmpty(secondText);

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
