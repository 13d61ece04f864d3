/*
 * Builds an autocomplete search field from an enum form definition, fills it with the definition's
 * key/label pairs and preselects any stored value. A required definition gets one selection
 * validator, which runs in two places. When the field loses focus it only switches the error
 * styling, and collectErrors queues at most one error. The selected key goes to a ValueListener as
 * a two-entry map. getValue returns it as an EnumProperty under the field's key, or null when
 * nothing is selected.
 */
package ad.form;

import android.content.Context;
import android.view.View;

import com.bikroy.R;

import app.validation.SelectionValidator;
import app.validation.Validator;

import autocomplete.AutocompleteField;

import app.errors.ValidationError;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import app.fieldview.AutoCompleteFieldView;
import app.fieldview.BaseFieldView;

import se.bratato.api.models.request.property.EnumProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldEnum;

/**
 * Form field gives access to an {@link AutocompleteField}
 */
public class EnumSearchField implements FormField {

    private final BaseFieldView fieldView;
    /**
     * Only a required definition adds a validator here, so an optional field never reports errors.
     */
    private final List<Validator> errors = new ArrayList<>();
    private final String key;
    private ValueListener listener;

    public EnumSearchField(Context context, AdFormFieldEnum field) {
        this.key = field.getKey();
        this.fieldView = new AutoCompleteFieldView(context);
        ((AutocompleteField) fieldView.getView()).setDrawables(R.drawable.icon_search_grey, 0, 0, 0);
        fieldView.setContentDescription(key);
        // The "optional" suffix goes only on fields that aren't required, so required fields show
        // the bare label.
        StringBuilder b = new StringBuilder(field.getLabel());
        if (field.isRequired()) {
            errors.add(new SelectionValidator(context.getString(R.string.error_type_0)));
        } else {
            b.append(" ");
            b.append(context.getString(R.string.post_edit_ad_form_optional));
        }
        fieldView.setLabel(b.toString());

        // A null or empty values array leaves the autocomplete with no options.
        if (field.getValues() != null && field.getValues().length > 0) {
            for (AdFormFieldEnum.Value value : field.getValues()) {
                ((AutocompleteField) fieldView.getView()).add(value.getKey(), value.getLabel());
            }
        }
        if (field.hasTooltip()) {
            fieldView.setTooltip(field.getTooltip());
        }
        // A stored value is preselected only when both the data and its value are non-null.
        if (field.getData() != null && field.getData().getValue() != null) {
            ((AutocompleteField) fieldView.getView()).setSelected(field.getData().getValue());
        }
        ((AutocompleteField) fieldView.getView()).setOnFocusChangeListener((v, focus) -> onFocusChanged(field, v, focus));
    }

    /**
     * Runs only for required fields and only when focus is lost. Every failing validator is
     * collected, but the queue is local: only whether it is empty is used, to turn error mode on
     * or off, and no message is set here.
     */
    private void onFocusChanged(AdFormFieldEnum field, View v, boolean focus) {
        if (field.isRequired() && !focus) {
            Queue<ValidationError> validationErrors = new ArrayDeque<>();
            for (Validator v1 : errors) {
                if (!v1.validate(fieldView)) {
                    validationErrors.add(new ValidationError(fieldView, v1.getMessage()));
                }
            }
            fieldView.setErrorMode(!validationErrors.isEmpty());
        }
    }

    /**
     * Sends the field key and the currently selected key, which may be null, under fixed map keys.
     * The only caller is setValueListener, and it assigns the listener first.
     */
    private void emitValue() {
        Map<String, String> values = new HashMap<>();
        values.put("FieldPropertyKey", key);
        values.put("SelectedValueKey", ((AutocompleteField) fieldView.getView()).getSelectedKey());
        listener.onValues(values);
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        for (Validator v : this.errors) {
            if (!v.validate(fieldView)) {
                errors.add(new ValidationError(fieldView, v.getMessage()));
                break;
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {
        this.listener = listener;
        emitValue();
        fieldView.setErrorMessage(null);
    }

    @Override
    public BaseFieldView getView() {
        return fieldView;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Property getValue() {
        String key = ((AutocompleteField) fieldView.getView()).getSelectedKey();
        if (key != null) {
            return new EnumProperty(this.key, key);
        } else {
            return null;
        }
    }
}
