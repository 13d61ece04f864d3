package form;

import java.util.Queue;

import app.errors.ValidationError;
import app.validation.Validator;
import se.bratato.widget.fieldview.MultiViewFieldView;

/**
 * Checks the selection of a multi view field with validators in order and reports the first one that fails.
 */
public class MultiViewValidation implements FormField {

    private final MultiViewFieldView fieldView;
    private final Validator[] validators;

    public MultiViewValidation(MultiViewFieldView fieldView, Validator... validators) {
        this.fieldView = fieldView;
        this.validators = validators;
    }

    @Override
    public MultiViewFieldView getView() {
        return fieldView;
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        // Validators run in the given order and stop at the first failure, so a field reports at
        // most one error. With no validators it never reports one.
        for (Validator validator : validators) {
            if (!validator.validate(fieldView)) {
                errors.add(new ValidationError(fieldView, validator.getMessage()));
                break;
            }
        }
    }
}
