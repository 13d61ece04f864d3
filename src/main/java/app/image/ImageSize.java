package app.image;

/**
 * The sizes the image server renders ad, shop and banner images in (width x height in pixels).
 */
public enum ImageSize {
    /**
     * All sizes but BANNER (4:1) and CREATIVE are 4:3.
     */
    LIST(320, 240),
    LIST_HORIZONTAL_CARD_IMAGE(360, 270),
    LIST_FLUID_IMAGE(540, 405),
    SPOTLIGHT(640, 480),
    DETAILS(780, 585),
    GALLERY(1280, 960),
    BANNER(1200, 300),
    CREATIVE(1080, 566);

    private final int width;
    private final int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
