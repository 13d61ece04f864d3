/*
 * Hands out builders for validators. layoutValidators wraps a TextInputLayout and enumValidators
 * wraps a BaseFieldView. Each builder method returns a new validator whose error message is
 * fetched through StringResources at the moment of the call.
 */
package app.validation;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.fieldview.BaseFieldView;
import resources.StringResources;

public abstract class ValidatorFactory {

	public static TextInputValidators layoutValidators(TextInputLayout layout) {
		return new TextInputValidators(layout);
	}

	public static EnumValidators enumValidators(BaseFieldView fieldView) {
		return new EnumValidators(fieldView);
	}

	public static class EnumValidators {
		private final BaseFieldView view;

		public EnumValidators(BaseFieldView fieldView) {
			view = fieldView;
		}

		public EnumSelectedValidator build() {
			return new EnumSelectedValidator(StringResources.getString(R.string.error_enum_not_selected));
		}
	}

	public static class TextInputValidators {
		private final TextInputLayout layout;

		/**
		 * Private, so only code inside ValidatorFactory, here layoutValidators, creates instances.
		 */
		private TextInputValidators(TextInputLayout textInputlayout) {
			layout = textInputlayout;
		}

		/**
		 * Returns a RequiredValidator that carries the invalid-email message, unlike
		 * emailAddressValidator, which returns an EmailValidator.
		 */
		public RequiredValidator emailValidator() {
			return new RequiredValidator(StringResources.getString(R.string.error_email_not_valid));
		}

		public EmailValidator emailAddressValidator() {
			return new EmailValidator(StringResources.getString(R.string.error_email_not_valid));
		}

		public MatchingFieldsValidator textEqualityValidator(TextInputLayout otherLayout) {
			return new MatchingFieldsValidator(StringResources.getString(R.string.error_text_not_equal), otherLayout);
		}

		public LocalPhoneValidator localPhoneSwapValidator() {
			return new LocalPhoneValidator(StringResources.getString(R.string.error_local_phone_number_swap));
		}

		/**
		 * count picks the plural form, is passed as the "max" argument string, and becomes the
		 * validator's limit; a count of 50 selects the form for 50 and passes "50".
		 */
		public MaxLengthValidator maxLengthValidator(int count) {
			return new MaxLengthValidator(StringResources.getPlural(
					R.plurals.error_text_too_long, count, "max", String.valueOf(count)), count);
		}

		/**
		 * Mirrors maxLengthValidator, with count filling the "min" argument of the too-short
		 * plural and serving as the minimum.
		 */
		public MinLengthValidator minLengthValidator(int count) {
			return new MinLengthValidator(StringResources.getPlural(
					R.plurals.error_text_too_short, count, "min", String.valueOf(count)), count);
		}

		/**
		 * Reuses the too-short plural message but returns a RequiredValidator, which receives only
		 * the message and not count.
		 */
		public RequiredValidator minLengthWithoutCount(int count) {
			return new RequiredValidator(StringResources.getPlural(
					R.plurals.error_text_too_short, count, "min", String.valueOf(count)));
		}

		/**
		 * The other layout goes to the validator together with the message for both texts being
		 * empty.
		 */
		public EitherRequiredValidator bothEmptyValidator(TextInputLayout otherLayout) {
			return new EitherRequiredValidator(StringResources.getString(R.string.error_two_texts_empty), otherLayout);
		}

	}

}
