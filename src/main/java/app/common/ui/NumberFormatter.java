/*
 * Formats doubles as plain decimal strings with no grouping separators, optionally capping the
 * number of fraction digits.
 */
package app.common.ui;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class NumberFormatter {

    public static String formatNumber(double number) {
        return formatNumberWithMaxFraction(number, null);
    }

    public static String formatNumberWithMaxFraction(double number, Integer maxFrac) {
        // Don't add group delimiters
        DecimalFormat formatter = new DecimalFormat();
        if (maxFrac != null) {
            formatter.setMaximumFractionDigits(maxFrac);
        }
        formatter.setMinimumFractionDigits(0);
        formatter.setGroupingUsed(false);
        // BigDecimal(double) carries the exact binary value into DecimalFormat, which rounds to
        // its maximum fraction digits. With maxFrac null that stays at DecimalFormat's default of
        // 3. The decimal separator follows the default locale.
        return formatter.format(new BigDecimal(number));
    }
}
