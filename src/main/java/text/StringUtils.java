package text;

import android.util.Patterns;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Character.isWhitespace does not count the non-breaking space, so text made only of U+00A0 is
     * not blank.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text is not empty and holds digits only.
     */
    public static boolean isNumeric(CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts digits of other scripts. Signs, spaces and decimal
            // points make it false, so "-1" and "1.5" are not numeric.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Same result as isEqual.
     */
    public static boolean areEqual(String first, String second) {
        return isEqual(first, second);
    }

    public static boolean equalsIgnoreCase(CharSequence first, CharSequence second) {
        if (first == null || second == null) {
            // Two nulls are equal; null and non-null are not.
            return first == second;
        }
        return first.toString().equalsIgnoreCase(second.toString());
    }

    /**
     * True when the text looks like a domain name (e.g. "example.com").
     */
    public static boolean isDomainLike(String text) {
        // Null and empty are rejected before the pattern. matches() needs the whole text to be a
        // domain, so any surrounding text makes it fail.
        return isNotEmpty(text) && Patterns.DOMAIN_NAME.matcher(text).matches();
    }

    public static int indexOf(String text, String search) {
        if (text == null || search == null) {
            return -1;
        }
        return text.indexOf(search);
    }

    public static String replace(String text, String search, String replacement) {
        // An empty search returns the text as is. String.replace with "" would put the replacement
        // around every character ("ab" -> "-a-b-").
        if (isEmpty(text) || isEmpty(search) || replacement == null) {
            return text;
        }
        return text.replace(search, replacement);
    }

    /**
     * The text trimmed, or null when nothing is left.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        // trim only strips characters up to U+0020, so a lone U+00A0 survives and is returned.
        final String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    public static String emptyToNull(String text) {
        return isEmpty(text) ? null : text;
    }

    /**
     * The phone number without the blanks, dashes, dots and brackets people type in it.
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        // Plus signs and letters are kept: "+1 (555) 123-4567" becomes "+15551234567".
        return phoneNumber.replaceAll("[\\s\\-().]", "");
    }

    public static String truncate(String text, int maxLength) {
        // A negative maxLength returns the text unchanged instead of throwing.
        if (text == null || maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    /**
     * The text before the first separator, or the whole text when it has none.
     */
    public static String substringBefore(String text, String separator) {
        if (isEmpty(text) || separator == null) {
            return text;
        }
        // An empty separator matches at index 0, so nothing comes before it.
        if (separator.isEmpty()) {
            return "";
        }
        final int pos = text.indexOf(separator);
        return pos < 0 ? text : text.substring(0, pos);
    }

    /**
     * The text after the first separator, or "" when it has none.
     */
    public static String substringAfter(String text, String separator) {
        // Null stays null and "" stays "". An empty separator matches at 0, so the whole text
        // comes back.
        if (isEmpty(text)) {
            return text;
        }
        if (separator == null) {
            return "";
        }
        final int pos = text.indexOf(separator);
        return pos < 0 ? "" : text.substring(pos + separator.length());
    }

    /**
     * The text between the first open and the next close after it, or null.
     */
    public static String substringBetween(String text, String open, String close) {
        if (text == null || open == null || close == null) {
            return null;
        }
        final int start = text.indexOf(open);
        if (start < 0) {
            return null;
        }
        // close is searched from the end of open, so both may be the same: "'x'" with "'" and "'"
        // gives "x".
        final int end = text.indexOf(close, start + open.length());
        return end < 0 ? null : text.substring(start + open.length(), end);
    }
}
