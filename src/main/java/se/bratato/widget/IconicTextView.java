/*
 * Shows an icon glyph, drawn in an icon font through IconSpan, before or after the text, and puts
 * the text itself in a sans-serif span. The caller's text is kept in `text`, apart from the
 * combined string on screen, and getText returns it. A TextWatcher records each edit into `text`
 * and rebuilds the display. updateText detaches the watcher around its own setText so the rebuild
 * does not feed back into it. All-caps is done by a custom transformation that uppercases the text
 * but leaves the icon glyph as it is.
 */
package se.bratato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.contactinfo.StyleableLookup;

import java.util.Locale;

import app.resources.ResourceIds;

import span.IconSpan;

import app.common.ui.FontCache;

public class IconicTextView extends TextView {

    private SpannableString iconText = null;
    private CharSequence text = null;
    private TextWatcher textWatcher;
    private boolean iconOnRight = false;

    public IconicTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(final AttributeSet attrs, final int defStyle) {
        // Captures any text set from XML before the watcher is installed.
        text = super.getText();

        // In the layout editor preview, the watcher, attributes and icon are skipped and only the
        // plain text shows.
        if (isInEditMode()) {
            return;
        }

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                text = s;
                updateText();
            }
        };

        String fontName = null;

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.IconicTextView, 0, defStyle);
            fontName = a.getString(0);

            // An integer attribute value of 1 puts the icon after the text; any other value, or
            // none, keeps it before.
            if (a.getInteger(1, 0) == 1) {
                iconOnRight = true;
            }

            a.recycle();
        }

        // textAllCaps is read from the theme's TextAppearance styleable, whose arrays and index
        // are looked up by name at runtime.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                StyleableLookup.getStyleableIntArray("TextAppearance"), 0, defStyle);

        boolean allCaps = false;
        if (a != null) {
            final int n = a.getIndexCount();

            for (int i = 0; i < n; i++) {
                final int attr = a.getIndex(i);
                if (attr == StyleableLookup.getStyleableInt("TextAppearance_textAllCaps")) {
                    allCaps = a.getBoolean(attr, false);
                }
            }
        }

        // Turns platform all-caps off so only UpperCaseTransformation decides casing; the platform
        // transformation would uppercase the icon characters too.
        super.setAllCaps(false);

        if (allCaps) {
            // Calls the override below, which installs UpperCaseTransformation and rebuilds the
            // text.
            setAllCaps(true);
        }

        addTextChangedListener(textWatcher);

        setIcon(fontName);
    }

    private static int iconBaselineOffset(final TextPaint paint) {
        // Shifts the icon baseline by an eighth of the font ascent
        return -(int) (paint.ascent() / 8);
    }

    /**
     * Builds icon, then a space only when both the icon and the text are present, then the text.
     * With empty text the result is the icon alone; with no icon it is the text alone.
     */
    private CharSequence getCombinedTextIconLeft() {
        final SpannableStringBuilder mergedString = new SpannableStringBuilder();
        if (iconText != null) {
            mergedString.append(iconText);
        }

        if (iconText != null && text != null && text.length() > 0) {
            mergedString.append(" ");
        }

        if (text != null && text.length() > 0) {
            final SpannableString textSpan = new SpannableString(text);
            textSpan.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mergedString.append(textSpan);
        }

        return mergedString;
    }

    /**
     * Mirror of the left layout: text, optional space, then icon.
     */
    private CharSequence getCombinedTextIconRight() {
        final SpannableStringBuilder mergedString = new SpannableStringBuilder();

        if (text != null && text.length() > 0) {
            final SpannableString textSpan = new SpannableString(text);
            textSpan.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mergedString.append(textSpan);
        }

        if (iconText != null && text != null && text.length() > 0) {
            mergedString.append(" ");
        }

        if (iconText != null) {
            mergedString.append(iconText);
        }

        return mergedString;
    }

    private void updateText() {
        // Skips the rebuild when the stored text already starts with the icon and a space, so the
        // icon is not put in front a second time.
        if (text != null && iconText != null && text.toString().startsWith(iconText.toString() + " ")) {
            return;
        }

        // Without detaching, this setText would fire afterTextChanged, overwrite `text` with the
        // combined string and rebuild again.
        removeTextChangedListener(textWatcher);
        setText(iconOnRight ? getCombinedTextIconRight() : getCombinedTextIconLeft());
        addTextChangedListener(textWatcher);
    }

    public IconicTextView setIcon(final String icon) {
        // Null or empty clears the stored icon without rebuilding the text already on screen.
        if (!TextUtils.isEmpty(icon)) {
            final SpannableString spannable = new SpannableString(icon);
            // The icon font is loaded through FontCache by its asset file name.
            final Typeface iconFont = FontCache.loadTypeface(getContext(), "icon_fonts.ttf");
            final IconSpan pseudoIconSpan = new IconSpan(iconFont, IconicTextView::iconBaselineOffset);
            spannable.setSpan(pseudoIconSpan, 0, icon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            iconText = spannable;
            updateText();
        } else {
            iconText = null;
        }

        return this;
    }

    public CharSequence getIcon() {
        return iconText;
    }

    @Override
    public CharSequence getText() {
        // Returns the caller's text, not the on-screen string with the icon.
        return text;
    }

    @Override
    public void setAllCaps(final boolean allCaps) {
        if (allCaps) {
            setTransformationMethod(new UpperCaseTransformation(getContext()));
        } else {
            setTransformationMethod(null);
        }

        updateText();
    }

    /**
     * Uppercases with the locale from the resource configuration.
     */
    private class UpperCaseTransformation implements TransformationMethod {

        private final Locale locale;

        public UpperCaseTransformation(final Context context) {
            this.locale = context.getResources().getConfiguration().locale;
        }

        @Override
        public CharSequence getTransformation(final CharSequence source, final View view) {
            if (source == null) {
                return null;
            }

            final String sourceString = source.toString();

            // When the shown text starts with the icon and carries spans, the icon part is kept as
            // it is and only the rest is uppercased. The spans are copied over so the icon span
            // and the sans-serif span survive.
            if (iconText != null && sourceString.startsWith(iconText.toString()) && source instanceof Spanned) {
                final SpannableString result = new SpannableString(iconText.toString()
                        + sourceString.substring(iconText.length()).toUpperCase(locale));
                TextUtils.copySpansFrom((Spanned) source, 0, source.length(), null, result, 0);
                return result;
            }

            // Otherwise a plain uppercase String is returned, so any spans are dropped.
            return sourceString.toUpperCase(locale);
        }

        @Override
        public void onFocusChanged(final View view, final CharSequence source, final boolean focused, final int direction,
                                   final Rect prevFocus) {
        }
    }
}
