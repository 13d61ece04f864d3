/*
 * Inflates a single-line numeric text input for an integer form definition and checks it against
 * rules built from the definition: required, maximum and minimum. A missing bound defaults to 0 or
 * Integer.MAX_VALUE. collectErrors reports only the first rule that fails, and any edit clears the
 * shown error. getValue parses the trimmed text into an IntegerProperty, or returns null when the
 * text isn't numeric. A value listener is accepted but ignored.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.validation.MaxIntegerValidator;
import app.validation.MinIntValidator;
import app.validation.RequiredValidator;
import app.validation.Validator;

import app.errors.ValidationError;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import text.StringUtils;

import se.bratato.api.models.request.property.IntegerProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldInteger;
import se.bratato.widget.HelperTextInputLayout;

import resources.StringResources;

/**
 * Input field for defining an integer value.
 */
public class IntegerField implements FormField {

    private final String key;
    /**
     * The order matters: required (when present), then max, then min. collectErrors stops at the
     * first failure, so an empty required field reports the required message and not a range
     * message.
     */
    private final List<Validator> errors = new ArrayList<>();
    private final TextInputLayout view;

    public IntegerField(Context context, AdFormFieldInteger integerDefinition) {
        key = integerDefinition.getKey();
        view = (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.standard_textinputlayout, null, false);
        view.setContentDescription(key);
        view.getEditText().setSingleLine();
        view.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // These defaults apply when the definition omits a bound. Example: a definition with only
        // maximum 500 is validated over the range 0 to 500.
        int minimum = 0;
        int maximum = Integer.MAX_VALUE;
        if (integerDefinition.getMinimum() != null) {
            minimum = integerDefinition.getMinimum();
        }
        if (integerDefinition.getMaximum() != null) {
            maximum = integerDefinition.getMaximum();
        }

        StringBuilder b = new StringBuilder(integerDefinition.getLabel());
        if (integerDefinition.isRequired()) {
            // The required message reuses the minimum template, error_type_2a, filled with the
            // lowercased label and the minimum. So it reads the same as the min-bound error.
            String message = StringResources.getFormattedString(R.string.error_type_2a, "field",
                    integerDefinition.getLabel().toLowerCase(), "min",
                    String.format("%d", minimum));
            errors.add(new RequiredValidator(message));
        } else {
            b.append(" ");
            b.append(context.getString(R.string.post_edit_ad_form_optional));
        }
        view.setHint(b.toString());

        // The max validator is added for every field, optional ones included. A field with no
        // stated maximum is still checked against Integer.MAX_VALUE.
        String message = StringResources.getFormattedString(R.string.error_type_2b, "field",
                integerDefinition.getLabel().toLowerCase(), "max",
                String.format("%d", maximum));
        errors.add(new MaxIntegerValidator(message, maximum));

        message = StringResources.getFormattedString(R.string.error_type_2a, "field",
                integerDefinition.getLabel().toLowerCase(), "min",
                String.format("%d", minimum));
        errors.add(new MinIntValidator(message, minimum));
        // Helper text is set only when the inflated layout is a HelperTextInputLayout. A plain
        // TextInputLayout shows no tooltip.
        if (integerDefinition.hasTooltip() && view instanceof HelperTextInputLayout) {
            view.setHelperText(integerDefinition.getTooltip());
        }
        // A stored value is shown as its decimal string.
        if (integerDefinition.getData().getValue() != null) {
            view.getEditText().setText(String.valueOf(integerDefinition.getData().getValue()));
        }

        // Any edit clears the error left by a previous validation pass, so the message doesn't
        // stay on screen while the user corrects the input.
        view.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                view.setErrorEnabled(false);
                view.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        for (Validator v : this.errors) {
            if (!v.validate(view)) {
                errors.add(new ValidationError(view, v.getMessage()));
                break;
            }
        }
    }

    /**
     * Setting a listener is a no-op for this field.
     */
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
        String text = view.getEditText().getText().toString().trim();
        if (StringUtils.isNumeric(text)) {
            return new IntegerProperty(key, Integer.valueOf(text));
        } else {
            return null;
        }
    }
}
