package se.bratato.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bikroy.R;
import com.squareup.phrase.Phrase;

import java.util.Locale;
import java.util.Map;

import app.contactinfo.StyleableLookup;
import app.common.ui.SoftValueMap;
import app.resources.ResourceIds;

/**
 * Text view that is its own TransformationMethod. This makes upper-casing and the underline,
 * strikethrough and superscript spans apply to whatever text is displayed. When autoSize is on, it
 * also shrinks the text size to fit the width.
 */
public class BetterTextView extends AppCompatTextView implements TransformationMethod {

  /** The typeface cache. */
  protected static final Map typefaceCache = new SoftValueMap();

  /** All caps. */
  protected boolean allCaps = false;

  /** Upper case text by default. */
  protected boolean upperCaseDefault = false;

  /** Auto fit text. */
  protected boolean autoSize = false;

  /** Underline text. */
  protected boolean underline = false;

  /** The strikethrough. */
  protected boolean strikethrough = false;

  /** Superscript. */
  protected boolean superscript = false;

  /** indicates whether phrases will be parsed and formatted. */
  private boolean phraseEnabled;

  /** Minimum text size. */
  private final float minTextSizeValue = 2.0f;

  /** Maximum text size. */
  private float maxTextSize;

  /** Text size measure Paint */
  private Paint measurePaint;

  /** Last time the view was clicked. */
  private long lastClickTime;

  /** The Constant MIN_CLICK_INTERVAL. */
  private static final long MIN_CLICK_INTERVAL = 800;

