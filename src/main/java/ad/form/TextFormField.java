/*
 * Builds a single-line text input for a free-text ad field, with required, minimum-length and
 * maximum-length checks whose messages include the field's label. The constructor sets the hint,
 * validators, helper text and stored value, and clears the shown error on every edit.
 * collectErrors reports the first failing check, and getValue returns the trimmed text as a
 * TextProperty, or null when blank.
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
import se.bratato.api.models.request.property.TextProperty;
import se.bratato.api.models.response.AdFormFieldText;
import se.bratato.widget.HelperTextInputLayout;

public class TextFormField implements FormField {

    private final String key;

    private final TextInputLayout view;

    /**
     * Filled in the order required, minimum length, maximum length; collectErrors reports only the
     * first failure.
     */
    private final List<Validator> validators = new ArrayList<>();

    public TextFormField(Context c, AdFormFieldText fieldText) {
        key = fieldText.getKey();
        view = (TextInputLayout) LayoutInflater.from(c).inflate(R.layout.standard_textinputlayout, null, false);
        view.setContentDescription(key);

        view.getEditText().setSingleLine();

        // Missing limits default to a minimum of 1 and a maximum of Integer.MAX_VALUE, so a field
        // without limits is checked only for being at least one character long.
        int min = fieldText.getMinimumLength() != null ? fieldText.getMinimumLength() : 1;
        int max = fieldText.getMaximumLength() != null ? fieldText.getMaximumLength() : Integer.MAX_VALUE;

        StringBuilder hint = new StringBuilder(fieldText.getLabel());
        if (fieldText.isRequired()) {
            // The required message reuses the minimum-length plural text with the lowercased label
            // and min filled in; with min 3 the plural form for 3 is chosen.
            validators.add(new RequiredValidator(StringResources.getQuantityString(R.plurals.error_type_1a, min,
                    "field", fieldText.getLabel().toLowerCase(), "min", String.valueOf(min))));
        } else {
            hint.append(" ");
            hint.append(c.getString(R.string.post_edit_ad_form_optional));
        }
        view.setHint(hint.toString());

        // The length checks are added whether or not the field is required.
        validators.add(new MinLengthValidator(StringResources.getQuantityString(R.plurals.error_type_1a, min,
                "field", fieldText.getLabel().toLowerCase(), "min", String.valueOf(min)), min));

        // max selects the plural form and is also shown in the message; with the default it is
        // Integer.MAX_VALUE.
        validators.add(new MaxLengthValidator(StringResources.getQuantityString(R.plurals.error_type_1b, max,
                "field", fieldText.getLabel().toLowerCase(), "max", String.valueOf(max)), max));

        // The tooltip is applied only when the inflated layout is a HelperTextInputLayout.
        if (fieldText.hasTooltip() && view instanceof HelperTextInputLayout) {
            ((HelperTextInputLayout) view).setHelperText(fieldText.getTooltip());
        }

        // Sets the stored value whenever the data object exists, even when that value is null.
        if (fieldText.getData() != null) {
            view.getEditText().setText(fieldText.getData().getValue());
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
        // Unlike the contact field, this runs whatever the view's visibility.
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
        // Whitespace-only input counts as empty and returns null, so no text property is sent.
        String fieldValue = view.getEditText().getText().toString().trim();
        if (StringUtils.isNotEmpty(fieldValue)) {
            return new TextProperty(key, fieldValue);
        }
        return null;
    }
}
