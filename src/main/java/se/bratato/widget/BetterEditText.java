/*
 * Extends an edit text with a loadable font and text size that shrinks to fit the width. It also
 * installs password masking whenever the input type variation is a text or web password. Below
 * platform level 30, the constructor first lets the nested helper apply the standard View,
 * TextView and text appearance attributes from XML. It then reads the custom attributes and takes
 * the auto-fit ceiling from the resulting text size. Measure, size and text-change callbacks share
 * one bisection on a private paint copy that measures the text as typed and writes the result in
 * pixels.
 */
package se.bratato.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.contactinfo.StyleableLookup;
import app.resources.ResourceIds;

/**
 * {@code EditText} with custom font, password masking and auto-fitting text size.
 */
public class BetterEditText
        extends AppCompatEditText {

    /**
     * Filled from index 3 of the custom attribute array; while false, onMeasure, onSizeChanged and
     * onTextChanged never change the text size.
     */
    private boolean autoFit = false;
    /**
     * Ceiling of the fit search in pixels, taken from the text size once initAttributes has
     * applied the font.
     */
    private float maxTextSize;
    /**
     * Floor in pixels; if no tried size fits, the text ends at this size.
     */
    private float minTextSize = 2.0f;
    /**
     * Measuring copy of the view's paint, so trial sizes never alter what is drawn.
     */
    private Paint paint;


    public BetterEditText(Context context, AttributeSet attrs) {
        // In the layout editor the constructor stops after this call, leaving paint null,
        // maxTextSize 0 and autoFit false.
        super(context, attrs);

        // Don't do cool shit in the IDE
        if (isInEditMode()) return;

        // Apply the XML attributes and styles ourselves on older platforms
        if (Build.VERSION.SDK_INT < 30) {
            // Must precede initAttributes so any XML text size is already in place when
            // maxTextSize is captured.
            TextAppearanceHelper.applyAttributeSet(BetterEditText.this, attrs, 0);
        }

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        String font = null;

        // Steal the custom XML attributes
        if (attrs != null) {
            // Only index 1, the font, and index 3, the auto-fit flag, are read here; no all-caps
            // flag is taken.
            TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.attrIds33, 0, 0);
            autoFit = a.getBoolean(3, autoFit);
            font = a.getString(1);
            a.recycle();
        }

        // Apply custom font
        if (font != null) {
            setTypeface(BetterTextView.loadTypeface(getContext(), font));
        } else {
            // Without a font attribute the default typeface is set, replacing any typeface the
            // helper applied from XML.
            setTypeface(Typeface.DEFAULT);
        }

        // Add masking transformation if in password mode
        if ((getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD || (getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            // Example: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is 0x81; masked with
            // TYPE_MASK_VARIATION (0xff0) it gives 0x80, the password variation, so masking is
            // installed.
            setTransformationMethod(new PasswordTransformationMethod());
        }

        // Create Paint and get original text size for auto fitting
        paint = new TextPaint();

        // Copied after the typeface call, so measurement starts from the chosen font.
        paint.set(getPaint());
        maxTextSize = getTextSize();
    }

    /**
     * Finds by halving the largest size between minTextSize and maxTextSize at which the text fits
     * the width minus horizontal padding, and applies it in pixels. For bounds 2 and 40, if the
     * text is too wide at 21, max becomes 21 and 11.5 is tried next, continuing until the range is
     * half a pixel or less.
     */
    private void fitTextToWidth(final String text, final int availableWidth) {
        // Before the first layout the width is 0, so the current size is kept.
        if (availableWidth <= 0) {
            return;
        }

        // Padding larger than the width makes this negative, so every trial fails and minTextSize
        // results.
        final int textAvailableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
        float max = getMaxTextSize();
        float min = getMinTextSize();
        float mid;

        // Synced from the view on each call so the current typeface and style are measured; the
        // loop then varies only the size.
        paint.set(getPaint());

        // Binary search for the largest text size that fits
        while ((max - min) > 0.5f) {
            mid = (min + max) / 2;
            paint.setTextSize(mid);

            // Measures the text as typed, not as a transformation displays it; a width exactly
            // equal to the room counts as too wide.
            if (paint.measureText(text) >= textAvailableWidth) {
                max = mid;
            } else {
                min = mid;
            }
        }

        // Sets min, the largest size known to fit or the floor, never a size that failed.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isAutoFit()) {
            // Takes the spec size in every mode and keeps the height the superclass measured.
            final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int availableHeight = getMeasuredHeight();

            // Use the full width offered by the parent view
            fitTextToWidth(getText().toString(), availableWidth);

            // The view then claims the whole offered width.
            setMeasuredDimension(availableWidth, availableHeight);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Refits only when the width changes; a height change alone does nothing.
        if (isAutoFit() && width != oldWidth) {
            fitTextToWidth(getText().toString(), width);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (isAutoFit()) {
            // getWidth is 0 before layout, so early text is fitted later during measurement.
            fitTextToWidth(text.toString(), getWidth());
        }
    }

    public void setAutoFit(boolean autoFit) {
        // No refit happens here; the flag is read on the next measure, width change or text
        // change.
        this.autoFit = autoFit;
    }

    public void setFont(String path) {
        // Unlike initAttributes, no default typeface is applied here; the loader's result is set
        // directly.
        setTypeface(BetterTextView.loadTypeface(getContext(), path));
    }

    @Override
    public void setInputType(int type) {
        // The superclass runs first, then masking is added for text or web password variations;
        // this override only adds masking and never removes it.
        super.setInputType(type);

        if ((type & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD || (type & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            setTransformationMethod(new PasswordTransformationMethod());
        }
    }

    public void setMaxTextSize(float max) {
        // Takes effect on the next fit; values within half a pixel above minTextSize skip the loop
        // and yield minTextSize.
        maxTextSize = max;
    }

    public void setMinTextSize(float min) {
        minTextSize = min;
    }

    @Override
    public void setTextAppearance(Context context, int id) {
        // The context argument is not used; the style resolves against the view's own theme.
        TextAppearanceHelper.applyStyleResource(BetterEditText.this, id);
    }


    public void setFont(int resource) {
        // The string resource's value goes to the same loader as setFont(String).
        setTypeface(BetterTextView.loadTypeface(getContext(), getContext().getString(resource)));
    }


    /**
     * Static methods with no shared state that read View, TextView and TextAppearance attribute
     * arrays and push their values onto a given TextView.
     */
    public abstract static class TextAppearanceHelper {

        public static final void applyTextAppearance(final TextView view, final TypedArray attrsView, final TypedArray attrsTextView) {
            TypedArray attrsTextAppearance = null;

            // Apply style from style
            int ta = attrsTextView.getResourceId(StyleableLookup.getStyleableInt("TextView_textAppearance"), -1);

            // A result of -1 means no textAppearance reference; attrsTextView is dereferenced
            // without a check, so callers must pass it.
            if (ta != -1) {
                attrsTextAppearance = view.getContext().obtainStyledAttributes(ta, StyleableLookup.getStyleableIntArray("TextAppearance"));
            }

            // Apply attributes from these sources
            applyAttributes(view, attrsView, attrsTextView, attrsTextAppearance);

            // Clean up
            if (attrsTextAppearance != null) {
                // Recycled here because this method obtained it; the caller owns the other two
                // arrays.
                attrsTextAppearance.recycle();
            }
        }

        /**
         * Applies attributes from all of the sources to the view.
         */
        public static final void applyAttributes(final TextView view, final TypedArray attrsView, final TypedArray attrsTextView, final TypedArray attrsTextAppearance) {
            // Reading order is appearance, TextView, View, so a TextView value replaces an
            // appearance value for the same setting; for example an appearance text color followed
            // by a TextView text color applies the TextView one. Focus and click flags start from
            // the view's current state.
            boolean focusable = view.isFocusable();
            boolean clickable = view.isClickable();
            boolean longClickable = view.isLongClickable();
            float shadowRadius = 0.0f;
            float dx = 0.0f;
            float dy = 0.0f;
            int shadowColor = 0;
            float lineSpacingMultiplier = 1.0f;
            int lineSpacingExtra = 0;
            ColorStateList textColor = null;
            ColorStateList textColorHint = null;
            ColorStateList textColorLink = null;
            int textSize = -1;
            int typeface = -1;
            int textStyle = -1;
            int textColorHighlight = 0;

            // Apply from style
            if (attrsTextAppearance != null) {
                final int count = attrsTextAppearance.getIndexCount();
                for (int x = 0; x < count; ++x) {
                    // Only attributes that carry a value are listed by getIndex, so the defaults
                    // above survive for unset ones.
                    final int attr = attrsTextAppearance.getIndex(x);

                    if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColorHighlight")) {
                        textColorHighlight = attrsTextAppearance.getColor(attr, textColorHighlight);
                    } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColor")) {
                        textColor = attrsTextAppearance.getColorStateList(attr);
                    } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColorHint")) {
                        textColorHint = attrsTextAppearance.getColorStateList(attr);
                    } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColorLink")) {
                        textColorLink = attrsTextAppearance.getColorStateList(attr);
                    } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textSize")) {
                        textSize = attrsTextAppearance.getDimensionPixelSize(attr, textSize);
                    } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_typeface")) {
                        typeface = attrsTextAppearance.getInt(attr, -1);
                    } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textStyle")) {
                        textStyle = attrsTextAppearance.getInt(attr, -1);
                    }
                }
            }

            // Apply from TextView
            if (attrsTextView != null) {
                final int count = attrsTextView.getIndexCount();
                for (int x = 0; x < count; ++x) {
                    final int attr = attrsTextView.getIndex(x);

                    // An index of 0 is skipped before matching, here and in the View loop.
                    if (attr == 0) {
                        continue;
                    }

                    if (attr == StyleableLookup.getStyleableInt("TextView_gravity")) {
                        view.setGravity(attrsTextView.getInt(attr, view.getGravity()));
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textScaleX")) {
                        float scaleX = attrsTextView.getFloat(attr, view.getScaleX());
                        view.setTextScaleX(scaleX);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowColor")) {
                        shadowColor = attrsTextView.getInt(attr, 0);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowDx")) {
                        dx = attrsTextView.getFloat(attr, 0.0f);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowDy")) {
                        dy = attrsTextView.getFloat(attr, 0.0f);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowRadius")) {
                        shadowRadius = attrsTextView.getFloat(attr, 0.0f);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_enabled")) {
                        view.setEnabled(attrsTextView.getBoolean(attr, view.isEnabled()));
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textColorHighlight")) {
                        textColorHighlight = attrsTextView.getColor(attr, textColorHighlight);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textColor")) {
                        textColor = attrsTextView.getColorStateList(attr);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textColorHint")) {
                        textColorHint = attrsTextView.getColorStateList(attr);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textColorLink")) {
                        textColorLink = attrsTextView.getColorStateList(attr);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textSize")) {
                        textSize = attrsTextView.getDimensionPixelSize(attr, textSize);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_typeface")) {
                        typeface = attrsTextView.getInt(attr, typeface);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textStyle")) {
                        textStyle = attrsTextView.getInt(attr, textStyle);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_lineSpacingExtra")) {
                        lineSpacingExtra = attrsTextView.getDimensionPixelSize(attr, lineSpacingExtra);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_lineSpacingMultiplier")) {
                        lineSpacingMultiplier = attrsTextView.getFloat(attr, lineSpacingMultiplier);
                    } else if (attr == StyleableLookup.getStyleableInt("TextView_textAllCaps")) {
                        // On a plain TextView this calls the platform setAllCaps.
                        view.setAllCaps(attrsTextView.getBoolean(attr, false));
                    }
                }
            }

            // Apply from View
            if (attrsView != null) {
                final int count = attrsView.getIndexCount();
                for (int x = 0; x < count; ++x) {
                    final int attr = attrsView.getIndex(x);

                    if (attr == 0) {
                        continue;
                    }

                    if (attr == StyleableLookup.getStyleableInt("View_focusable")) {
                        focusable = attrsView.getBoolean(attr, focusable);
                    } else if (attr == StyleableLookup.getStyleableInt("View_clickable")) {
                        clickable = attrsView.getBoolean(attr, clickable);
                    } else if (attr == StyleableLookup.getStyleableInt("View_longClickable")) {
                        longClickable = attrsView.getBoolean(attr, longClickable);
                    }
                }
            }

            // Finish the painting
            if (attrsTextAppearance != null || attrsTextView != null) {
                // Skipped when neither an appearance nor a TextView array was given; a highlight
                // color of 0 is treated as unset.
                if (textColor != null) {
                    view.setTextColor(textColor);
                }

                if (textColorHint != null) {
                    view.setHintTextColor(textColorHint);
                }

                if (textColorLink != null) {
                    view.setLinkTextColor(textColorLink);
                }

                if (textColorHighlight != 0) {
                    view.setHighlightColor(textColorHighlight);
                }

                if (textSize >= 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                Typeface tf = null;
                // Codes 1, 2 and 3 select sans serif, serif and monospace; other codes leave tf
                // null, so textStyle is not applied.
                switch (typeface) {
                    case 1:
                        tf = Typeface.SANS_SERIF;
                        break;

                    case 2:
                        tf = Typeface.SERIF;
                        break;

                    case 3:
                        tf = Typeface.MONOSPACE;
                        break;
                }

                if (tf != null) {
                    view.setTypeface(tf, textStyle);
                }
            }

            // Finish up TextView
            if (attrsTextView != null) {
                if (shadowColor != 0) {
                    view.setShadowLayer(shadowRadius, dx, dy, shadowColor);
                }

                // Written whenever a TextView array exists, so missing spacing attributes reset
                // spacing to 0 extra and multiplier 1.
                view.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }

            // Finish up View
            if (attrsView != null) {
                // Always written back, using the values seeded from the view when nothing
                // overrides them.
                view.setFocusable(focusable);
                view.setClickable(clickable);
                view.setLongClickable(longClickable);
            }
        }

        public static final void applyAttributeSet(final TextView view, final AttributeSet attrSet, final int defStyle) {
            // defStyle acts as the default style resource; the constructor passes 0, so only XML
            // and theme values apply.
            final TypedArray attrsView = view.getContext().getTheme().obtainStyledAttributes(attrSet, StyleableLookup.getStyleableIntArray("View"), 0, defStyle);
            final TypedArray attrsTextView = view.getContext().getTheme().obtainStyledAttributes(attrSet, StyleableLookup.getStyleableIntArray("TextView"), 0, defStyle);

            applyTextAppearance(view, attrsView, attrsTextView);

            attrsView.recycle();
            attrsTextView.recycle();
        }

        public static final void applyStyleResource(final TextView view, final int resourceId) {
            // With a null attribute set, all values come from the style resource and the theme,
            // including the TextAppearance attributes taken directly from that style.
            final TypedArray attrsView = view.getContext().getTheme().obtainStyledAttributes(null, StyleableLookup.getStyleableIntArray("View"), 0, resourceId);
            final TypedArray attrsTextView = view.getContext().getTheme().obtainStyledAttributes(null, StyleableLookup.getStyleableIntArray("TextView"), 0, resourceId);
            final TypedArray attrsTextAppearance = view.getContext().getTheme().obtainStyledAttributes(null, StyleableLookup.getStyleableIntArray("TextAppearance"), 0, resourceId);

            applyAttributes(view, attrsView, attrsTextView, attrsTextAppearance);

            attrsView.recycle();
            attrsTextView.recycle();
            attrsTextAppearance.recycle();
        }
    }
}
