/*
 * Click handler for a date field that holds the field, its context, both range bounds in
 * milliseconds and their text. On each click it hands all of them, plus the clicked view, to
 * DateField.openDatePicker so the field can open its picker.
 */
package ad.form;

import android.content.Context;
import android.view.View;

public final class DateClickListener implements android.view.View.OnClickListener {
    public final DateField dateField;
    public final Context context;
    public final long minMillis;
    public final long maxMillis;
    public final String minDateText;
    public final String maxDateText;

    public DateClickListener(DateField dateField, Context context, long minMillis, long maxMillis, String minDateText, String maxDateText) {
        this.dateField = dateField;
        this.context = context;
        this.minMillis = minMillis;
        this.maxMillis = maxMillis;
        this.minDateText = minDateText;
        this.maxDateText = maxDateText;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed on as the picker's anchor.
        DateField.openDatePicker(this.dateField, this.context, this.minMillis, this.maxMillis, this.minDateText, this.maxDateText, view);
    }
}
