/*
 * A ClickableSpan that resolves its color once, in the constructor, from the theme attribute
 * primary_blue. Clicks are forwarded to an optional listener, which setClickListener and
 * setOnClickListener both store.
 */
package app.common.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.bikroy.R;

/**
 * A bold link in the theme's blue that calls its click listener (or an overriding onClick).
 */
public class ClickableLinkSpan extends ClickableSpan {
    private final int linkColor;
    private final boolean underline;
    private View.OnClickListener clickListener;

    public ClickableLinkSpan(Context context) {
        this(context, false);
    }

    public ClickableLinkSpan(Context context, boolean underline) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed, so value.data holds the color value
        // itself.
        context.getTheme().resolveAttribute(R.attr.primary_blue, value, true);
        this.linkColor = value.data;
        this.underline = underline;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        setClickListener(clickListener);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // If no listener has been set, a click does nothing.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(linkColor);
        paint.setUnderlineText(underline);
        // Fake bold is drawn over the text's own typeface. Underline is off when the one-argument
        // constructor is used.
        paint.setFakeBoldText(true);
    }
}
