/*
 * Keeps a focus flag that callers set by hand instead of real view focus: setHasFocus stores it
 * for hasFocus and calls the one listener held here, which is never handed to LinearLayout.
 */
package se.bratato.widget.adform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MoneyValueContainer extends LinearLayout {
    private View.OnFocusChangeListener focusChangeListener;
    private boolean focused;

    public MoneyValueContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasFocus() {
        return focused;
    }

    public void setHasFocus(boolean hasFocus) {
        focused = hasFocus;
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, hasFocus);
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }
}
