/*
 * Checks that a date field's value lies in an inclusive range; an empty date is valid.
 */
package app.validation;

import android.view.View;

import app.formview.DateFieldView;
import app.fieldview.BaseFieldView;
import text.StringUtils;
import app.common.ui.DateUtils;

public class DateRangeValidator extends Validator {

	private final long minDate;
	private final long maxDate;

	public DateRangeValidator(final CharSequence message, final long minDate, final long maxDate) {
		super(message);
		this.minDate = minDate;
		this.maxDate = maxDate;
	}

	@Override
	public boolean validate(final View layout) {
		return validateView((BaseFieldView) layout);
	}

	/**
	 * The wrapped view must be a DateFieldView, and its text is parsed as day/month/year. Both
	 * bounds count as inside, so a date equal to minDate or maxDate passes. The message is set
	 * only on failure.
	 */
	public boolean validateView(final BaseFieldView fieldView) {
		final String date = ((DateFieldView) fieldView.getView()).getDate();
		if (!StringUtils.isEmpty(date)) {
			final long time = DateUtils.parseDate("dd/MM/yyyy", date);
			if (minDate <= time && maxDate >= time) {
				return true;
			}
			fieldView.setErrorMessage(getMessage());
			return false;
		}
		else {
			return true;
		}
	}
}
