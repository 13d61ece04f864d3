/*
 * Reads date texts with SimpleDateFormat in the ENGLISH locale through the private parse method,
 * which every reading and converting method shares. A null or unparsable text becomes null there,
 * which then turns into 0 millis, a calendar at the current time, or the unchanged input text.
 * convert, convertFormat, reformat and convertDate all end in convertWithLocale. The day counters
 * measure against now().
 */
package app.common.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates given as texts in a pattern: read as millis or calendars, written in other patterns.
 * Texts that do not match their pattern give 0, null or the text itself.
 */
public final class DateUtils {

    private DateUtils() {
    }

    private static Date parse(final String pattern, final String date) {
        if (date == null) {
            return null;
        }
        try {
            // Each call builds its own formatter, so no SimpleDateFormat is shared between
            // threads. parse(String) reads from the start of the text and can stop before its end.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long parseDate(final String pattern, final String date) {
        final Date parsed = parse(pattern, date);
        return parsed == null ? 0 : parsed.getTime();
    }

    public static long toMillis(final String pattern, final String date) {
        return parseDate(pattern, date);
    }

    public static Calendar toCalendar(final String pattern, final String date) {
        // If parsing fails, the calendar keeps the current time rather than being null.
        final Calendar calendar = Calendar.getInstance();
        final Date parsed = parse(pattern, date);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        return calendar;
    }

    /**
     * The date of the day in the pattern; monthOfYear counts from 0 as in Calendar.
     */
    public static String format(final String pattern, final int year, final int monthOfYear, final int dayOfMonth) {
        final Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so the result is midnight of that day in the default time
        // zone. Without it, the current time of day would remain. monthOfYear 0 is January and 11
        // is December.
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    public static String convertWithLocale(final String fromPattern, final String toPattern, final String date,
                                           final Locale locale) {
        final Date parsed = parse(fromPattern, date);
        if (parsed == null) {
            // An unparsable text comes back as it was given, and a null text stays null.
            return date;
        }
        // Only the output uses the given locale; month names in the input are always read as
        // English.
        return new SimpleDateFormat(toPattern, locale).format(parsed);
    }

    public static String convertDate(final String fromPattern, final String toPattern, final String date,
                                     final Locale locale) {
        return convertWithLocale(fromPattern, toPattern, date, locale);
    }

    public static String convert(final String fromPattern, final String toPattern, final String date) {
        // The output follows Locale.getDefault(), which ContextHelper sets whenever it applies a
        // language.
        return convertWithLocale(fromPattern, toPattern, date, Locale.getDefault());
    }

    public static String convertFormat(final String fromPattern, final String toPattern, final String date) {
        return convert(fromPattern, toPattern, date);
    }

    public static String reformat(final String fromPattern, final String toPattern, final String date) {
        return convert(fromPattern, toPattern, date);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The start of today.
     */
    public static long today() {
        final Calendar calendar = Calendar.getInstance();
        // Uses the default time zone; zeroing the four time fields moves the calendar to the local
        // midnight that began today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Whole days from the time until now.
     */
    public static int daysSince(final long millis) {
        // toDays truncates toward zero, so 47 hours ago gives 1, and a time 36 hours ahead gives
        // -1.
        return (int) TimeUnit.MILLISECONDS.toDays(now() - millis);
    }

    /**
     * Whole days from now until the time.
     */
    public static int daysFromNow(final long millis) {
        // Same as daysSince with the difference reversed: 25 hours ahead gives 1, and a past time
        // gives 0 or less.
        return (int) TimeUnit.MILLISECONDS.toDays(millis - now());
    }
}
