/*
 * Builds a value-with-unit input from the form description of a size field and fills it with any
 * saved data. It keeps separate validation rules for the value and for the unit. getValue turns
 * the two inputs into a SizeProperty under the field's key, and collectErrors runs the rules
 * against the view and queues the failures.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bikroy.R;

import app.formview.ValueWithUnitView;
import app.validation.EnumSelectedValidator;
import app.validation.RequiredValidator;
import app.validation.Validator;

import app.errors.ValidationError;
import text.StringUtils;
import resources.StringResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.SizeProperty;
import se.bratato.api.models.response.AdFormFieldSize;
import se.bratato.widget.HelperTextInputLayout;
import se.bratato.widget.multiview.MultiView;

/**
 * Form field for a size: a value and the unit (or size system) it is given in.
 */
public class SizeField implements FormField {

    /**
     * Value rules and unit rules are kept apart because each failure is reported against its own
     * sub-view.
     */
    private final List<Validator> valueRules = new ArrayList<>();
    private final List<Validator> unitRules = new ArrayList<>();
    private final ValueWithUnitView view;
    private final String key;

    public SizeField(Context context, AdFormFieldSize part) {
        key = part.getKey();
        view = new ValueWithUnitView(context);
        view.setContentDescription(key);

        StringBuilder labelBuilder = new StringBuilder(part.getLabel());
        if (part.getUnits() != null) {
            for (AdFormFieldSize.Unit unit : part.getUnits()) {
                ((MultiView) view.getUnitFieldView().getView())
                        .addOption(unit.getKey(), unit.getLabel());
            }
            // With exactly one unit there is nothing to choose, so that unit is selected, the
            // picker is hidden and the unit's label is added to the field label instead.
            if (part.getUnits().size() == 1) {
                ((MultiView) view.getUnitFieldView().getView()).setSelected(0);
                view.getUnitFieldView().setVisibility(View.GONE);
                labelBuilder.append(" ").append(StringResources.format(R.string.single_enum_postfix, "value", part.getUnits().get(0).getLabel()));
            }
        }

        if (part.isRequired()) {
            valueRules.add(new RequiredValidator(StringResources.format(R.string.error_field_generic_empty, "field", part.getLabel().toLowerCase())));
            // A unit is demanded only when the field offers units; a required field without units
            // checks only the value.
            if (part.getUnits() != null && !part.getUnits().isEmpty()) {
                unitRules.add(new EnumSelectedValidator(context.getString(R.string.error_type_10)));
            }
        } else {
            // Optional fields get the optional marker after the label, while required ones carry
            // no marker.
            labelBuilder.append(" ")
                    .append(context.getString(R.string.post_edit_ad_form_optional));
        }

        view.getValueInputLayout().setHint(labelBuilder.toString());
        view.getUnitFieldView().setLabel(StringResources.format(R.string.post_edit_ad_form_select_unit, "label", part.getLabel()));

        if (part.hasTooltip() && view.getValueInputLayout() instanceof HelperTextInputLayout) {
            ((HelperTextInputLayout) view.getValueInputLayout()).setHelperText(part.getTooltip());
        }

        // Saved data is restored unit first, then value, and either part may be missing.
        if (part.getData() != null) {
            if (part.getData().getUnit() != null) {
                view.setSelectedUnit(part.getData().getUnit());
            }
            if (part.getData().getValue() != null) {
                view.setValue(part.getData().getValue());
            }
        }

        view.getValueInputLayout().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error shown on the value, so the message does not stay up
                // while the user corrects it.
                view.getValueInputLayout().setErrorEnabled(false);
                view.getValueInputLayout().setError(null);
            }
        });
    }

    @Override
    public Property getValue() {
        // The value is trimmed, so input made only of spaces counts as empty.
        String value = view.getValue().trim();
        String unit = view.getSelectedUnit();

        // A property is returned when either part is set. For example, spaces in the value with
        // unit "cm" give a SizeProperty with a null value and unit "cm". When neither part is set,
        // null is returned.
        if (StringUtils.isNotEmpty(value) || unit != null) {
            return new SizeProperty(key, StringUtils.isNotEmpty(value) ? value : null, unit);
        }
        return null;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ValueWithUnitView getView() {
        return view;
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        // Only the first failing rule of each list is reported, so one call adds at most two
        // errors: one for the value and one for the unit.
        for (Validator rule : valueRules) {
            if (!rule.validate(view.getValueInputLayout())) {
                errors.add(new ValidationError(view.getValueInputLayout(), rule.getMessage()));
                break;
            }
        }
        for (Validator rule : unitRules) {
            if (!rule.validate(view.getUnitFieldView())) {
                errors.add(new ValidationError(view.getUnitFieldView(), rule.getMessage()));
                break;
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }
}
