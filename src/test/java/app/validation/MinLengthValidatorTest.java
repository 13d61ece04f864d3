/*
 * Checks MinLengthValidator against a real TextInputLayout. Too-short text makes validate return
 * false and show the message as the layout's error. Text that is long enough returns true and
 * clears the error, and blank text also returns true.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MinLengthValidatorTest {

	private TextInputLayout layoutWith(final String text) {
		final Context context = RuntimeEnvironment.getApplication();
		// Material text fields read the theme when they are built, so the theme is set on the
		// context before the layout is created.
		context.setTheme(R.style.AppTheme);
		final TextInputLayout layout = new TextInputLayout(context);
		final TextInputEditText editText = new TextInputEditText(layout.getContext());
		layout.addView(editText);
		editText.setText(text);
		return layout;
	}

	@Test
	public void shortTextShowsTheMessageAndLongEnoughOrEmptyTextClearsIt() {
		final MinLengthValidator validator = new MinLengthValidator("Too short", 5);
		// " abc " is five characters, yet it fails a minimum of 5, so the length is counted after
		// trimming the spaces: 3 < 5.
		final TextInputLayout layout = layoutWith(" abc ");

		assertFalse(validator.validate(layout));
		assertEquals("Too short", layout.getError());

		layout.getEditText().setText("abcde");
		assertTrue(validator.validate(layout));
		assertNull(layout.getError());

		// Three spaces trim to empty, and empty text passes rather than failing the length check.
		layout.getEditText().setText("   ");
		assertTrue(validator.validate(layout));
	}
}
