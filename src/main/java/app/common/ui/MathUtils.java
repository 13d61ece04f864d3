/*
 * Limits value to [min, max]; when min exceeds max the result is max.
 */
package app.common.ui;

public abstract class MathUtils {

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

}
