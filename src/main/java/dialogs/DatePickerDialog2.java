/*
 * Wraps the platform date picker dialog in a dialog fragment that is set up through setters before
 * it is shown. setDate gives the starting date, setMinDate and setMaxDate give optional limits in
 * milliseconds, and setOnDateSetListener gives the receiver of the picked date. onCreateDialog
 * reads these fields when it builds the dialog, so the picker is configured from their values at
 * that moment.
 */
package dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker dialog fragment: shows the set date within the minimum and maximum dates and reports
 * the picked date (month 0-based) to its listener.
 */
public class DatePickerDialog2 extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    /**
     * -1 marks an unset limit; onCreateDialog applies a limit only when it is zero or more.
     */
    private long minDate = -1;
    private long maxDate = -1;

    public static DatePickerDialog2 newInstance(Context context) {
        DatePickerDialog2 dialog = new DatePickerDialog2();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, the same convention DatePickerDialog expects, so today's date
        // passes through unchanged.
        dialog.setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, pickedYear, pickedMonth, pickedDay) -> {
            // When no listener is set, the picked date is dropped.
            if (listener != null) {
                listener.onDateSet(pickedYear, pickedMonth, pickedDay);
            }
        }, year, month, day);
        if (minDate >= 0) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate >= 0) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }
}
