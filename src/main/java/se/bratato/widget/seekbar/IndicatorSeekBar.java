/*
 * Draws one dot per label on a horizontal line, with the label under each dot. setAdapter copies
 * the labels and triggers a new layout, while setProgress only redraws. onMeasure sizes the height
 * for one dot over one line of text, and onDraw splits the width into equal slots and colours each
 * segment, dot and label by comparing its index with progress.
 */
package se.bratato.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A step indicator: one dot per label on a line, the dots up to the current progress (a step index)
 * filled, with the labels below them.
 */
public class IndicatorSeekBar extends View {
    private final List<String> labels = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor;
    private final int inactiveColor = Color.LTGRAY;
    private final float dotRadius;
    private int progress;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes given in dp are scaled by the display density, so at density 2 the dot radius is
        // 12 px and the line is 4 px wide.
        dotRadius = 6 * density;
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        TypedValue value = new TypedValue();
        // Uses the theme's accent colour when the theme defines one, else dark grey.
        activeColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : Color.DKGRAY;
    }

    public void setAdapter(List<String> labels) {
        this.labels.clear();
        if (labels != null) {
            this.labels.addAll(labels);
        }
        requestLayout();
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textHeight = textPaint.descent() - textPaint.ascent();
        int desired = (int) (dotRadius * 2 + textHeight * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = labels.size();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each label gets an equal slot with its dot at the slot's centre: 4 labels over 400 px
        // give a step of 100 and dots at 50, 150, 250 and 350 px from the left padding.
        float step = width / count;
        float lineY = getPaddingTop() + dotRadius;
        float textY = lineY + dotRadius - textPaint.ascent() + dotRadius / 2;
        for (int i = 0; i < count; i++) {
            float x = left + step * i + step / 2;
            if (i < count - 1) {
                // With progress 1, only the segment from dot 0 to dot 1 is filled, dots 0 and 1
                // are filled and label 1 is black. Progress is not clamped, so a negative value
                // fills nothing.
                linePaint.setColor(i < progress ? activeColor : inactiveColor);
                canvas.drawLine(x, lineY, x + step, lineY, linePaint);
            }
            dotPaint.setColor(i <= progress ? activeColor : inactiveColor);
            canvas.drawCircle(x, lineY, dotRadius, dotPaint);
            textPaint.setColor(i == progress ? Color.BLACK : Color.GRAY);
            canvas.drawText(labels.get(i), x, textY, textPaint);
        }
    }
}
