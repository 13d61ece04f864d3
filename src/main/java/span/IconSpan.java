package span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text (an icon glyph) in the icon font, its baseline shifted by the offset the given
 * function computes from the paint.
 */
public class IconSpan extends MetricAffectingSpan {

    /** Computes the baseline shift of the icon for a paint. */
    public interface BaselineOffset {
        int offset(TextPaint paint);
    }

    private final Typeface typeface;
    private final BaselineOffset baselineOffset;

    public IconSpan(Typeface typeface, BaselineOffset baselineOffset) {
        this.typeface = typeface;
        this.baselineOffset = baselineOffset;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Used for both drawing and measuring, so the measured width and the drawn glyph come from the
     * same typeface and flags.
     */
    private void apply(TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        if (baselineOffset != null) {
            // Added to, not set: a shift already on the paint from an enclosing span stays. The
            // function sees the paint with the icon typeface already applied.
            paint.baselineShift += baselineOffset.offset(paint);
        }
    }
}
