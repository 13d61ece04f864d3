package date;

import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Texts of dates for the ad lists and the ad detail.
 */
public final class DateFormatter {

    /**
     * Dates less than one day back count as recent.
     */
    private static final long RECENT_MILLIS = TimeUnit.DAYS.toMillis(1);

    private DateFormatter() {
    }

    /**
     * How long ago the date was ("5 minutes ago", "Yesterday", ...).
     */
    public static String format(final Calendar date) {
        // Null gives an empty text.
        if (date == null) {
            return "";
        }
        // Relative to now, rounded to whole minutes.
        return DateUtils.getRelativeTimeSpanString(date.getTimeInMillis(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The time left until the date, counted in the given unit ("5 hours").
     */
    public static String format(final Calendar date, final TimeUnit unit) {
        if (date == null) {
            return "";
        }
        // Past dates clamp to 0. convert truncates, so 90 minutes left in HOURS gives "1 hour".
        final long left = Math.max(0, date.getTimeInMillis() - System.currentTimeMillis());
        final long count = unit.convert(left, TimeUnit.MILLISECONDS);
        final MeasureFormat measureFormat = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE);
        return measureFormat.format(new Measure(count, measureUnit(unit)));
    }

    /**
     * The API date text as date and time in the locale.
     */
    public static String format(final String date, final Locale locale) {
        final Calendar calendar = DateParser.parse(date);
        if (calendar == null) {
            // Text that cannot be parsed is returned unchanged; null gives "".
            return date == null ? "" : date;
        }
        // Medium date style with short time style.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(calendar.getTime());
    }

    public static String formatBumpUpDate(final Calendar date) {
        return format(date);
    }

    public static String formatDate(final Calendar date, final int style) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(style, Locale.getDefault()).format(date.getTime());
    }

    /**
     * True when the API date text lies less than a day back.
     */
    public static boolean isRecent(final String date) {
        final Calendar calendar = DateParser.parse(date);
        // Future dates count as recent too, since their difference is negative.
        return calendar != null && System.currentTimeMillis() - calendar.getTimeInMillis() < RECENT_MILLIS;
    }

    /**
     * The name of the month (Calendar.JANUARY ...).
     */
    public static String monthName(final int month) {
        // month is 0-based. A value outside the array throws ArrayIndexOutOfBoundsException.
        return DateFormatSymbols.getInstance(Locale.getDefault()).getMonths()[month];
    }

    /**
     * The date text in another pattern; the text as it is when it does not match the first one.
     */
    public static String reformat(final String fromPattern, final String toPattern, final String date) {
        return app.common.ui.DateUtils.reformat(fromPattern, toPattern, date);
    }

    private static MeasureUnit measureUnit(final TimeUnit unit) {
        switch (unit) {
            case DAYS:
                return MeasureUnit.DAY;
            case HOURS:
                return MeasureUnit.HOUR;
            case MINUTES:
                return MeasureUnit.MINUTE;
            case SECONDS:
                return MeasureUnit.SECOND;
            case MILLISECONDS:
                return MeasureUnit.MILLISECOND;
            case MICROSECONDS:
                return MeasureUnit.MICROSECOND;
            // NANOSECONDS is the only TimeUnit left.
            default:
                return MeasureUnit.NANOSECOND;
        }
    }
}
