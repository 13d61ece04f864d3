/*
 * Requires an autocomplete field to have a chosen entry, not just typed text.
 */
package app.validation;

import android.text.TextUtils;
import android.view.View;

import autocomplete.AutocompleteField;
import app.fieldview.BaseFieldView;

public class SelectionValidator extends Validator {

	public SelectionValidator(final CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(final View layout) {
		return validateView((BaseFieldView) layout);
	}

	/**
	 * The wrapped view must be an AutocompleteField. Validity depends only on its selected key, so
	 * a null or empty key fails even when text is shown.
	 */
	public boolean validateView(final BaseFieldView layout) {
		final AutocompleteField view = (AutocompleteField) layout.getView();
		final boolean valid = !TextUtils.isEmpty(view.getSelectedKey());

		layout.setErrorMode(!valid);
		if (!valid) {
			layout.setErrorMessage(getMessage());
		}
		else {
			layout.setErrorMessage(null);
		}

		return valid;
	}
}
