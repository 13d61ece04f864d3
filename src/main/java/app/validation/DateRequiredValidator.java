/*
 * Requires a date field to have a value and sets its error state to match.
 */
package app.validation;

import android.view.View;

import app.formview.DateFieldView;
import app.fieldview.BaseFieldView;
import text.StringUtils;

public class DateRequiredValidator extends Validator {

	public DateRequiredValidator(final CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(final View layout) {
		return validateView((BaseFieldView) layout);
	}

	/**
	 * Success clears both the message and the error mode, which resets a field flagged earlier.
	 */
	public boolean validateView(final BaseFieldView fieldView) {
		final String date = ((DateFieldView) fieldView.getView()).getDate();
		if (StringUtils.isNotEmpty(date)) {
			fieldView.setErrorMessage(null);
			fieldView.setErrorMode(false);
			return true;
		}
		else {
			fieldView.setErrorMessage(getMessage());
			fieldView.setErrorMode(true);
			return false;
		}
	}
}
