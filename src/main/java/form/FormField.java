package form;

import android.view.View;

import java.util.Queue;

import app.errors.ValidationError;

/**
 * A form input that can check itself: it adds a {@link ValidationError} for each rule its input breaks.
 */
public interface FormField {

    View getView();

    /**
     * Several fields can add to one queue, in the order they are checked.
     */
    void collectErrors(Queue<ValidationError> errors);
}
