/*
 * Gets string and plural texts from the application's resources and replaces their {name}
 * placeholders. Most public methods are other names for getString or getQuantityString. Plain
 * texts go through fill. Plural texts first get their count from quantityText and then go through
 * fill. formatStyled does the same replacement inside a span builder, so the text's styling
 * survives.
 */
package resources;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.List;

import se.bratato.BratatoApplication;

/**
 * Reads string and plural resources of the application context and fills their named
 * placeholders. Placeholders are written as {name} in the resource texts; the arguments are
 * given as name/value pairs: format(R.string.x, "name", value, "other", otherValue).
 */
public final class StringResources {

    private StringResources() {
    }

    private static Resources resources() {
        return BratatoApplication.appContext.getResources();
    }

    /**
     * Replaces each {name} of the text by the value that follows name in the pairs.
     */
    private static String fill(String text, Object... namedArgs) {
        // A null text, or a null pair array, leaves the text as it is.
        if (text == null || namedArgs == null) {
            return text;
        }
        // Pairs are read two at a time, and a trailing name with no value is ignored: ("a", 1,
        // "b") replaces only {a}. Every occurrence of a placeholder is replaced, and a null value
        // becomes "null". A later pair also sees the values put in by earlier pairs.
        for (int i = 0; i + 1 < namedArgs.length; i += 2) {
            text = text.replace("{" + namedArgs[i] + "}", String.valueOf(namedArgs[i + 1]));
        }
        return text;
    }

    private static String quantityText(int pluralsResId, Number quantity) {
        // A null quantity counts as 0. The count chooses the plural form and also fills a %d in
        // the text, so 5 with a text such as "%d ads" gives "5 ads".
        final int count = quantity == null ? 0 : quantity.intValue();
        // plural texts may carry the count as %d
        return resources().getQuantityString(pluralsResId, count, count);
    }

    public static String getString(int resId, Object... namedArgs) {
        return fill(resources().getString(resId), namedArgs);
    }

    /**
     * Returns the text alone, with no placeholders replaced.
     */
    public static String get(int resId) {
        return resources().getString(resId);
    }

    /**
     * Gives the same result as getString, as do the other format and get names down to
     * getStringWithArgs.
     */
    public static String format(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    public static String formatNamed(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    public static String formatString(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    public static String formatPair(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    public static String formatResource(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    public static String getFormatted(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    public static String getFormattedString(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    public static String getStringWithArgs(int resId, Object... namedArgs) {
        return getString(resId, namedArgs);
    }

    /**
     * Like format, but keeps the styling (bold, italic, ...) of the resource text.
     */
    public static CharSequence formatStyled(int resId, Object... namedArgs) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(resources().getText(resId));
        for (int i = 0; i + 1 < namedArgs.length; i += 2) {
            final String placeholder = "{" + namedArgs[i] + "}";
            final String value = String.valueOf(namedArgs[i + 1]);
            // After each replacement the search resumes past the inserted value, so a value that
            // itself contains the placeholder is not replaced again. For example, "{n} of {n}"
            // with ("n", "5") gives "5 of 5".
            int start = TextUtils.indexOf(builder, placeholder);
            while (start >= 0) {
                builder.replace(start, start + placeholder.length(), value);
                start = TextUtils.indexOf(builder, placeholder, start + value.length());
            }
        }
        return builder;
    }

    public static String getQuantityString(int pluralsResId, Number quantity, Object... namedArgs) {
        return fill(quantityText(pluralsResId, quantity), namedArgs);
    }

    public static String getPlural(int pluralsResId, Number quantity, Object... namedArgs) {
        return getQuantityString(pluralsResId, quantity, namedArgs);
    }

    public static String plural(int pluralsResId, Number quantity, Object... namedArgs) {
        return getQuantityString(pluralsResId, quantity, namedArgs);
    }

    public static String formatPlural(int pluralsResId, Number quantity, Object... namedArgs) {
        return getQuantityString(pluralsResId, quantity, namedArgs);
    }

    /**
     * Joins the texts one per line.
     */
    public static String joinTexts(List<String> texts) {
        // A null list gives an empty text, and so does an empty list.
        if (texts == null) {
            return "";
        }
        return TextUtils.join("\n", texts);
    }
}
