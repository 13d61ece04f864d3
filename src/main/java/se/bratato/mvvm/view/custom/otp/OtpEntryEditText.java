/*
 * An edit text that draws the entered digits itself, one per cell along a row of underlines. Its
 * onDraw doesn't call super, so the default text is not drawn, and the cursor is off. maxLength
 * sets the cell count, the input length filter and the measured width together. charWidth sets
 * each cell's width, with a gap of a quarter of it between cells. Every text change goes to the
 * listener with a flag telling whether the text has reached maxLength, and setError turns all
 * underlines red until it is cleared.
 */
package se.bratato.mvvm.view.custom.otp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text for a one-time code: the digits are drawn in a row of underlined cells, one per
 * expected digit. The listener hears the text on every change and whether all digits are entered.
 */
public class OtpEntryEditText extends AppCompatEditText {

    public interface OnOtpEnteredListener {
        void onOtpEntered(String text, boolean isComplete);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Default cell count; the constructor's setMaxLength call applies it to the input filter.
     */
    private int maxLength = 4;
    /**
     * Cell width in pixels: 40 dp unless setCharWidthDp changes it.
     */
    private float charWidth;
    private boolean error;
    private OnOtpEnteredListener listener;

    public OtpEntryEditText(Context context) {
        this(context, null);
    }

    public OtpEntryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OtpEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        charWidth = 40 * density;
        linePaint.setStrokeWidth(2 * density);
        // Replaces the default edit text background, so only the cell lines show.
        setBackground(new ColorDrawable(Color.TRANSPARENT));
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setTextIsSelectable(false);
        // Returning false from onCreateActionMode keeps the copy and paste action mode from
        // opening.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        setMaxLength(maxLength);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onOtpEntered(s.toString(), s.length() == maxLength);
                }
            }
        });
    }

    /**
     * setFilters replaces any other input filters set earlier. A relayout follows because the
     * width depends on the cell count.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        requestLayout();
        invalidate();
    }

    public void setCharWidthDp(float widthDp) {
        this.charWidth = widthDp * getResources().getDisplayMetrics().density;
        requestLayout();
        invalidate();
    }

    public void setOnOtpEnteredListener(OnOtpEnteredListener listener) {
        this.listener = listener;
    }

    public void setError(boolean error) {
        this.error = error;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, 4 cells of 40 dp at density 2 need 4×80 + 3×20 = 380 px plus padding.
        // resolveSize respects the parent's limit, and the height stays as super measured it.
        float space = charWidth / 4;
        int desired = (int) (maxLength * charWidth + (maxLength - 1) * space) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desired, widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float space = charWidth / 4;
        float total = maxLength * charWidth + (maxLength - 1) * space;
        // The row is centred in the actual width, which may differ from the desired one.
        float startX = (getWidth() - total) / 2f;
        float bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText() == null ? "" : getText();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text sits three line widths above the underline, lifted by the font descent so that
        // descenders clear it.
        float baseline = bottom - linePaint.getStrokeWidth() * 3 - textPaint.descent();
        for (int i = 0; i < maxLength; i++) {
            float left = startX + i * (charWidth + space);
            boolean filled = i < text.length();
            // An error turns every line red. Otherwise, filled cells and the next empty cell are
            // dark and the rest are light; for example, with "12" out of 4, cells 0 to 2 are dark
            // and cell 3 is light.
            linePaint.setColor(error ? Color.RED : filled || i == text.length() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawLine(left, bottom, left + charWidth, bottom, linePaint);
            if (filled) {
                // Draws only character i, centred in its cell.
                canvas.drawText(text, i, i + 1, left + charWidth / 2, baseline, textPaint);
            }
        }
    }
}
