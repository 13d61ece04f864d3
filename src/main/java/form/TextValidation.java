/*
 * Runs its validators against a text input layout in the order given and adds at most one error,
 * from the first validator that fails.
 */
package form;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Queue;

import app.errors.ValidationError;
import app.validation.Validator;

/**
 * Checks a text input with validators in order and reports the first one that fails.
 */
public class TextValidation implements FormField {

    private final TextInputLayout layout;
    private final Validator[] validators;

    public TextValidation(TextInputLayout layout, Validator... validators) {
        this.layout = layout;
        this.validators = validators;
    }

    @Override
    public TextInputLayout getView() {
        return layout;
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        for (Validator validator : validators) {
            if (!validator.validate(layout)) {
                errors.add(new ValidationError(layout, validator.getMessage()));
                // Stopping here keeps later validators from running, so earlier ones take
                // priority; with no validators nothing is added.
                break;
            }
        }
    }
}
