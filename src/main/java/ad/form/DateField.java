/*
 * Shows a date form field whose value must fall between a server-given minimum and maximum date.
 * The constructor parses both bounds from yyyy-MM-dd into milliseconds, builds the label and
 * validators, and wires a DateClickListener that calls back into showDatePicker. A picked date is
 * kept in the DateFieldView as dd/MM/yyyy text, and onDateSelected turns away dates outside the
 * bounds with a toast. collectErrors runs the validators on submit, and getValue converts the
 * shown text back to yyyy-MM-dd.
 */
package ad.form;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bikroy.R;

import app.common.ui.DateUtils;
import dialogs.DatePickerDialog2;
import app.formview.DateFieldView;
import app.validation.DateRangeValidator;
import app.validation.DateRequiredValidator;
import app.validation.Validator;

import account.AppSettings;

import app.fieldview.BaseFieldView;

import toast.Toaster;

import app.errors.ValidationError;

import resources.StringResources;

import text.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import se.bratato.api.models.request.property.DateProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldDate;

public class DateField implements FormField {

    /**
     * Checked in insertion order by collectErrors: the required rule, when present, comes before
     * the range rule, so an empty required field reports emptiness rather than range.
     */
    private final List errorRules = new ArrayList<>();
    private final BaseFieldView view;
    private final DateFieldView dateView;
    private final String key;

    public DateField(final Context context, final AdFormFieldDate dateFormField) {
        final String minimumDate = dateFormField.getMinimumDate();
        final String maximumDate = dateFormField.getMaximumDate();
        // Both bounds become epoch milliseconds once here and are shared by the picker limits, the
        // check in onDateSelected and the range validator.
        final long maxMillis = DateUtils.toMillis("yyyy-MM-dd", maximumDate);
        final long minMillis = DateUtils.toMillis("yyyy-MM-dd", minimumDate);

        key = dateFormField.getKey();

        view = new BaseFieldView(context);
        view.setContentDescription(key);

        dateView = new DateFieldView(context);
        view.setView(dateView);
        dateView.setOnClickListener(new DateClickListener(this, context, minMillis, maxMillis, minimumDate, maximumDate));

        if (dateFormField.isRequired()) {
            errorRules.add(new DateRequiredValidator(StringResources.format(R.string.error_field_generic_empty, "field", dateFormField.getLabel()
                    .toLowerCase())));
            view.setLabel(dateFormField.getLabel());
        } else {
            view.setLabel(new StringBuilder(dateFormField.getLabel()).append(" ")
                    .append(context.getString(R.string.post_edit_ad_form_optional))
                    .toString());
        }

        // The range rule is added for every date field, required or not; its message shows both
        // bounds reformatted to dd-MMM-yyyy.
        errorRules.add(new DateRangeValidator(StringResources.formatPair(R.string.error_field_date_in_between, "min", DateUtils
                .convert("yyyy-MM-dd", "dd-MMM-yyyy", minimumDate), "max", DateUtils.convert(
                "yyyy-MM-dd", "dd-MMM-yyyy", maximumDate)), minMillis, maxMillis));

        if (dateFormField.hasTooltip()) {
            view.setTooltip(dateFormField.getTooltip());
        }

        // Saved values arrive as yyyy-MM-dd and are shown as dd/MM/yyyy using the app's locale.
        if (dateFormField.getData() != null) {
            dateView.setDate(
                    DateUtils.convertWithLocale("yyyy-MM-dd", "dd/MM/yyyy", dateFormField.getData()
                            .getValue(), AppSettings.INSTANCE.getLocale()));
        }

    }

    /**
     * Static entry point used by DateClickListener, since showDatePicker itself is private.
     */
    public static void openDatePicker(DateField dateField, Context context, long minMillis, long maxMillis, String minDateText, String maxDateText, View it) {
        dateField.showDatePicker(context, minMillis, maxMillis, minDateText, maxDateText, it);
    }


    /**
     * Formats the picked date as dd/MM/yyyy, parses that text back to milliseconds and accepts it
     * only when minMillis <= value <= maxMillis, bounds included; acceptance also clears any error
     * shown on the field. A date outside the range only shows a toast and leaves the earlier date
     * in place.
     */
    private void onDateSelected(long minMillis,
                                long maxMillis,
                                final Context context,
                                final String minimumDate,
                                final String maximumDate,
                                final int year,
                                final int monthOfYear,
                                final int dayOfMonth) {

        final String userFriendlyDate = DateUtils.format("dd/MM/yyyy", year, monthOfYear, dayOfMonth);

        if (minMillis <= DateUtils.toMillis("dd/MM/yyyy", userFriendlyDate) && maxMillis >= DateUtils.toMillis(
                "dd/MM/yyyy", userFriendlyDate)) {
            dateView.setDate(userFriendlyDate);
            view.setErrorMessage(null);
            view.setErrorMode(false);
        } else {
            new Toaster(context).show(StringResources.formatPair(R.string.error_field_date_in_between, "min", DateUtils
                    .convert("yyyy-MM-dd", "dd-MMM-yyyy", minimumDate), "max", DateUtils
                    .convert("yyyy-MM-dd", "dd-MMM-yyyy", maximumDate)));
        }
    }

    private void showDatePicker(final Context context,
                                final long minMillis,
                                final long maxMillis,
                                final String minimumDate,
                                final String maximumDate,
                                final View anchor) {

        final DatePickerDialog2 datePicker = DatePickerDialog2.newInstance(context);
        datePicker.setOnDateSetListener((year, monthOfYear, dayOfMonth) -> onDateSelected(minMillis,
                maxMillis,
                context,
                minimumDate,
                maximumDate,
                year,
                monthOfYear,
                dayOfMonth));

        // The picker opens on the date currently shown in the field, so reopening starts from the
        // last accepted date.
        final Calendar cal = DateUtils.toCalendar("dd/MM/yyyy", dateView.getDate());
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePicker.setMinDate(minMillis);
        datePicker.setMaxDate(maxMillis);

        // The context must be a FragmentActivity; the cast fails for any other context.
        datePicker.show(((FragmentActivity)context).getSupportFragmentManager(), "BrataToDatePickerDialog");
    }

    /**
     * Stops at the first failing rule, so each call adds at most one error, and puts the field
     * into error mode.
     */
    @Override
    public void collectErrors(final Queue errors) {
        for (Object formField : errorRules) {
            Validator rule = (Validator)formField;
            if (!rule.validate(view)) {
                errors.add(new ValidationError(view, rule.getMessage()));
                view.setErrorMode(true);
                break;
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }

    @Override
    public BaseFieldView getView() {
        return view;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Property getValue() {
        // Converted with Locale.ENGLISH so the sent text does not depend on the app's locale; an
        // empty result returns null instead of a property.
        final String date = DateUtils
                .convertWithLocale("dd/MM/yyyy", "yyyy-MM-dd", dateView.getDate(), Locale.ENGLISH);

        return StringUtils.isNotEmpty(date) ? new DateProperty(key, date) : null;
    }
}
