/*
 * Draws a drawable as an inline span inside text, shifted vertically to line up with the text's
 * font metrics. The span width comes from the drawable's bounds. getSize copies the paint's font
 * metrics so the line height stays that of the text. A weak reference lets getSize and draw reuse
 * one drawable instance while it is alive.
 */
package app.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class DrawableImageSpan extends ImageSpan {

    /**
     * Weak so the drawable can be garbage-collected. getCachedDrawable reloads it through
     * getDrawable whenever the referent has been cleared or was never set.
     */
    private WeakReference cachedDrawable;

    public DrawableImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    private Drawable getCachedDrawable() {
        Drawable cachedUnwrappedDrawable = cachedDrawable != null ? (Drawable)cachedDrawable.get() : null;
        if (cachedUnwrappedDrawable == null) {
            cachedUnwrappedDrawable = getDrawable();
            cachedDrawable = new WeakReference(cachedUnwrappedDrawable);
        }
        return cachedUnwrappedDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();

        int transY;

        final int drawableHeight = drawable.getIntrinsicHeight();
        final int textAscent = paint.getFontMetricsInt().ascent;
        final int textDescent = paint.getFontMetricsInt().descent;
        // Starts from the line bottom minus the drawable's height in its bounds, then adds half
        // the difference between the drawable and the text's ascent-to-descent span. Example:
        // height 40, ascent -30, descent 8 gives (40 - 8 - 30) / 2 = 1 with integer truncation.
        transY = bottom
            - drawable.getBounds().bottom
            + (drawableHeight - textDescent + textAscent) / 2; // Center vertically

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getCachedDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        // The width is the right edge of the drawable's current bounds, so it depends on those
        // bounds being set before layout asks for the size.
        return rect.right;
    }
}
