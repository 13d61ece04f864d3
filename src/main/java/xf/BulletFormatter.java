package xf;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

/**
 * Shows each line of a text as a bulleted paragraph.
 */
public final class BulletFormatter {

    private BulletFormatter() {
    }

    /**
     * @param leadingMargin the indent of each bullet, in pixels
     * @param gapWidth      the gap between a bullet and its text, in pixels
     * @param text          the lines, separated by line breaks
     */
    public static CharSequence formatBullets(int leadingMargin, int gapWidth, CharSequence text) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        // split drops trailing empty strings and blank lines are skipped below, so "a\n\n b\n"
        // gives two bullets: "a" and " b".
        final String[] lines = text.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            // The break goes before each paragraph after the first, so the text never ends with an
            // empty paragraph.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            final int start = builder.length();
            builder.append(lines[i]);
            // A margin of 0 adds no span; SafetyTipsFormatter passes 0.
            if (leadingMargin > 0) {
                // Exclusive on both ends, so text appended after the line is not pulled into its
                // margin or bullet.
                builder.setSpan(new LeadingMarginSpan.Standard(leadingMargin), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setSpan(new BulletSpan(gapWidth), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
