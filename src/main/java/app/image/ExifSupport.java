/*
 * Provides an empty static warm-up hook, so calling it does nothing.
 */
package app.image;

public abstract class ExifSupport {
    public static void warmUp() {
    }
}
