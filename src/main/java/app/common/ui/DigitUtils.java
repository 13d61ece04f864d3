package app.common.ui;

/**
 * Digits typed in number fields, without the separators and other characters around them.
 */
public final class DigitUtils {

    private DigitUtils() {
    }

    /**
     * The digits of the text in their order ("1,500 Tk" gives "1500"); null stays null.
     */
    public static String digitsOnly(String text) {
        if (text == null) {
            return null;
        }
        // Character.isDigit also accepts digits of other scripts, which are kept as they are
        // rather than turned into ASCII. Text with no digits gives an empty string.
        final StringBuilder digits = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