  /**
   * Click event handler.
   *
   * @param listener the listener
   * @param view the view
   */
  private void safeClick(OnSafeClickListener listener, View view) {
    // Clicks closer than MIN_CLICK_INTERVAL (800 ms) to the last accepted click are dropped.
    // elapsedRealtime is monotonic and unaffected by wall-clock changes.
    if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL) {
      return;
    }
    // Only accepted clicks move the window. After an accepted click at 1000 ms, taps at 1500 and
    // 1700 are dropped and a tap at 1800 passes.
    lastClickTime = SystemClock.elapsedRealtime();
    listener.onSafeClick(view);
  }

  /**
   * Listener that is only invoked when the previous click is longer ago than
   * the minimum click interval.
   */
  public interface OnSafeClickListener {
    /**
     * On safe click.
     *
     * @param view the view
     */
    void onSafeClick(View view);
  }

  /**
   * Loads a typeface from a path.
   *
   * @param context the context.
   * @param path the path.
   * @return the typeface.
   */
  public static Typeface loadTypeface(Context context, String path) {

    Typeface retValue = null;

    // A null path yields null without touching the cache.
    if (path == null) {
      return retValue;
    }

    retValue = (Typeface) typefaceCache.get(path);

    // A miss loads the asset and caches it. A failed load is printed and returns null without
    // being cached, so the next call for that path tries again.
    if (retValue == null && !typefaceCache.containsKey(path)) {
      try {
        // Attempt to retrieve a typeface
        retValue = Typeface.createFromAsset(context.getAssets(), path);
        // Add to the cache
        typefaceCache.put(path, retValue);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return retValue;
  }

  /**
   * Instantiates a new better text view from a layout inflation.
   *
   * @param context the context.
   * @param attrs the attrs
   */
  public BetterTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Below API level 30, the View, TextView and textAppearance attributes are also applied
    // through TextAppearanceHelper before the custom attributes are read.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      TextAppearanceHelper.applyFromAttributes(this, attrs, 0);
    }

    // Runs after the helper so maxTextSize is captured from the final text size.
    applyAttributes(attrs, 0);
  }

  /**
   * Instantiates a new better text view imperatively. The onFinishInflate will
   * not be called.
   *
   * @param context the context.
   */
  public BetterTextView(Context context) {
    super(context);

    // Same as inflation but with a null attribute set, so only theme defaults apply.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      TextAppearanceHelper.applyFromAttributes(this, null, 0);
    }
    applyAttributes(null, 0);
  }

  /**
   * Apply the custom attributes.
   *
   * @param set the attributes.
   * @param defStyle the style.
   */
  private void applyAttributes(AttributeSet set, int defStyle) {

    String typefaceString = null;

    if (set != null) {

      // The numeric indices below are positions in ResourceIds.betterTextViewAttrs and must follow
      // that array's order.
      TypedArray ta =
          this.getContext()
              .obtainStyledAttributes(
                  set, ResourceIds.betterTextViewAttrs, 0, defStyle);

      // Upper case properties
      allCaps = ta.getBoolean(2, allCaps);
      upperCaseDefault = ta.getBoolean(4, upperCaseDefault);
      autoSize = ta.getBoolean(3, autoSize);

      // Compound drawables
      Drawable left = ta.getDrawable(6);
      Drawable top = ta.getDrawable(8);
      Drawable right = ta.getDrawable(7);
      Drawable bottom = ta.getDrawable(5);

      if (left != null
          || top != null
          || right != null
          || bottom != null) {
        this.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
      }

      // Bit 0 underlines, bit 1 strikes through and bit 2 superscripts, so 5 means underline plus
      // superscript. A negative value keeps the current flags.
      int flags = ta.getInt(0, 0);
      if (flags >= 0) {
        // Superscript
        superscript = ((flags >> 2) & 1) == 1;
        // Strikethrough
        strikethrough = ((flags >> 1) & 1) == 1;
        // Underline
        underline = (flags & 1) == 1;
      }

      // Custom typeface
      typefaceString = ta.getString(1);

      // This is read after super() has already called setText with the inflated text, so that text
      // was not phrase-formatted. Only later setText calls are.
      phraseEnabled = ta.getBoolean(9, false);

      // Release the typed array
      ta.recycle();
    }

    if (typefaceString != null) {

      // Load the typeface.
      this.setTypeface(BetterTextView.loadTypeface(getContext(), typefaceString));
    }

    // Installing this view as the transformation method is what makes getTransformation run on the
    // displayed text.
    this.setTransformationMethod(this);

    // A separate paint lets fitTextToWidth measure at trial sizes without changing the view's own
    // paint.
    measurePaint = new TextPaint();
    measurePaint.set(getPaint());
    // The size after all attributes are applied becomes the upper bound for auto size.
    this.maxTextSize = this.getTextSize();
  }

  /**
   * Gets the transformation.
   *
   * @param source the source
   * @param view the view
   * @return the transformation
   */
  @Override
  public CharSequence getTransformation(CharSequence source, View view) {

    // A null source is returned as null.
    if (source == null) {
      return null;
    }

    // Get locale
    Locale locale = getContext().getResources().getConfiguration().locale;

    // All caps use the configured locale, the default upper case the default locale
    if (allCaps) {
      // toString() drops any spans already on the source. Upper-casing can also change the length,
      // so the spans below use the length of the new string.
      source = source.toString().toUpperCase(locale);
    } else if (upperCaseDefault) {
      // Uses the JVM default locale, unlike allCaps.
      source = source.toString().toUpperCase();
    }

    // Check flags
    if (underline || strikethrough || superscript) {
      SpannableString spannedString = new SpannableString(source);
      if (underline) {
        spannedString.setSpan(new UnderlineSpan(), 0, source.length(), 0);
      }
      if (strikethrough) {
        spannedString.setSpan(new StrikethroughSpan(), 0, source.length(), 0);
      }
      if (superscript) {
        spannedString.setSpan(new SuperscriptSpan(), 0, source.length(), 0);
      }
      source = spannedString;
    }

    return source;
  }

  /**
   * Required by TransformationMethod. The transformation does not depend on focus.
   */
  @Override
  public void onFocusChanged(
      View view, CharSequence text, boolean focused, int direction, Rect previouslyFocusedRect) {
    // Focus changes do not affect the transformation
  }

  @Override
  public boolean isAllCaps() {
    return allCaps;
  }

  /**
   * Autofit the text on resize.
   *
   * @param width the width of the view.
   * @param height the height of the view.
   * @param oldWidth the old width of the view.
   * @param oldHeight the old height of the view.
   */
  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    // Refits only when the width actually changes, and never in the layout editor.
    if (isAutoSize() && width != oldWidth && !isInEditMode()) {
      fitTextToWidth(getTransformation(getText().toString(), this).toString(), width);
    }
  }

  /**
   * Measure the view.
   *
   * @param widthMeasureSpec the width spec.
   * @param heightMeasureSpec the height spec.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Each measure starts from the maximum size, so a size shrunk for an earlier, narrower width
    // does not stick.
    if (!isInEditMode()) {
      // Reset to the maximum text size
      this.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);

      // Begin normally
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // Shrink the text to fit the width
      if (isAutoSize()) {
        // For an UNSPECIFIED spec this size can be 0, in which case fitTextToWidth keeps the
        // maximum size.
        int boundedWidth = MeasureSpec.getSize(widthMeasureSpec);

        boolean sizingChanged = false;

        float newTextSize =
            fitTextToWidth(getTransformation(getText().toString(), this).toString(), boundedWidth);

        // Only a shrink needs a second pass, so the measured height follows the smaller text.
        sizingChanged = newTextSize < getMaxTextSize();

        // Layout sizing changed
        if (sizingChanged) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          // After a shrink, the width is forced to the spec size.
          setMeasuredDimension(boundedWidth, getMeasuredHeight());
        }
      }
    } else {
      // Layout editor previews skip auto size and measure as a plain TextView.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * On text change measurement.
   *
   * @param text the text.
   * @param start starting position of the text block.
   * @param lengthBefore previous portion of the text block.
   * @param lengthAfter the length after.
   */
  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    // Before the first layout getWidth() is 0, and the size is left unchanged.
    if (isAutoSize() && !isInEditMode()) {
      fitTextToWidth(getTransformation(text.toString(), this).toString(), getWidth());
    }
  }

  /**
   * Sets the all caps property.
   *
   * @param allCaps the all caps.
   */
  @Override
  public void setAllCaps(boolean allCaps) {
    // Not forwarded to super, because TextView.setAllCaps installs its own transformation method,
    // which would replace this view's getTransformation.
    this.allCaps = allCaps;
  }

  /**
   * Checks if is auto size.
   *
   * @return true, if is auto size.
   */
  public boolean isAutoSize() {
    return autoSize;
  }

  /**
   * Gets the max text size.
   *
   * @return the max text size
   */
  public float getMaxTextSize() {
    return maxTextSize;
  }

  /**
   * Sets the max text size.
   *
   * @param maxTextSize the new max text size
   */
  public void setMaxTextSize(float maxTextSize) {
    // Also overwritten by every setTextSize call.
    this.maxTextSize = maxTextSize;
  }

  /**
   * Gets the initially assigned min text size.
   *
   * @return the min text size.
   */
  public float getMinTextSize() {
    return minTextSizeValue;
  }

  /**
   * Fit the text to a desired width. This is determined by horizontal padding,
   * the left and right drawables and the finite width. The size is searched
   * between getMinTextSize and getMaxTextSize.
   *
   * @param text text to use for this measurement
   * @param finiteWidth the finite width
   * @return the final text size
   */
  private float fitTextToWidth(String text, int finiteWidth) {

    // With no usable width (not yet laid out, or UNSPECIFIED), the maximum is returned without
    // changing the text size.
    if (finiteWidth <= 0) {
      return getMaxTextSize();
    }

    // Add drawable widths
    int maxExtent = 0;

    // getCompoundDrawables returns left, top, right and bottom. Only the left and right drawables
    // take width from the text.
    Drawable[] rects = getCompoundDrawables();

    if (rects != null) {

      Drawable start = rects[0];

      if (start != null) {

        maxExtent += start.getMinimumWidth() + this.getCompoundDrawablePadding();
      }

      Drawable end = rects[2];

      if (end != null) {

        maxExtent += end.getMinimumWidth() + this.getCompoundDrawablePadding();
      }
    }

    float finalTextSize = 0;
    float minTextSize = getMinTextSize();
    float maxSize = getMaxTextSize();

    // Determine the maximum width of the text
    finiteWidth = finiteWidth - getPaddingLeft() - getPaddingRight() - maxExtent;

    // Copy the paint set
    measurePaint.set(getPaint());
    measurePaint.setTextSize(maxSize);

    // Example: a 300 px view with 16 px padding on each side and one 24 px drawable with 8 px
    // padding leaves 300 - 32 - 32 = 236 px for the text.
    float measuredWidth = measurePaint.measureText(text);

    // If the text at max size fits the available width
    if (measuredWidth <= finiteWidth) {

      // Text that fits at the maximum keeps it, and no search is done.
      finalTextSize = maxSize;
    } else {
      // Do not approximate below the minimum bound
      while ((maxSize - minTextSize) > 0.5f) {

        // Get a new size based on the maximum and minimum span
        float averageRange = (maxSize + minTextSize) / 2f;

        // Measure the middle of the range
        measurePaint.setTextSize(averageRange);

        // The binary search halves the range until it is at most 0.5 px. From 2 to 40 px that
        // takes 7 passes (38 down to about 0.3).
        measuredWidth = measurePaint.measureText(text);

        // If the mid-range is outside the range of the text
        if (measuredWidth >= finiteWidth) {
          // Take the new maximum
          maxSize = averageRange;
        } else {
          // Otherwise take the new minimum
          minTextSize = averageRange;
        }
      }

      // Take the minimum final size
      finalTextSize = minTextSize;
    }

    // The lower bound is the largest tried size that measured narrower than the width, or 2 px if
    // none did, so text can still overflow at the minimum. super is called to bypass the override,
    // so maxTextSize is not lowered to the fitted size.
    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);

    return finalTextSize;
  }

  /**
   * Sets the onsafe click listener.
   *
   * @param listener the new safe click listener
   */
  public void setOnSafeClickListener(final OnSafeClickListener listener) {
    // The lambda routes every click through the interval check and replaces any plain click
    // listener.
    this.setOnClickListener(v -> safeClick(listener, v));
  }

  /**
   * Override of setText to inject phrase translations.
   *
   * @param text the text.
   * @param type the type of the text.
   */
  @Override
  public void setText(CharSequence text, BufferType type) {

    // putOptional does not require each key to appear in the text, so text without placeholders
    // still formats.
    if (phraseEnabled && text != null) {
      // Create the Phrase.
      Phrase phrase = Phrase.from(text);

      // Apply all phrases that can be found within the specified text.
      Resources resources = this.getResources();
      phrase.putOptional("market", resources.getString(R.string.market));
      phrase.putOptional("market_delivers", resources.getString(R.string.market_delivers));
      phrase.putOptional("country", resources.getString(R.string.market_country));
      phrase.putOptional("app_name", resources.getString(R.string.app_name));
      phrase.putOptional("support_phone", resources.getString(R.string.support_phone));
      phrase.putOptional("support_email", resources.getString(R.string.support_email));

      super.setText(phrase.format(), type);
    } else {
      super.setText(text, type);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * android.widget.TextView#setTextAppearance(android.content.Context, int)
   */
  @Override
  public void setTextAppearance(Context context, int resid) {
    // The helper is applied before super. In the layout editor only super runs.
    if (!isInEditMode()) {
      TextAppearanceHelper.applyStyleResource(this, resid);
    }
    super.setTextAppearance(context, resid);
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);

    // Any explicit size becomes the new upper bound for auto size.
    setMaxTextSize(getTextSize());
  }

  /**
   * Static-only helper that copies View, TextView and TextAppearance attributes onto a TextView.
   */
  public abstract static class TextAppearanceHelper {

    public static void applyTextAppearance(
        TextView textView, TypedArray viewAttributes, TypedArray textViewAttributes) {

      // Get the text appearance
      int ap =
          textViewAttributes.getResourceId(
              StyleableLookup.getStyleableInt("TextView_textAppearance"), -1);

      TypedArray appearance = null;

      // -1 means no textAppearance attribute was set, so only the direct attributes are applied.
      if (ap != -1) {
        appearance = textView.getContext().obtainStyledAttributes(ap, StyleableLookup.getStyleableIntArray("TextAppearance"));
      }

      applyAttributes(textView, viewAttributes, textViewAttributes, appearance);

      if (appearance != null) {
        appearance.recycle();
      }
    }

    /**
     * Appearance values are read first and direct TextView attributes afterwards, so a direct
     * attribute overrides the same one from the appearance.
     */
    public static void applyAttributes(
        TextView textView,
        TypedArray viewAttributes,
        TypedArray textViewAttributes,
        TypedArray appearance) {
      // View attributes

      boolean focusable = textView.isFocusable();
      // Starts from the view's current state, so an unset View attribute leaves it unchanged.
      boolean clickable = textView.isClickable();
      boolean longClickable = textView.isLongClickable();

      // Text View attributes
      float shadowRadius = 0;
      float shadowDx = 0;
      float shadowDy = 0;
      int shadowColor = 0;

      // -1 marks size, typeface and style as unset.
      int textSize = -1;
      int typeFaceIx = -1;
      int styleIx = -1;

      ColorStateList textColor = null;
      ColorStateList hintTextColor = null;
      ColorStateList linkTextColor = null;
      int textColorHighlightColor = 0;

      int textLineSpacingExtra = 0;
      float textLineSpacingMultiplier = 1;

      if (appearance != null) {
        int count = appearance.getIndexCount();

        for (int i = 0; i < count; i++) {
          int attr = appearance.getIndex(i);

          if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColorHighlight")) {
            textColorHighlightColor =
                appearance.getColor(attr, textColorHighlightColor);
          } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColor")) {
            textColor = appearance.getColorStateList(attr);
          } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColorHint")) {
            hintTextColor = appearance.getColorStateList(attr);
          } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textColorLink")) {
            linkTextColor = appearance.getColorStateList(attr);
          } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textSize")) {
            textSize = appearance.getDimensionPixelSize(attr, textSize);
          } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_typeface")) {
            typeFaceIx = appearance.getInt(attr, -1);
          } else if (attr == StyleableLookup.getStyleableInt("TextAppearance_textStyle")) {
            styleIx = appearance.getInt(attr, -1);
          }
        }
      }

      if (textViewAttributes != null) {
        final int count = textViewAttributes.getIndexCount();

        for (int i = 0; i < count; i++) {
          final int attr = textViewAttributes.getIndex(i);

          if (attr == 0) {
            continue;
          }

          if (attr == StyleableLookup.getStyleableInt("TextView_gravity")) {
            textView.setGravity(textViewAttributes.getInt(attr, textView.getGravity()));
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textScaleX")) {
            textView.setTextScaleX(textViewAttributes.getFloat(attr, textView.getScaleX()));
          } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowColor")) {
            shadowColor = textViewAttributes.getInt(attr, 0);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowDx")) {
            shadowDx = textViewAttributes.getFloat(attr, 0);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowDy")) {
            shadowDy = textViewAttributes.getFloat(attr, 0);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_shadowRadius")) {
            shadowRadius = textViewAttributes.getFloat(attr, 0);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_enabled")) {
            textView.setEnabled(textViewAttributes.getBoolean(attr, textView.isEnabled()));
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textColorHighlight")) {
            textColorHighlightColor =
                textViewAttributes.getColor(attr, textColorHighlightColor);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textColor")) {
            textColor = textViewAttributes.getColorStateList(attr);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textColorHint")) {
            hintTextColor = textViewAttributes.getColorStateList(attr);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textColorLink")) {
            linkTextColor = textViewAttributes.getColorStateList(attr);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textSize")) {
            textSize = textViewAttributes.getDimensionPixelSize(attr, textSize);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_typeface")) {
            typeFaceIx = textViewAttributes.getInt(attr, typeFaceIx);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textStyle")) {
            styleIx = textViewAttributes.getInt(attr, styleIx);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_lineSpacingExtra")) {
            textLineSpacingExtra =
                textViewAttributes.getDimensionPixelSize(attr, textLineSpacingExtra);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_lineSpacingMultiplier")) {
            textLineSpacingMultiplier =
                textViewAttributes.getFloat(attr, textLineSpacingMultiplier);
          } else if (attr == StyleableLookup.getStyleableInt("TextView_textAllCaps")) {
            textView.setAllCaps(textViewAttributes.getBoolean(attr, false));
          } else if (attr == StyleableLookup.getStyleableInt("TextView_text")) {
            textView.setText(textViewAttributes.getText(attr));
          }
        }
      }

      // View attributes
      if (viewAttributes != null) {
        final int count = viewAttributes.getIndexCount();

        for (int i = 0; i < count; i++) {
          final int attr = viewAttributes.getIndex(i);

          if (attr == 0) {
            continue;
          }

          if (attr == StyleableLookup.getStyleableInt("View_focusable")) {
            focusable = viewAttributes.getBoolean(attr, focusable);
          } else if (attr == StyleableLookup.getStyleableInt("View_clickable")) {
            clickable = viewAttributes.getBoolean(attr, clickable);
          } else if (attr == StyleableLookup.getStyleableInt("View_longClickable")) {
            longClickable = viewAttributes.getBoolean(attr, longClickable);
          }
        }
      }

      // Apply only if a appearance or a text appearance are specified
      if (appearance != null || textViewAttributes != null) {

        if (textColor != null) {
          textView.setTextColor(textColor);
        }

        if (hintTextColor != null) {
          textView.setHintTextColor(hintTextColor);
        }

        if (linkTextColor != null) {
          textView.setLinkTextColor(linkTextColor);
        }

        // A highlight color of 0 is treated as unset and never applied.
        if (textColorHighlightColor != 0) {
          textView.setHighlightColor(textColorHighlightColor);
        }

        // Size is in pixels
        if (textSize >= 0) {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        Typeface tf = null;
        // Values 1 to 3 map to the platform families. Any other value leaves the typeface
        // unchanged.
        switch (typeFaceIx) {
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

        // Only update the typeface if set
        if (tf != null) {
          textView.setTypeface(tf, styleIx);
        }
      }

      // Shadow and line spacing come only from the text view attributes
      if (textViewAttributes != null) {
        // The shadow is set only with a nonzero color. Line spacing is always reset, to 0 extra
        // and 1x when unset.
        if (shadowColor != 0) {
          textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        textView.setLineSpacing(textLineSpacingExtra, textLineSpacingMultiplier);
      }

      // Apply the view attributes if present
      if (viewAttributes != null) {
        // Only applied with a View attribute set. Otherwise focusable, clickable and
        // long-clickable are untouched.
        textView.setFocusable(focusable);
        textView.setClickable(clickable);
        textView.setLongClickable(longClickable);
      }
    }

    /**
     * attrs may be null, in which case only defStyle and the theme supply values.
     */
    public static void applyFromAttributes(TextView textView, AttributeSet attrs, int defStyle) {
      TypedArray viewAttributes =
          textView.getContext().getTheme().obtainStyledAttributes(attrs, StyleableLookup.getStyleableIntArray("View"), 0, defStyle);

      TypedArray textViewAttributes =
          textView
              .getContext()
              .getTheme()
              .obtainStyledAttributes(attrs, StyleableLookup.getStyleableIntArray("TextView"), 0, defStyle);

      // Apply the attributes, including the text appearance if one is set
      applyTextAppearance(textView, viewAttributes, textViewAttributes);

      viewAttributes.recycle();

      textViewAttributes.recycle();
    }

    /**
     * A null attribute set with resid as the default style reads values only from that style and
     * the theme.
     */
    public static void applyStyleResource(TextView textView, int resid) {
      TypedArray viewAttributes =
          textView.getContext().getTheme().obtainStyledAttributes(null, StyleableLookup.getStyleableIntArray("View"), 0, resid);

      TypedArray textViewAttributes =
          textView
              .getContext()
              .getTheme()
              .obtainStyledAttributes(null, StyleableLookup.getStyleableIntArray("TextView"), 0, resid);

      TypedArray appearance =
          textView.getContext().getTheme().obtainStyledAttributes(null, StyleableLookup.getStyleableIntArray("TextAppearance"), 0, resid);

      applyAttributes(textView, viewAttributes, textViewAttributes, appearance);

      viewAttributes.recycle();

      textViewAttributes.recycle();

      appearance.recycle();
    }
  }
}
