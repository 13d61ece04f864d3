/*
 * Passes only when the LocationFieldView inside the BaseFieldView holds a non-null location, and
 * sets or clears the field's error message and mode.
 */
package app.validation;

import android.view.View;

import app.fieldview.BaseFieldView;
import app.formview.LocationFieldView;

public class LocationValidator extends Validator {
	public LocationValidator(CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(View view) {
		return this.validateLayout((BaseFieldView) view);
	}

	public boolean validateLayout(BaseFieldView layout) {
		// The cast assumes getView() returns a LocationFieldView; any other view throws
		// ClassCastException.
		final boolean valid = ((LocationFieldView) layout.getView()).getLocation() != null;

		if (!valid) {
			layout.setErrorMessage(getMessage());
			layout.setErrorMode(true);
		} else {
			layout.setErrorMessage(null);
			layout.setErrorMode(false);
		}
		return valid;
	}
}
