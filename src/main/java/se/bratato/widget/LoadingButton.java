/*
 * A button that swaps its label for a spinner with scale and fade animations in setLoading. While
 * loading it disables itself and any extra views registered with it. onInterceptTouchEvent returns
 * true, so touches go to this layout's own click listener and not to its children.
 * setOnSafeClickListener adds an 800 ms debounce to that listener. The label's style, text, icon
 * and padding are set from XML in init.
 */
package se.bratato.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.spinner.SpinnerDrawable;

import app.resources.ResourceIds;

public class LoadingButton extends FrameLayout {

    /**
     * Raw list of views enabled and disabled together with the button. The cast in setLoading
     * assumes only Views are added, as addExtraViews does.
     */
    private final List extraViews = new ArrayList();
    /**
     * Spinner size in pixels, used to compute how far the label shrinks.
     */
    float spinnerSize;
    private ImageView spinner;
    private TextView textView;
    private boolean loading;
    private long lastClickTime;

    public LoadingButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.style.Button);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        spinnerSize = getContext().getResources().getDimension(R.dimen.loading_button_spinner);

        final View container = LayoutInflater.from(context).inflate(R.layout.btn_loading, this);
        textView = container.findViewById(R.id.txt_text);

        spinner = container.findViewById(R.id.img_loading);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.LoadingButton);

        // Below API 30 with attributes present, the full text appearance is applied by
        // BetterTextView's helper using R.style.Button. Otherwise only the text at index 1 and the
        // color at index 0 (default black) are read.
        if (attrs != null && Build.VERSION.SDK_INT < 30) {
            BetterTextView.TextAppearanceHelper.applyFromAttributes(textView, attrs, defStyle);
        } else {
            final String text = attributes.getString(1);
            final int color = attributes.getColor(0, Color.BLACK);
            textView.setText(text);
            textView.setTextColor(color);
        }

        final Drawable icon = attributes.getDrawable(2);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        attributes.recycle();

        // The spinner takes the label's current text color, so this must run after the label's
        // color is applied.
        final SpinnerDrawable spinnerDrawable = new SpinnerDrawable(context, 0, textView.getCurrentTextColor());
        spinnerDrawable.setState(SpinnerDrawable.ArcState.EXPANDED);
        spinner.setImageDrawable(spinnerDrawable);
        // The spinner starts at scale 0 and GONE; setLoading animates it from this state.
        spinner.setScaleY(0);
        spinner.setScaleX(0);
        spinner.setVisibility(View.GONE);
        textView.setBackground(null);

        // The label is made non-clickable so clicks land on this layout.
        textView.setOnClickListener(null);
        textView.setClickable(false);
        textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.gap_8));
    }

    private void safeClick(final SafeClickListener listener, final View v) {
        // Example: last accepted click at 10 000 ms; a tap at 10 500 ms is ignored (500 < 800),
        // and one at 10 900 ms runs. Only accepted clicks move lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        listener.onClick(v);
    }

    public void addExtraViews(final View ...view) {
        extraViews.addAll(Arrays.asList(view));
    }

    public void clearTextDrawables() {
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public LoadingButton setTextResource(final int resId) {
        textView.setText(resId);
        return this;
    }

    public LoadingButton setText(final CharSequence text) {
        textView.setText(text);
        return this;
    }

    public void setLoading(final boolean loading) {
        setEnabled(!loading);

        for (final View view : (List<View>) extraViews) {
            view.setEnabled(!loading);
        }

        this.loading = loading;
        // Target label scale so it shrinks toward half the spinner size. Example: spinnerSize 48
        // px and width 480 px give 48 / 480 * 0.5 = 0.05.
        final float scaleX = spinnerSize / (float) textView.getWidth() * 0.5f;
        final float scaleY = spinnerSize / (float) textView.getHeight() * 0.5f;

        // Loading: after 50 ms the spinner scales to 1 and fades in, made VISIBLE when the
        // animation starts. Not loading: it grows to 1.5 while fading out and is set GONE when the
        // animation ends.
        spinner.animate()
                .setStartDelay((loading ? 50 : 0))
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(250)
                .scaleY(loading ? 1.0f : 1.5f)
                .scaleX(loading ? 1.0f : 1.5f)
                .alpha(loading ? 1.0f : 0.0f)
                .setListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        if (loading) {
                            spinner.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (!loading) {
                            spinner.setVisibility(View.GONE);
                        }
                    }
                });

        // Loading: the label shrinks and fades out at once, then turns INVISIBLE so the button
        // keeps its size. Not loading: after 100 ms it is made VISIBLE and restored to full scale
        // and alpha.
        textView.animate()
                .setStartDelay((!loading ? 100 : 0))
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(250)
                .scaleY(!loading ? 1.0f : scaleY)
                .scaleX(!loading ? 1.0f : scaleX)
                .alpha(loading ? 0.0f : 1.0f)
                .setListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        if (!loading) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (loading) {
                            textView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    public void setOnSafeClickListener(final SafeClickListener listener) {
        setOnClickListener(v -> safeClick(listener, v));
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Always intercepts, so children never get touch events.
        return true;
    }

    public interface SafeClickListener {
        void onClick(View v);
    }
}
