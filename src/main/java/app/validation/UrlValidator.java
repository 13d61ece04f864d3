/*
 * Checks that a text field holds a web address and adds a missing scheme for the user.
 */
package app.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import text.StringUtils;

public class UrlValidator extends Validator {

	public UrlValidator(final CharSequence message) {
		super(message);
	}

	@Override
	public boolean validate(final View layout) {
		return validateLayout((TextInputLayout) layout);
	}

	public boolean validateLayout(final TextInputLayout layout) {

		String url = layout.getEditText().getText().toString().trim();
		if (StringUtils.isNotEmpty(url)
				&& !url.startsWith("http://")
				&& !url.startsWith("https://")) {
			if (!url.contains("@")) {
				url = "http://" + url;
				layout.getEditText().setText(url);
			}
		}

		boolean valid = true;

		if (!StringUtils.isEmpty(url)) {
			valid =
					url.matches("^[hH][tT]{2}[pP][sS]?://([a-zA-Z\\d-]+)\\.([a-zA-Z]{2,6}).*$");
		}

		if (!valid) {
			layout.setErrorEnabled(true);
			layout.setError(getMessage());
		}
		else {
			layout.setErrorEnabled(false);
			layout.setError(null);
		}

		return valid;
	}
}
