package toast;

import android.graphics.Color;

/**
 * Background colour of a {@link Toaster} message: yellow for confirmations, red for errors,
 * blue for work in progress.
 */
public enum MessageColor {
    /**
     * ARGB with alpha FF, fully opaque. Text is black on yellow and white on red and blue for
     * contrast.
     */
    YELLOW(0xFFFFC800, Color.BLACK),
    RED(0xFFE53935, Color.WHITE),
    BLUE(0xFF1E88E5, Color.WHITE);

    private final int backgroundColor;
    private final int textColor;

    MessageColor(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
