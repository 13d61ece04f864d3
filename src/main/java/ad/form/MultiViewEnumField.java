/*
 * Presents an enum form definition as a MultiView of key/label options. It preselects the option
 * whose key equals the stored value and adds a body icon provider when the key is "body". Every
 * selection change clears the error state and, once a listener is set, emits the field key and
 * selected key as a map. A required definition gets an enum-selected validator, and collectErrors
 * queues at most one error from it. getValue wraps the selected key in an EnumProperty or returns
 * null.
 */
package ad.form;

import android.content.Context;

import com.bikroy.R;

import app.errors.ValidationError;
import app.fieldview.BaseFieldView;
import app.formview.KeyIndexResolver;
import app.icons.BodyIconProvider;
import text.StringUtils;
import app.validation.EnumSelectedValidator;
import app.validation.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import se.bratato.api.models.request.property.EnumProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldEnum;
import se.bratato.widget.fieldview.MultiViewFieldView;
import se.bratato.widget.multiview.MultiView;

/**
 * Form field wrapping access to a {@link MultiView}
 */
public class MultiViewEnumField implements FormField {

    private final BaseFieldView fieldView;
    private final String key;
    /**
     * Holds a validator only for required definitions, so optional fields never queue errors.
     */
    private final List<Validator> errors = new ArrayList<>();
    private ValueListener listener;

    public MultiViewEnumField(Context context, AdFormFieldEnum enumDefinition) {
        this.key = enumDefinition.getKey();
        this.fieldView = new MultiViewFieldView(context);
        fieldView.setContentDescription(key);
        ((MultiView) fieldView.getView()).setOnSelectionChangedListener(this::onSelectionChanged);
        StringBuilder b = new StringBuilder(enumDefinition.getLabel());
        if (enumDefinition.isRequired()) {
            errors.add(new EnumSelectedValidator(context.getString(R.string.error_type_0)));
        } else {
            b.append(" ");
            b.append(context.getString(R.string.post_edit_ad_form_optional));
        }

        fieldView.setLabel(b.toString());

        if (enumDefinition.getValues() != null && enumDefinition.getValues().length > 0) {
            for (AdFormFieldEnum.Value value : enumDefinition.getValues()) {
                ((MultiView) fieldView.getView()).addOption(value.getKey(), value.getLabel());
            }
        }
        if (enumDefinition.hasTooltip()) {
            fieldView.setTooltip(enumDefinition.getTooltip());
        }
        // Checks each option's key against the stored value by index and calls setSelected on
        // every match. When several options share that key, each one is selected in turn.
        if (enumDefinition.getData() != null) {
            for (int i = 0; i < ((MultiView) fieldView.getView()).getCount(); i++) {
                if (enumDefinition.getData().getValue() != null) {
                    if (((MultiView) fieldView.getView()).getKeyAt(i).equals(enumDefinition.getData().getValue()))
                        ((MultiView) fieldView.getView()).setSelected(i);
                }
            }
        }
        ((MultiView) fieldView.getView()).setIconProvider(createIconProvider(key));
    }

    /**
     * Only the key "body" gets an icon provider. Any other key passes null to setIconProvider.
     */
    private KeyIndexResolver createIconProvider(String key) {
        if (StringUtils.isEqual(key, "body")) {
            return new BodyIconProvider();
        }
        return null;
    }

    /**
     * Clears both error mode and message, so a validation failure disappears as soon as the user
     * picks an option. Emitting waits until setValueListener has set a listener.
     */
    private void onSelectionChanged() {
        fieldView.setErrorMode(false);
        fieldView.setErrorMessage(null);
        if (listener != null) {
            emitValue();
        }
    }

    /**
     * Both callers make sure listener is non-null before calling this. The selected key may be
     * null.
     */
    private void emitValue() {
        Map<String, String> values = new HashMap<>();
        values.put("FieldPropertyKey", key);
        values.put("SelectedValueKey", ((MultiView) fieldView.getView()).getSelectedKey());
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
        String key = ((MultiView) fieldView.getView()).getSelectedKey();
        if (key != null) {
            return new EnumProperty(this.key, key);
        } else {
            return null;
        }
    }
}
