package interpolation;

import android.view.animation.Interpolator;

/**
 * Eases in and out (smoothstep: 3t^2 - 2t^3).
 */
public class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Slope is zero at 0 and 1; e.g. 0.25 gives 0.15625 and 0.5 gives 0.5.
        return input * input * (3f - 2f * input);
    }
}
