/*
 * Builds a pair of floor and ceiling price inputs inside one BaseFieldView from an
 * AdFromFieldMoneyRange descriptor and turns them into a MoneyRangeProperty. Currency and unit
 * come only from saved data and are passed through unchanged, because there is no picker for them.
 * Text watchers rewrite each input with AdTextUtils.normalizePrice and remember the last rewritten
 * text, so that writing back does not loop. collectErrors runs one ordered rule list against the
 * whole view and reports only the first failure.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.common.ui.AdTextUtils;
import app.validation.FieldRangeValidator;
import app.validation.MaxIntTextValidator;
import app.validation.MinIntTextValidator;
import app.validation.TwoTextsEmptyValidator;
import app.validation.Validator;

import app.errors.ValidationError;
import app.fieldview.BaseFieldView;
import text.StringUtils;
import resources.StringResources;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import se.bratato.api.models.request.property.MoneyRangeProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFromFieldMoneyRange;

public class MoneyRangeField implements FormField {

    private final TextInputLayout minField;
    private final TextInputLayout maxField;
    private final View rangeView;
    private final BaseFieldView view;
    private final List<Validator> rules = new ArrayList<>();
    private final String key;
    private final String currency;
    private final String unit;
    /**
     * These hold the last normalized text of each input. isChanged compares against them so that
     * the text written back by a watcher is not normalized again.
     */
    private String lastMinText = "";
    private String lastMaxText = "";

    public MoneyRangeField(Context context, AdFromFieldMoneyRange part) {
        key = part.getKey();
        // With no saved data, currency and unit are null in every property this field produces.
        currency = part.getData() == null ? null : part.getData().getCurrency();
        unit = part.getData() == null ? null : part.getData().getUnit();
        view = new BaseFieldView(context);
        rangeView = LayoutInflater.from(context).inflate(R.layout.money_range_view, null);
        minField = (TextInputLayout) rangeView.findViewById(R.id.money_range_min_field);
        maxField = (TextInputLayout) rangeView.findViewById(R.id.money_range_max_field);
        view.setView(rangeView);
        minField.setHint(part.getFloorLabel());
        maxField.setHint(part.getCeilingLabel());
        // A required range needs both inputs filled. The rule order is emptiness checks, then the
        // floor minimum, the ceiling maximum and the floor-to-ceiling comparison, and only the
        // first failure is shown.
        if (part.isRequired()) {
            view.setLabel(part.getLabel());
            rules.add(new TwoTextsEmptyValidator(StringResources.format(R.string.error_field_money_range_empty, "field", part.getLabel().toLowerCase()), minField));
            rules.add(new TwoTextsEmptyValidator(StringResources.format(R.string.error_field_money_range_empty, "field", part.getLabel().toLowerCase()), maxField));
        } else {
            view.setLabel(new StringBuilder(part.getLabel())
                    .append(" ")
                    .append(context.getString(R.string.post_edit_ad_form_optional))
                    .toString());
        }
        // The bounds are integers, defaulting to 0 and Integer.MAX_VALUE.
        int min = part.getMinimum() == null ? 0 : part.getMinimum();
        int max = part.getMaximum() == null ? Integer.MAX_VALUE : part.getMaximum();
        rules.add(new MinIntTextValidator(StringResources.format(R.string.error_field_money_range_min_value, "field", part.getLabel().toLowerCase(), "min", String.valueOf(min)), min, minField));
        rules.add(new MaxIntTextValidator(StringResources.format(R.string.error_field_money_range_max_value, "field", part.getLabel().toLowerCase(), "max", String.valueOf(max)), max, maxField));
        rules.add(new FieldRangeValidator(StringResources.format(R.string.error_field_money_range_generic, "field", part.getLabel().toLowerCase()), minField, maxField));

        if (part.hasTooltip()) {
            view.setTooltip(part.getTooltip());
        }

        minField.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                view.setEnabled(false);
                // Any edit clears the range error shown on the shared view.
                view.setErrorMessage(null);
                // Reformat the price without re-triggering this watcher
                if (isChanged(s, lastMinText)) {
                    minField.getEditText().removeTextChangedListener(this);
                    lastMinText = AdTextUtils.normalizePrice(s.toString());
                    minField.getEditText().setText(lastMinText);
                    minField.getEditText().setSelection(lastMinText.length());
                    minField.getEditText().addTextChangedListener(this);
                }
            }
        });

        maxField.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                view.setEnabled(false);
                view.setErrorMessage(null);
                // Reformat the price without re-triggering this watcher
                if (isChanged(s, lastMaxText)) {
                    maxField.getEditText().removeTextChangedListener(this);
                    lastMaxText = AdTextUtils.normalizePrice(s.toString());
                    maxField.getEditText().setText(lastMaxText);
                    maxField.getEditText().setSelection(lastMaxText.length());
                    maxField.getEditText().addTextChangedListener(this);
                }
            }
        });


        // Setting the saved text triggers the watchers above, so prefilled values are normalized
        // as well.
        if (part.getData() != null) {
            if (part.getData().getCeiling() != null) {
                maxField.getEditText().setText(String.valueOf(part.getData().getCeiling()));
            }
            if (part.getData().getFloor() != null) {
                minField.getEditText().setText(String.valueOf(part.getData().getFloor()));
            }
        }
    }


    /**
     * Returns true only for non-empty text that differs from the remembered text. The parameter is
     * used for both the floor and ceiling checks despite its name.
     */
    private boolean isChanged(Editable s, String lastMinText) {
        return !s.toString().isEmpty() && !s.toString().equals(lastMinText);
    }

    @Override
    public Property getValue() {
        // Both inputs must parse, or null is returned, so a half-filled range is not sent. The
        // parsed numbers go through Integer.parseInt, so a value beyond the int range throws
        // NumberFormatException.
        String maxValueStr = AdTextUtils.digitsOnly(maxField.getEditText().getText().toString());
        String minValueStr = AdTextUtils.digitsOnly(minField.getEditText().getText().toString());
        NumberFormat format = NumberFormat.getInstance(new Locale("en"));
        String maxStrNumber = null;
        try {
            maxStrNumber = format.parse(maxValueStr).toString();
        } catch (ParseException ignored) {}
        String minStrNumber = null;
        try {
            minStrNumber = format.parse(minValueStr).toString();
        } catch (ParseException ignored) {}
        if (StringUtils.isNotEmpty(minStrNumber) && StringUtils.isNotEmpty(maxStrNumber)) {
            return new MoneyRangeProperty(key, Integer.parseInt(minStrNumber), Integer.parseInt(maxStrNumber), currency, unit);
        } else {
            return null;
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public BaseFieldView getView() {
        return view;
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        // All rules receive the whole view rather than one input, and the single reported error is
        // attached to that view.
        for (Validator rule : rules) {
            if (!rule.validate(view)) {
                errors.add(new ValidationError(view, rule.getMessage()));
                break;
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {
    }
}
