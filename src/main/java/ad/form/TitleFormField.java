/*
 * Builds a single-line text input for the ad title, with required, minimum-length and
 * maximum-length checks whose messages include the field's label. The constructor sets the hint,
 * validators, helper text and stored value, and clears the shown error on every edit.
 * collectErrors reports the first failing check, and getValue returns the trimmed text as a
 * TitleProperty, or null when blank.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.validation.MaxLengthValidator;
import app.validation.MinLengthValidator;
import app.validation.RequiredValidator;
import app.validation.Validator;
import app.errors.ValidationError;
import resources.StringResources;
import text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.TitleProperty;
import se.bratato.api.models.response.AdFormFieldTitle;
import se.bratato.widget.HelperTextInputLayout;

public class TitleFormField implements FormField {

    private final String key;

    private final TextInputLayout view;

    /**
     * Filled in the order required, minimum length, maximum length; collectErrors stops at the
     * first failure.
     */
    private final List<Validator> validators = new ArrayList<>();

    public TitleFormField(Context c, AdFormFieldTitle fieldTitle) {
        key = fieldTitle.getKey();
        view = (TextInputLayout) LayoutInflater.from(c).inflate(R.layout.standard_textinputlayout, null, false);
        view.setContentDescription(key);

        view.getEditText().setSingleLine();

        // Limits come straight from the server field; no defaults are applied here, unlike the
        // text field's fallback to 1 and Integer.MAX_VALUE.
        int min = fieldTitle.getMinimumLength();
        int max = fieldTitle.getMaximumLength();

        StringBuilder hint = new StringBuilder(fieldTitle.getLabel());
        if (fieldTitle.isRequired()) {
            // The required message is the minimum-length text, so with min 5 an empty title and a
            // too-short title show the same message.
            validators.add(new RequiredValidator(StringResources.getQuantityString(R.plurals.error_type_1a, min,
                    "field", fieldTitle.getLabel().toLowerCase(), "min", String.valueOf(min))));
        } else {
            hint.append(" ");
            hint.append(c.getString(R.string.post_edit_ad_form_optional));
        }
        view.setHint(hint.toString());

        // The length checks are added for optional titles too.
        validators.add(new MinLengthValidator(StringResources.getQuantityString(R.plurals.error_type_1a, min,
                "field", fieldTitle.getLabel().toLowerCase(), "min", String.valueOf(min)), min));

        // max selects the plural form and is inserted into the message.
        validators.add(new MaxLengthValidator(StringResources.getQuantityString(R.plurals.error_type_1b, max,
                "field", fieldTitle.getLabel().toLowerCase(), "max", String.valueOf(max)), max));

        // The tooltip is applied only when the inflated layout is a HelperTextInputLayout.
        if (fieldTitle.hasTooltip() && view instanceof HelperTextInputLayout) {
            ((HelperTextInputLayout) view).setHelperText(fieldTitle.getTooltip());
        }

        // Sets the stored value whenever the data object exists, even when that value is null.
        if (fieldTitle.getData() != null) {
            view.getEditText().setText(fieldTitle.getData().getValue());
        }

        view.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the last validation error at once.
                view.setErrorEnabled(false);
                view.setError(null);
            }
        });
    }

    @Override
    public void collectErrors(Queue errors) {
        // Runs whatever the view's visibility, unlike the contact field.
        for (Validator validator : validators) {
            if (!validator.validate(view)) {
                errors.add(new ValidationError(view, validator.getMessage()));
                break;
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }

    @Override
    public TextInputLayout getView() {
        return view;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Property getValue() {
        // Whitespace-only input counts as empty and returns null, so no title property is sent.
        String fieldValue = view.getEditText().getText().toString().trim();
        if (StringUtils.isNotEmpty(fieldValue)) {
            return new TitleProperty(key, fieldValue);
        }
        return null;
    }
}
