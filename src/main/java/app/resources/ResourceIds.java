package app.resources;

import com.bikroy.R;

/**
 * The XML attributes the custom views read, in ascending id order (as obtainStyledAttributes needs);
 * each view reads them by their index here.
 */
public abstract class ResourceIds {

    /** 0 text color, 1 text, 2 icon. */
    public static final int[] LoadingButton = {
            android.R.attr.textColor, android.R.attr.text, android.R.attr.drawableLeft};

    /** 0 spinner color. */
    public static final int[] LoadingView = {android.R.attr.color};

    /** 0 helper text, 1 helper text color. */
    public static final int[] HelperTextInputLayout = {R.attr.helperText, R.attr.helperTextTextColor};

    /** 0 height ratio, 1 width ratio, 2 fit height. */
    public static final int[] fixedAspectRatioImageViewAttrs = {
            R.attr.aspectRatioHeight, R.attr.aspectRatioWidth, R.attr.fitHeight};

    /** 0 orientation (1 = vertical). */
    public static final int[] multiViewAttrs = {R.attr.multiViewOrientation};

    /** 0 icon font, 1 icon position (1 = right). */
    public static final int[] IconicTextView = {R.attr.iconFont, R.attr.iconPosition};

    /**
     * 0 decoration flags, 1 font, 2 all caps, 3 auto size, 4 upper case by default, 5-8 drawables
     * bottom/left/right/top, 9 phrase formatting.
     */
    public static final int[] betterTextViewAttrs = {
            R.attr.betterDecoration, R.attr.betterFont, R.attr.betterTextAllCaps, R.attr.betterTextAutoFit,
            R.attr.betterTextDefaultUpperCase, R.attr.betterTextDrawableBottom, R.attr.betterTextDrawableLeft,
            R.attr.betterTextDrawableRight, R.attr.betterTextDrawableTop, R.attr.betterTextPhrase};

    /** The text attributes shared by the text fields: 0 decoration flags, 1 font, 2 all caps, 3 auto fit. */
    public static final int[] attrIds33 = {
            R.attr.betterDecoration, R.attr.betterFont, R.attr.betterTextAllCaps, R.attr.betterTextAutoFit};
}
