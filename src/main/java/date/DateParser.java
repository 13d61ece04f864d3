/*
 * Calendar built from API date texts or a time of day. Each text is tried against a fixed list of
 * patterns, strictly and in order, and a pattern counts only when it consumes the whole text. An
 * unparseable date gives null, while an unparseable time throws ParseException.
 */
package date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A calendar read from the date texts of the API ("2024-05-01T10:15:30", with or without zone,
 * or "2024-05-01") or from a time of day ("09:30").
 */
public class DateParser extends GregorianCalendar {

    /**
     * Longer patterns come first, and only a full match counts. For example, "2024-05-01T10:15:30"
     * fails the zoned and millisecond patterns and matches "yyyy-MM-dd'T'HH:mm:ss".
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ssXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    private static final String[] TIME_PATTERNS = {
            "HH:mm:ss",
            "HH:mm",
            "h:mm a"
    };

    private DateParser(final Date date) {
        setTime(date);
    }

    /**
     * The date of the text, or null when the text is empty or not a date.
     */
    public static DateParser parse(final String text) {
        if (text == null) {
            return null;
        }
        // Surrounding spaces are trimmed. An empty or blank text matches no pattern and gives
        // null.
        final Date date = parseWhole(text.trim(), DATE_PATTERNS);
        return date == null ? null : new DateParser(date);
    }

    public static DateParser of(final String text) {
        return parse(text);
    }

    /**
     * Today at the time of day of the text.
     */
    public static DateParser parseTime(final String text) throws ParseException {
        // For example, "9:30 PM" is not matched by "HH:mm", which stops before " PM", so "h:mm a"
        // is the one that matches.
        final Date time = text == null ? null : parseWhole(text.trim(), TIME_PATTERNS);
        if (time == null) {
            throw new ParseException("Not a time of day: " + text, 0);
        }
        final Calendar timeOfDay = Calendar.getInstance();
        timeOfDay.setTime(time);

        // Starts from the current date and time, then overwrites the time fields with the parsed
        // ones, so the date is today.
        final DateParser result = new DateParser(new Date());
        result.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
        // Milliseconds are zeroed, since none of the time patterns carry them.
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    private static Date parseWhole(final String text, final String[] patterns) {
        for (String pattern : patterns) {
            // A new SimpleDateFormat is made per pattern and call because the class is not
            // thread-safe. Locale.ENGLISH keeps "AM" and "PM" readable whatever the device locale.
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            final ParsePosition position = new ParsePosition(0);
            final Date date = format.parse(text, position);
            // parse stops at the first character it cannot read. For example, "yyyy-MM-dd" on
            // "2024-05-01T10:15:30" stops at index 10, which is less than the length, so that
            // pattern is rejected.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }
}
