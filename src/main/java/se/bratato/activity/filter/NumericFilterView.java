/*
 * Builds its children in code, stacked vertically as title, minimum and maximum inputs, then
 * apply, reset and close buttons, and reads them back through getFilter as a NumericFilter of
 * parsed doubles plus the key given to setKey. Bounds only change the input hints,
 * setSelectedRange fills the texts, and every text change notifies the change listener.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import se.bratato.api.models.request.NumericFilter;

/**
 * The bottom sheet of a numeric filter on the search results: a minimum and a maximum within the
 * filter's bounds, with apply, reset and close.
 */
public class NumericFilterView extends LinearLayout {

    public interface OnApplyClickListener {
        void onApply(NumericFilter filter);
    }

    public interface OnNumericFilterChangeListener {
        void onNumericFilterChanged();
    }

    public interface OnResetClickListener {
        void onReset();
    }

    private final TextView titleView;
    /**
     * Protected so that subclasses can fill and read the inputs; NumericRangeFilterView exposes
     * them through getters.
     */
    protected final EditText minEditText;
    protected final EditText maxEditText;
    private final Button applyButton;
    private final Button resetButton;
    private final Button closeButton;
    private String key;
    private OnNumericFilterChangeListener changeListener;

    public NumericFilterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        // The hints start with no bound in them; setBounds later puts the filter's bounds into the
        // same labels.
        minEditText = numberInput(context, context.getString(R.string.min_price_label, ""));
        maxEditText = numberInput(context, context.getString(R.string.max_price_label, ""));
        applyButton = new Button(context);
        resetButton = new Button(context);
        resetButton.setText(R.string.numeric_filter_reset);
        closeButton = new Button(context);
        closeButton.setText(R.string.numeric_filter_close);
        addView(titleView);
        addView(minEditText);
        addView(maxEditText);
        addView(applyButton);
        addView(resetButton);
        addView(closeButton);
    }

    private EditText numberInput(Context context, String hint) {
        EditText editText = new EditText(context);
        // Digits with an optional decimal point, matching parse(), which reads a Double.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setHint(hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the setText calls made by setSelectedRange and
                // reset, so changes made from code notify the listener too.
                if (changeListener != null) {
                    changeListener.onNumericFilterChanged();
                }
            }
        });
        return editText;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBounds(float minimum, float maximum) {
        minEditText.setHint(getContext().getString(R.string.min_price_label, format(minimum)));
        maxEditText.setHint(getContext().getString(R.string.max_price_label, format(maximum)));
    }

    /**
     * A null bound clears its input, which getFilter then reads back as null.
     */
    public void setSelectedRange(Float minimum, Float maximum) {
        minEditText.setText(minimum != null ? format(minimum) : "");
        maxEditText.setText(maximum != null ? format(maximum) : "");
    }

    public NumericFilter getFilter() {
        return new NumericFilter(parse(minEditText), parse(maxEditText), key);
    }

    public void reset() {
        setSelectedRange(null, null);
    }

    public void setApplyButtonText(String text) {
        applyButton.setText(text);
    }

    public void setOnApplyClickListener(OnApplyClickListener listener) {
        // listener must not be null; getFilter runs at click time, so the filter holds the texts
        // as they are when apply is clicked.
        applyButton.setOnClickListener(v -> listener.onApply(getFilter()));
    }

    public void setOnNumericFilterChangeListener(OnNumericFilterChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnResetClickListener(OnResetClickListener listener) {
        resetButton.setOnClickListener(v -> listener.onReset());
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    private static String format(float value) {
        // Whole values print without a decimal part: 1500.0 gives "1500" and 12.5 stays "12.5".
        // Past the long range the cast saturates, so 1e20 fails the test and prints as "1.0E20".
        return value == (long) value ? Long.toString((long) value) : Float.toString(value);
    }

    private static Double parse(EditText editText) {
        // Surrounding spaces are trimmed; empty or non-numeric text gives null, meaning no bound.
        // " 250 " parses to 250.0 and "abc" to null.
        try {
            return Double.valueOf(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
