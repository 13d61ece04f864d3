/*
 * Adds a helper line under a Material text field that shows while the child EditText has focus and
 * no error is showing. Helper text and error are mutually exclusive: turning one on turns the
 * other off through the two overridden setters. Each setter returns early when the state is
 * unchanged, which also keeps them from calling each other endlessly. The helper TextView is built
 * when the helper is enabled and removed when it is disabled, so helperTextView is non-null only
 * while helperEnabled is true. Focus changes on the EditText drive the show and hide, using the
 * text and color read from XML.
 */
package se.bratato.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.resources.ResourceIds;

public class HelperTextInputLayout extends TextInputLayout {

    /**
     * One interpolator shared by every instance for both the fade-in and the fade-out of the
     * helper line.
     */
    static final Interpolator animationInterpolator = new interpolation.SmoothInterpolator();

    private TextView helperTextView;
    /**
     * Last helper text given. It is kept while the helper view is removed, so it can be shown
     * again on the next focus gain.
     */
    private CharSequence helperText;
    private boolean helperEnabled = false;
    private boolean errorEnabled = false;
    private int helperTextAppearance = R.style.HelperTextAppearance;
    private ColorStateList helperTextColor;

    public HelperTextInputLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled in a finally block so it is released even if reading an
        // attribute throws.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.HelperTextInputLayout, 0, 0);
        try {
            helperTextColor = a.getColorStateList(1);
            helperText = a.getText(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Gaining focus with non-empty text builds the helper view and fades the stored text in.
     * Losing focus removes the view. Nothing changes while an error is enabled, so the error
     * message stays. Example: focused=true and helperText "Min 6 chars" gives
     * setHelperTextEnabled(true), then setHelperText fades it in.
     */
    private void onEditTextFocusChanged(final View view, final boolean focused) {
        if (!isErrorEnabled()) {
            setHelperTextEnabled(focused && !TextUtils.isEmpty(helperText));
            if (focused) {
                setHelperText(helperText);
            }
        }
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only EditText children get the focus hook. Any focus listener the EditText already had
        // is replaced.
        if (child instanceof EditText) {
            ((EditText) child).setOnFocusChangeListener((view, focused) ->
                HelperTextInputLayout.this.onEditTextFocusChanged(view, focused));
        }
    }

    public int getHelperTextAppearance() {
        return helperTextAppearance;
    }

    @Override
    public void setErrorEnabled(final boolean enabled) {
        // The early return also stops recursion, since setHelperTextEnabled(true) calls back here
        // with false.
        if (errorEnabled == enabled) {
            return;
        }

        errorEnabled = enabled;

        // Error takes precedence: the helper view is removed before the superclass shows the
        // error.
        if (enabled && helperEnabled) {
            setHelperTextEnabled(false);
        }

        super.setErrorEnabled(enabled);
    }

    @Override
    public void setHelperText(final CharSequence helperText) {
        // The text is always stored. While the helper is disabled, it is shown only if it is
        // non-empty and the EditText has focus; otherwise the method returns here. This path needs
        // an EditText already added.
        this.helperText = helperText;
        if (!helperEnabled) {
            if (!TextUtils.isEmpty(helperText) && getEditText().hasFocus()) {
                setHelperTextEnabled(true);
            } else {
                return;
            }
        }
        if (!TextUtils.isEmpty(helperText)) {
            helperTextView.setText(helperText);
            helperTextView.setVisibility(VISIBLE);
            // Alpha is reset to 0 so every call fades in, even when the view is already visible.
            helperTextView.setAlpha(0);
            ViewCompat.animate(helperTextView)
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(animationInterpolator)
                    .setListener(null)
                    .start();
        } else {
            // A fade-out runs only when the view is visible. When it ends, the text is cleared and
            // the view is made INVISIBLE, so it keeps its space in the layout.
            if (helperTextView.getVisibility() == VISIBLE) {
                ViewCompat.animate(helperTextView)
                        .alpha(0f)
                        .setDuration(200)
                        .setInterpolator(animationInterpolator)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final View view) {
                                helperTextView.setText(null);
                                helperTextView.setVisibility(INVISIBLE);
                            }
                        })
                        .start();
            }
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * Takes effect only for helper views built at the next enable, not the current one.
     */
    public void setHelperTextAppearance(final int resId) {
        helperTextAppearance = resId;
    }

    @Override
    public void setHelperTextColor(final ColorStateList textColor) {
        // Like the appearance, this applies only when the helper view is next built.
        helperTextColor = textColor;
    }

    @Override
    public void setHelperTextEnabled(final boolean enabled) {
        if (helperEnabled == enabled) {
            return;
        }

        if (enabled && errorEnabled) {
            setErrorEnabled(false);
        }

        if (helperEnabled != enabled) {
            if (enabled) {
                helperTextView = new BetterTextView(getContext());
                helperTextView.setTextAppearance(helperTextAppearance);
                // Set after the text appearance, so this dimension wins over any size the style
                // gives.
                helperTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                if (helperTextColor != null) {
                    helperTextView.setTextColor(helperTextColor);
                }
                helperTextView.setText(helperText);
                helperTextView.setVisibility(View.VISIBLE);
                // Goes through the addView override above.
                addView(helperTextView);
                if (helperTextView != null) {
                    // Copies the EditText's start and end padding so the helper text lines up with
                    // the typed text. getEditText() must be non-null here.
                    ViewCompat.setPaddingRelative(helperTextView, ViewCompat.getPaddingStart(getEditText()), 0,
                            ViewCompat.getPaddingEnd(getEditText()), 0);
                }
            } else {
                removeView(helperTextView);
                helperTextView = null;
            }

            helperEnabled = enabled;
        }
    }
}
