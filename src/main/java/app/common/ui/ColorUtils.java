package app.common.ui;

public abstract class ColorUtils {

    /**
     * Returns the specified color (the rgb-component) with overridden transparency.
     *
     * @param color the color
     * @param alpha the transparency
     * @return the new color
     */
    public static int withAlpha(int color, int alpha) {
        // Keeps the low 24 RGB bits and puts alpha in the top byte, e.g. (0xFF112233, 0x80) gives
        // 0x80112233.
        return (color & 0xffffff) | (alpha << 24);
    }

}
