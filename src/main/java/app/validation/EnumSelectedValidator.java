/*
 * Fails a field whose wrapped MultiView has no selected key, and mirrors the result onto the
 * BaseFieldView's error mode and error message.
 */
package app.validation;

import android.text.TextUtils;
import android.view.View;

import app.fieldview.BaseFieldView;
import se.bratato.widget.multiview.MultiView;

public class EnumSelectedValidator extends Validator {
	public EnumSelectedValidator(CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(View view) {
		return this.validateLayout((BaseFieldView) view);
	}

	public boolean validateLayout(BaseFieldView layout) {
		// TextUtils.isEmpty treats both a null key and "" as no selection, so an untouched picker
		// fails; the cast throws ClassCastException if the wrapped view is not a MultiView.
		final boolean valid = !TextUtils.isEmpty(((MultiView)layout.getView()).getSelectedKey());
		layout.setErrorMode(!valid);
		if (!valid) {
			layout.setErrorMode(true);
			layout.setErrorMessage(getMessage());
		} else {
			layout.setErrorMode(false);
			layout.setErrorMessage(null);
		}
		return valid;
	}
}
