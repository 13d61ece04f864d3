/*
 * Static helpers that change views in place: visibility, enabled state, margins and theme colours,
 * callbacks that wait for layout, and scrolling a ScrollView to a view or to the first field
 * showing an error. Many public methods only forward to another one, so the null handling of the
 * target holds for them too. The error methods search the tree with findViewWithError, then hand
 * the match to scrollToView, which converts its rectangle into the scroll view's coordinates.
 */
package app.common.ui;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Static helpers for showing, hiding, tinting and scrolling to views.
 */
public class ViewUtils {

    /** Called with the view once it has been laid out. */
    public interface OnViewReady {
        void onReady(View view);
    }

    protected ViewUtils() {
    }

    public static void setVisibility(int visibility, View... views) {
        // Null entries are skipped, so callers can pass views that may not exist in the current
        // layout.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** Shows the view if visible, else gives it the visibility hiddenVisibility (GONE or INVISIBLE). */
    public static void setVisibility(View view, boolean visible, int hiddenVisibility) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
        }
    }

    public static void setVisibilityAll(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    public static void setStepVisibility(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    public static void setVisibilityForIds(int visibility, View root, int... ids) {
        for (int id : ids) {
            // findViewById returns null for an id not under root, and that null is skipped by
            // setVisibility; root itself must not be null.
            setVisibility(visibility, root.findViewById(id));
        }
    }

    public static void setVisible(View view, boolean visible) {
        setVisibility(view, visible, View.GONE);
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        setVisibility(view, visible, View.GONE);
    }

    public static void setAuthorizedDealerVisibility(View view, boolean authorizedDealer) {
        setVisible(view, authorizedDealer);
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        setEnabled(enabled, view);
    }

    /** Enables or disables the group and all of its descendants. */
    public static void setChildrenEnabled(ViewGroup group, boolean enabled) {
        // Only the children are changed, each before its own descendants (depth-first); the group
        // passed in keeps its enabled state.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Existing margin params are changed in place; setLayoutParams is still called so the view
        // is laid out again with the new margin.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = margin;
            view.setLayoutParams(params);
        } else {
            // Other params are wrapped in MarginLayoutParams, which keeps their width and height;
            // a view with no params yet gets MATCH_PARENT by WRAP_CONTENT.
            ViewGroup.MarginLayoutParams marginParams = params == null
                    ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.MarginLayoutParams(params);
            marginParams.bottomMargin = margin;
            view.setLayoutParams(marginParams);
        }
    }

    /** Sets the text colour to the theme colour of the attribute. */
    public static void setTextColorAttr(TextView textView, int attr) {
        textView.setTextColor(resolveColor(textView, attr));
    }

    /** Tints the view's background with the colour of a theme attribute, or with a colour value. */
    public static void setTintAttr(View view, int attrOrColor) {
        // ColorStateList.valueOf gives one colour for every state, so pressed or disabled states
        // are tinted alike.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(resolveColor(view, attrOrColor)));
    }

    public static void tintBackground(View view, int attrOrColor) {
        setTintAttr(view, attrOrColor);
    }

    private static int resolveColor(View view, int attrOrColor) {
        TypedValue value = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(attrOrColor, value, true)) {
            // A colour literal in the theme comes back directly in data, with no array lookup.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            // Otherwise the attribute is read through a styled array, which also handles colour
            // state lists; getColor gives 0 (transparent) when there is no colour, and the array
            // is recycled in finally.
            TypedArray array = view.getContext().obtainStyledAttributes(new int[]{attrOrColor});
            try {
                return array.getColor(0, 0);
            } finally {
                array.recycle();
            }
        }
        // The int is not a theme attribute here, so it is taken as an ARGB colour; this lets
        // tintBackground accept either kind.
        return attrOrColor;
    }

    /** Runs the callback once the view has been laid out (at once if it is already). */
    public static void doOnLayout(View view, OnViewReady callback) {
        // A laid-out view with a layout still pending could report stale bounds, so in that case
        // it waits for the next pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            callback.onReady(view);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself before the callback, so it runs for the first layout
                // only.
                v.removeOnLayoutChangeListener(this);
                callback.onReady(v);
            }
        });
    }

    /** Runs the callback once the view has a size. */
    public static void whenReady(View view, OnViewReady callback) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.onReady(view);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every pass of the tree, so the listener stays until the
                // view has a positive size, then removes itself and runs the callback once.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    removeOnGlobalLayoutListener(view, this);
                    callback.onReady(view);
                }
            }
        });
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /** Scrolls the scroll view so that the child (a descendant) is in sight, offset pixels below the top. */
    public static void scrollToView(ScrollView scrollView, View child, int offset) {
        if (child == null) {
            return;
        }
        Rect rect = new Rect();
        // The drawing rect is in the child's own coordinates; offsetDescendantRectToMyCoords moves
        // it into the scroll view's and throws if the child is not a descendant.
        child.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(child, rect);
        // Clamped at 0: a child whose top is 120 with offset 200 scrolls to 0 instead of -80.
        scrollView.smoothScrollTo(0, Math.max(0, rect.top - offset));
        child.requestFocus();
    }

    public static void scrollChildIntoView(ScrollView scrollView, View child, int offset) {
        scrollToView(scrollView, child, offset);
    }

    /** Scrolls to the field that shows the error message. */
    public static void showError(ScrollView scrollView, CharSequence message, int offset) {
        // A null result (no matching visible error) makes scrollToView return without scrolling.
        scrollToView(scrollView, findViewWithError(scrollView, message), offset);
    }

    public static void scrollToError(ScrollView scrollView, CharSequence message, int offset) {
        showError(scrollView, message, offset);
    }

    public static void showErrorAt(ScrollView scrollView, CharSequence message, int offset) {
        showError(scrollView, message, offset);
    }

    public static void showFieldError(ScrollView scrollView, CharSequence message, int offset) {
        showError(scrollView, message, offset);
    }

    private static View findViewWithError(View view, CharSequence message) {
        // A hidden view is skipped with its whole subtree, so errors on GONE or INVISIBLE fields
        // are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // TextInputLayout is tested first since it holds its own error; a null message matches any
        // error, otherwise texts are compared as strings, ignoring spans.
        if (view instanceof TextInputLayout) {
            CharSequence error = ((TextInputLayout) view).getError();
            if (error != null && (message == null || TextUtils.equals(error.toString(), message.toString()))) {
                return view;
            }
        } else if (view instanceof TextView) {
            CharSequence error = ((TextView) view).getError();
            if (error != null && (message == null || TextUtils.equals(error.toString(), message.toString()))) {
                return view;
            }
        }
        // Children are searched in order and the first match wins; a TextInputLayout whose error
        // did not match is searched too, reaching the field inside it.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findViewWithError(group.getChildAt(i), message);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
