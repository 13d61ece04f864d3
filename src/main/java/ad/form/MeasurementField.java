/*
 * Builds a numeric input paired with a unit picker from an AdFormFieldMeasurement descriptor and
 * turns the entry into a MeasurementProperty. The constructor fills the unit options, works out
 * the lower and upper bounds, builds two rule lists, prefills saved data and clears the value
 * error whenever the text changes. collectErrors checks the value rules against the value input
 * and the unit rules against the unit picker, reporting at most one error for each. For an
 * optional field, collectErrors rebuilds the cross rules from the current input on every call, so
 * the shared rule lists change between calls.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.bikroy.R;

import app.common.ui.NumberFormatter;
import app.formview.ValueWithUnitView;
import app.validation.EnumSelectedValidator;
import app.validation.MaxValueValidator;
import app.validation.MinValueValidator;
import app.validation.RequiredValidator;
import app.validation.Validator;

import app.errors.ValidationError;
import text.StringUtils;
import resources.StringResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.MeasurementProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldMeasurement;
import se.bratato.widget.HelperTextInputLayout;
import se.bratato.widget.multiview.MultiView;

public class MeasurementField implements FormField {

    /**
     * Value rules run in list order against the value input, and only the first one that fails is
     * reported, so the order in which they are added decides which message the user sees.
     */
    private final List<Validator> valueRules = new ArrayList<>();
    private final List<Validator> unitRules = new ArrayList<>();
    private final ValueWithUnitView view;
    private final String key;
    private final boolean required;
    /**
     * Both cross rules are kept as fields so collectErrors can remove and re-add them by identity.
     * unitSelectedRule is a RequiredValidator checked against the value input and carries the
     * minimum-value message. unitRequiredRule is checked against the unit picker.
     */
    private final RequiredValidator unitSelectedRule;
    private final EnumSelectedValidator unitRequiredRule;

    public MeasurementField(Context context, AdFormFieldMeasurement part, boolean positiveOnly) {
        key = part.getKey();
        view = new ValueWithUnitView(context);
        view.setContentDescription(key);
        // Restricts the keyboard to digits with a decimal point, which matches the Double.valueOf
        // parse in getValue.
        view.getValueInputLayout().getEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        required = part.isRequired();

        StringBuilder labelBuilder = new StringBuilder(part.getLabel());
        if (part.getUnits() != null) {
            for (AdFormFieldMeasurement.Unit unit : part.getUnits()) {
                ((MultiView) view.getUnitFieldView().getView())
                        .addOption(unit.getKey(), unit.getLabel());
            }
            // With exactly one unit, that unit is preselected and the picker is hidden, and its
            // label is added to the hint, so the user still sees which unit applies.
            if (part.getUnits().length == 1) {
                ((MultiView) view.getUnitFieldView().getView()).setSelected(0);
                view.getUnitFieldView().setVisibility(View.GONE);
                labelBuilder.append(" ").append(StringResources.format(R.string.single_enum_postfix, "value", part.getUnits()[0].getLabel()));
            }
        }
        // The lower bound defaults to 0, and positiveOnly lifts any bound below 1 up to 1. For
        // example, a minimum of 0.5 or no minimum at all both become 1 when positiveOnly is set.
        // The upper bound defaults to Double.MAX_VALUE.
        double min = 0;
        if (part.getMinimum() != null) {
            min = part.getMinimum();
        }
        if (positiveOnly && min < 1) {
            min = 1;
        }
        double max = Double.MAX_VALUE;
        if (part.getMaximum() != null) {
            max = part.getMaximum();
        }

        unitSelectedRule = new RequiredValidator(StringResources.format(R.string.error_type_2a, "field", (Object)part.getLabel().toLowerCase(), "min", NumberFormatter.formatNumberWithMaxFraction(min, part.getDecimalPlaces())));
        unitRequiredRule = new EnumSelectedValidator(context.getString(R.string.error_type_10));

        // A required field needs a value, and it also needs a selected unit when at least one unit
        // exists. An optional field only gets the optional suffix on its label here, and its cross
        // rules are decided later in collectErrors.
        if (required) {
            valueRules.add(unitSelectedRule);
            if (part.getUnits() != null && part.getUnits().length>0) {
                unitRules.add(unitRequiredRule);
            }
        } else {
            labelBuilder.append(" ")
                    .append(context.getString(R.string.post_edit_ad_form_optional));
        }

        view.getValueInputLayout().setHint(labelBuilder.toString());
        view.getUnitFieldView().setLabel(StringResources.format(R.string.post_edit_ad_form_select_unit, "label", part.getLabel()));

        // The min and max rules are added after the required check, so for a required field an
        // empty input is reported before any bound check runs.
        valueRules.add(new MinValueValidator(StringResources.format(R.string.error_type_2a, "field", (Object)part.getLabel().toLowerCase(), "min", NumberFormatter.formatNumberWithMaxFraction(min, part.getDecimalPlaces())), min));
        valueRules.add(new MaxValueValidator(StringResources.format(R.string.error_type_2b, "field", (Object)part.getLabel().toLowerCase(), "max", NumberFormatter.formatNumberWithMaxFraction(max, part.getDecimalPlaces())), max));

        if (part.hasTooltip() && view.getValueInputLayout() instanceof HelperTextInputLayout) {
            ((HelperTextInputLayout)view.getValueInputLayout()).setHelperText(part.getTooltip());
        }

        // Saved data is restored unit first, then value, and the value is formatted to the
        // descriptor's decimal places.
        if (part.getData() != null) {
            if (part.getData().getUnit() != null) {
                view.setSelectedUnit(part.getData().getUnit());
            }
            if (part.getData().getValue() != null) {
                view.setValue(NumberFormatter.formatNumberWithMaxFraction(part.getData().getValue(), part.getDecimalPlaces()));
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
                // Any edit to the value clears the error shown on it until the next validation.
                view.getValueInputLayout().setErrorEnabled(false);
                view.getValueInputLayout().setError(null);
            }
        });
    }

    @Override
    public Property getValue() {
        // A property is returned when either the value or the unit is present, and null when both
        // are empty. An empty value with a selected unit gives a null number. Text that
        // Double.valueOf cannot parse throws NumberFormatException.
        String value = view.getValue().trim();
        String unit = view.getSelectedUnit();

        if (StringUtils.isNotEmpty(value) || unit != null) {
            return new MeasurementProperty(key,
                    StringUtils.isNotEmpty(value) ? Double.valueOf(value) : null, unit);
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
        // For an optional field, a value needs a unit and a selected unit needs a value
        if (!required) {
            // The cross rules are removed first so that repeated calls do not pile up duplicates.
            // Then typed text makes a unit required, and a selected unit makes a value required.
            // For example, with "12" typed and no unit, only the unit rule is added, so the unit
            // picker gets the error.
            unitRules.remove(unitRequiredRule);
            valueRules.remove(unitSelectedRule);
            if (StringUtils.isNotEmpty(view.getValueInputLayout().getEditText().getText())) {
                unitRules.add(unitRequiredRule);
            }
            if (StringUtils.isNotEmpty(((MultiView) view.getUnitFieldView().getView()).getSelectedKey())) {
                valueRules.add(unitSelectedRule);
            }
        }

        // The break limits the report to one error for the value input and one for the unit
        // picker.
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
