/*
 * Base for field validators, each of which holds an error message and checks one view.
 */
package app.validation;

import android.view.View;

public abstract class Validator {

	private final CharSequence message;

	Validator(final CharSequence message) {
		this.message = message;
	}

	public CharSequence getMessage() {
		return message;
	}

	public abstract boolean validate(final View layout);
}
