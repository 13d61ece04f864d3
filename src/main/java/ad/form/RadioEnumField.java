/*
 * Shows an enum form definition as radio options. It checks the stored value or, for a required
 * field without one, the first option. Once a ValueListener is set, each check change is sent to
 * it as a map of the field key and the selected key, and setValueListener also emits right away.
 * No validation is done. getValue returns an EnumProperty for the checked key, or null.
 */
package ad.form;

import android.content.Context;
import android.widget.RadioGroup;

import com.bikroy.R;

import app.errors.ValidationError;
import app.formview.RadioFieldView;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import se.bratato.api.models.request.property.EnumProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldEnum;

/**
 * A {@link FormField} that presents options to select from, and uses a {@link RadioGroup} to navigate
 * and access the values made available.
 */
public class RadioEnumField implements FormField {

    private final RadioFieldView view;

    private ValueListener listener;
    private final String key;

    public RadioEnumField(Context context, AdFormFieldEnum enumDefinition) {
        this.key = enumDefinition.getKey();
        this.view = new RadioFieldView(context);

        // Being required adds no validator here. It only decides the label suffix and the default
        // selection below.
        StringBuilder b = new StringBuilder(enumDefinition.getLabel());
        if (!enumDefinition.isRequired()) {
            b.append(" ");
            b.append(context.getString(R.string.post_edit_ad_form_optional));
        }
        view.setLabel(b);

        // Registered before the options are added and checked. If the setCheckedWithKey calls
        // below trigger it, the listener is still null, so onCheckedChanged emits nothing.
        view.setOnCheckedChangeListener(this::onCheckedChanged);
        // With a null or empty values array both branches are skipped, and this constructor checks
        // nothing.
        if (enumDefinition.getValues() != null && enumDefinition.getValues().length > 0) {
            for (AdFormFieldEnum.Value value : enumDefinition.getValues()) {
                view.add(value.getKey(), value.getLabel());
            }

            if (enumDefinition.getData() != null && enumDefinition.getData().getValue() != null) {
                view.setCheckedWithKey(enumDefinition.getData().getValue());
            } else if (enumDefinition.isRequired()) {
                // Default to selecting the first value if none is given and the field is required
                view.setCheckedWithKey(enumDefinition.getValues()[0].getKey());
            }
        }
    }

    /**
     * group and checkedId are not used. The selected key is read back from the view in emitValue.
     */
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            emitValue();
        }
    }

    /**
     * Callers make sure the listener is set. The selected key may be null when nothing is checked.
     */
    private void emitValue() {
        Map<String, String> values = new HashMap<>();
        values.put("FieldPropertyKey", key);
        values.put("SelectedValueKey", view.getSelectedKey());
        listener.onValues(values);
    }

    /**
     * No validation for this type of field.
     */
    @Override
    public void collectErrors(Queue<ValidationError> errors) {
    }

    @Override
    public void setValueListener(ValueListener listener) {
        this.listener = listener;
        emitValue();
    }

    @Override
    public RadioFieldView getView() {
        return view;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Property getValue() {
        // Reads the checked key at call time. The local key shadows the field, and this.key names
        // the property.
        String key = view.getSelectedKey();
        return key != null ? new EnumProperty(this.key, key) : null;
    }
}
