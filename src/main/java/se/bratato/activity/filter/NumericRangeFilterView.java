/*
 * Inserts a RangeSlider as the second child of the inherited layout, spanning the response
 * filter's bounds, and copies the slider's values into the min and max texts when a drag ends.
 * setRange and clearRange set the texts and the slider together from outside.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.slider.RangeSlider;

import java.util.Arrays;

/**
 * The range view of a numeric filter on the search filters screen: the filter's minimum and maximum as
 * texts, with a slider across the filter's bounds that fills them; the ad count is asked for when the
 * slider is let go.
 */
public class NumericRangeFilterView extends NumericFilterView {

    private final RangeSlider slider;
    private final float minimum;
    private final float maximum;
    private OnNumericFilterChangeListener adCountListener;

    public NumericRangeFilterView(Context context, se.bratato.api.models.response.NumericFilter numericFilter) {
        super(context);
        // A missing minimum defaults to 0 and a missing maximum to one above the minimum, so
        // minimum 500 with no maximum gives a slider over 500..501.
        minimum = numericFilter.getMinimum() != null ? numericFilter.getMinimum().floatValue() : 0f;
        maximum = numericFilter.getMaximum() != null ? numericFilter.getMaximum().floatValue() : minimum + 1f;
        setTitle(numericFilter.getLabel());
        setKey(numericFilter.getKey());
        setBounds(minimum, maximum);
        slider = new RangeSlider(context);
        slider.setValueFrom(minimum);
        slider.setValueTo(maximum);
        slider.setValues(minimum, maximum);
        slider.addOnSliderTouchListener(new RangeSlider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(RangeSlider rangeSlider) {
            }

            @Override
            public void onStopTrackingTouch(RangeSlider rangeSlider) {
                // Runs on release, not during the drag; the setText calls also fire the base
                // change listener before the ad count listener is told.
                setSelectedRange(rangeSlider.getValues().get(0), rangeSlider.getValues().get(1));
                if (adCountListener != null) {
                    adCountListener.onNumericFilterChanged();
                }
            }
        });
        // Index 1 places the slider below the title and above the inputs.
        addView(slider, 1);
    }

    public RangeSlider getSlider() {
        return slider;
    }

    public EditText getFrom() {
        return minEditText;
    }

    public EditText getTo() {
        return maxEditText;
    }

    public void setRange(Number from, Number to) {
        setSelectedRange(from != null ? from.floatValue() : null, to != null ? to.floatValue() : null);
        // The texts take the raw values but the thumbs are clamped to the bounds: with bounds
        // 0..100, a range of -5..250 shows texts "-5" and "250" and thumbs at 0 and 100.
        slider.setValues(Arrays.asList(from != null ? Math.max(from.floatValue(), minimum) : minimum,
                to != null ? Math.min(to.floatValue(), maximum) : maximum));
    }

    public void clearRange() {
        reset();
        slider.setValues(minimum, maximum);
    }

    public void setAdCountListener(OnNumericFilterChangeListener listener) {
        this.adCountListener = listener;
    }
}
