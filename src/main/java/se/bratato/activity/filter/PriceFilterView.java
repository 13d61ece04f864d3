/*
 * A price range filter: two text fields for minimum and maximum, a row of preset range chips, and
 * clear, reset and close controls. Each edit strips the field to digits, rewrites it with comma
 * grouping while keeping the cursor beside the same digit, checks that the maximum is not below
 * the minimum, and schedules a listener call. Listener calls are debounced on the main thread, so
 * a burst of edits produces one call. The getters return bare digits, and the setters go through
 * the same formatting path. Inside SearchFiltersActivity the view uses a compact layout whose
 * close icon collapses and expands the fields.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

import com.bikroy.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;
import java.util.Locale;

import filter.ui.MoneyRangeView;
import filter.ui.PriceRange;
import se.bratato.api.models.response.MoneyFilter;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;

public class PriceFilterView extends MoneyRangeView {

    private EditText minEditText;
    private EditText maxEditText;

    /**
     * Called only from the debounced notification, and may be null, in which case only the clear
     * button is refreshed.
     */
    private OnMoneyFilterChangeListener listener;

    // Views
    private TextView titleView;
    private TextView resetButton;
    private TextView clearButton;
    private TextView closeIcon;
    private LinearLayout priceContainer;
    private LinearLayout footerButtons;
    private TextView applyButton;
    private TextView minLabel;
    private TextView maxLabel;
    private ChipGroup chipGroup;
    private TextView errorView;

    /**
     * Only changed by the compact-mode toggle; the fields start visible.
     */
    private boolean expanded = true;
    /**
     * Bound to the main looper, so delayed notifications run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The most recently scheduled notification, kept so the next schedule can cancel it.
     */
    private Runnable pendingUpdate;

    /**
     * Null until setCurrency or a non-empty setCurrencies call supplies a value.
     */
    private String currency;

    /**
     * Kept as fields so a preset click can detach and reattach the same instances.
     */
    private PriceTextWatcher minWatcher;
    private PriceTextWatcher maxWatcher;

    public interface OnMoneyFilterChangeListener {
        void onMoneyFilterChanged();
    }

    public PriceFilterView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Clears the checked state of every Chip child; other child types are skipped.
     */
    private void uncheckAllChips() {
        if (chipGroup == null) return;
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            android.view.View child = chipGroup.getChildAt(i);
            if (child instanceof com.google.android.material.chip.Chip) {
                ((com.google.android.material.chip.Chip) child).setChecked(false);
            }
        }
    }

    /**
     * Expects digits only, since every caller strips other characters first. Example: "1234567"
     * becomes "1,234,567". Digit strings too long for a long land in the fallback, which inserts
     * the same commas by hand.
     */
    private String formatNumber(String raw) {
        // Groups digits in thousands with ASCII digits and comma separators
        if (raw == null || raw.isEmpty()) return "";
        try {
            long v = Long.parseLong(raw);
            return String.format(Locale.US, "%,d", v);
        } catch (NumberFormatException e) {
            // Fallback: manual insertion
            StringBuilder rev = new StringBuilder(raw).reverse();
            StringBuilder parts = new StringBuilder();
            for (int i = 0; i < rev.length(); i++) {
                // Working on the reversed string puts a comma before every third digit counted
                // from the right, and i > 0 keeps a comma off the end.
                if (i > 0 && i % 3 == 0) parts.append(',');
                parts.append(rev.charAt(i));
            }
            return parts.reverse().toString();
        }
    }


    private void applyCompactLayout() {
        footerButtons.setVisibility(GONE);
        clearButton.setVisibility(VISIBLE);
        titleView.setTypeface(null, Typeface.NORMAL);
    }

    private void initViews(Context context) {
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.price_filter_popup, this, true);
        titleView = findViewById(R.id.tvPriceTitle);
        minEditText = findViewById(R.id.etMinPrice);
        maxEditText = findViewById(R.id.etMaxPrice);
        resetButton = findViewById(R.id.text_reset);
        clearButton = findViewById(R.id.tvPriceClear);
        closeIcon = findViewById(R.id.iv_close_enum_popup);
        footerButtons = findViewById(R.id.layout_footer_buttons);
        priceContainer = findViewById(R.id.llPriceContainer);
        applyButton = findViewById(R.id.button_show_posts);
        minLabel = findViewById(R.id.tvMinPriceLabel);
        maxLabel = findViewById(R.id.tvMaxPriceLabel);
        chipGroup = findViewById(R.id.chipGroupPrice);
        errorView = findViewById(R.id.tv_filter_numeric_error);

        minWatcher = new PriceTextWatcher(minEditText);
        maxWatcher = new PriceTextWatcher(maxEditText);
        minEditText.addTextChangedListener(minWatcher);
        maxEditText.addTextChangedListener(maxWatcher);

        resetButton.setOnClickListener(this::onResetClick);
        clearButton.setOnClickListener(this::onClearClick);

        // SearchFiltersActivity-specific
        if (context instanceof SearchFiltersActivity) {
            applyCompactLayout();
            closeIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arrow_up_grey, 0, 0, 0);
            closeIcon.setOnClickListener(this::onToggleClick);
        }
    }

    private void onResetClick(View v) {
        clearFilter();
    }

    private void onClearClick(View v) {
        clearFilter();
    }

    /**
     * Flips the expanded state, then shows or hides the fields and swaps the arrow to match.
     */
    private void onToggleClick(View v) {
        expanded = !expanded;
        priceContainer.setVisibility(expanded ? VISIBLE : GONE);
        closeIcon.setCompoundDrawablesWithIntrinsicBounds(expanded
                ? R.drawable.icon_arrow_up_grey
                : R.drawable.icon_arrow_down_grey, 0, 0, 0);
    }

    /**
     * Refreshes the clear button first, so its colour and enabled state already match the values
     * when the listener runs.
     */
    private void notifyListener() {
        updateClearButton();
        if (listener != null) {
            listener.onMoneyFilterChanged();
        }
    }

    /**
     * The watchers are detached so the programmatic text change skips reformatting and validation.
     * The notification is therefore scheduled explicitly once they are reattached.
     */
    private void onPriceRangeClick(PriceRange range, View v) {
        minEditText.removeTextChangedListener(minWatcher);
        maxEditText.removeTextChangedListener(maxWatcher);
        setDisplayedRange((int) range.getMinimum(), (int) range.getMaximum());
        minEditText.addTextChangedListener(minWatcher);
        maxEditText.addTextChangedListener(maxWatcher);
        // Always schedule notification for preset selection
        scheduleChangeNotification();
    }

    /**
     * Shows or hides the error text and swaps the maximum field's background; errors from setting
     * the background are ignored.
     */
    private void setNumericErrorState(boolean show) {
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (maxEditText != null) {
            try {
                if (show) {
                    maxEditText.setBackgroundResource(R.drawable.edit_text_err_bg_ninties_border);
                } else {
                    maxEditText.setBackgroundResource(R.drawable.location_search_input_background);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A negative index is clamped to 0, and any exception from an out-of-range selection is
     * ignored.
     */
    private static void setSelectionSafely(EditText et, int index) {
        try {
            et.setSelection(Math.max(0, index));
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call cancels the pending runnable before posting a new one. Edits at 0, 100 and 200 ms
     * therefore give a single notification at 600 ms.
     */
    private void scheduleChangeNotification() {
        if (pendingUpdate != null) handler.removeCallbacks(pendingUpdate);
        pendingUpdate = () -> notifyListener();
        handler.postDelayed(pendingUpdate, 400L);
    }

    /**
     * Zero maps to empty text for both fields. The watchers stay attached, so the text change also
     * schedules a notification.
     */
    private void clearFilter() {
        setDisplayedRange(0, 0);
        uncheckAllChips();
        setNumericErrorState(false);
    }

    private void setDisplayedRange(int minVal, int maxVal) {
        // Zero means no bound. For the maximum, Integer.MAX_VALUE also shows as empty, so (5000,
        // Integer.MAX_VALUE) displays "5,000" and an empty maximum.
        String min = (minVal == 0) ? "" : String.valueOf(minVal);
        String max = (maxVal == Integer.MAX_VALUE || maxVal == 0) ? "" : String.valueOf(maxVal);
        setFieldText(minEditText, min);
        setFieldText(maxEditText, max);
    }

    /**
     * While a watcher is attached, setText runs it synchronously. It reformats the already
     * formatted text to the same string, validates, and schedules a notification.
     */
    private void setFieldText(EditText et, String raw) {
        if (et == null) return;
        try {
            String digits = raw == null ? "" : raw.replaceAll("[^\\d]", 
                    "");
            String out = digits.isEmpty() ? "" : formatNumber(digits);
            et.setText(out);
            int pos = et.getText() != null ? et.getText().length() : (out != null ? out.length() : 0);
            // Posted so the cursor moves to the end after the watcher has set its own selection.
            et.post(() -> setSelectionSafely(et, pos));
        } catch (Exception ignored) {
        }
    }

    private void updateClearButton() {
        // getMinimum reports an empty field as "0", so both fields empty counts as the default
        // state, which greys out and disables the clear button.
        boolean atDefault = "0".equals(getMinimum()) &&
                (getMaximum().isEmpty() || "0".equals(getMaximum()));

        @AttrRes int attr = atDefault ? R.attr.olive_soap : R.attr.primary_green;

        clearButton.setTextColor(ThemeUtils.resolveThemeAttr(getContext(), attr));
        clearButton.setEnabled(!atDefault);
    }

    /**
     * Rewrites the field on every change. setText inside onTextChanged re-enters this same
     * watcher, and the isUpdating flag makes that nested call return at once.
     */
    private class PriceTextWatcher implements TextWatcher {
        private final EditText editText;
        private boolean isUpdating = false;

        PriceTextWatcher(EditText et) {
            this.editText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isUpdating) return;
            isUpdating = true;

            String original = (s == null) ? "" : s.toString();
            // getSelectionStart returns -1 when the field has no selection, which is clamped to 0.
            int cursor = editText.getSelectionStart();
            if (cursor < 0) cursor = 0;

            String digits = original.replaceAll("[^\\d]", "");
            if (digits.isEmpty()) {
                editText.setText("");
                try {
                    editText.setSelection(0);
                } catch (Exception ignored) {
                }
            } else {
                String formatted = formatNumber(digits);
                // Count non-digit characters before the cursor
                int nonDigitsBefore = 0;
                for (int i = 0; i < Math.min(cursor, original.length()); i++) {
                    char c = original.charAt(i);
                    if (!Character.isDigit(c)) nonDigitsBefore++;
                }
                int digitsBeforeCursor = cursor - nonDigitsBefore;
                if (digitsBeforeCursor < 0) digitsBeforeCursor = 0;

                int idx = 0; // counts chars consumed to place digits
                int digiCount = 0;
                // Advances through the formatted text until that many digits are passed. In
                // "15,234" it stops after "1" and "5", so idx is 2 and the cursor stays just after
                // the typed 5.
                for (int i = 0; i < formatted.length() && digiCount < digitsBeforeCursor; i++) {
                    if (Character.isDigit(formatted.charAt(i))) {
                        digiCount++;
                    }
                    idx++;
                }
                try {
                    editText.setText(formatted);
                    editText.setSelection(Math.min(formatted.length(), idx));
                } catch (Exception ignored) {
                    // If setting the selection fails, the cursor falls back to the end of the
                    // text.
                    try {
                        editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
                    } catch (Exception ignored2) { }
                }
            }

            // Runs after the text is final and before the flag is reset, so validation reads the
            // formatted value.
            validateRange();
            scheduleChangeNotification();
            isUpdating = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * An empty maximum means no upper bound, so no error is shown. The values are parsed as
     * doubles, so digit strings beyond the range of a long still compare. Example: 5000 to 1000
     * shows the error.
     */
    private void validateRange() {
        if (minEditText == null || maxEditText == null) return;
        String minStr = getMinimum();
        String maxStr = getMaximum();

        if (maxStr.isEmpty()) {
            setNumericErrorState(false);
            return;
        }

        try {
            double min = Double.parseDouble(minStr);
            double max = Double.parseDouble(maxStr);
            boolean invalid = max < min;
            setNumericErrorState(invalid);
        } catch (NumberFormatException e) {
            setNumericErrorState(false);
        }
    }


    @Override
    public String getCurrency() { return currency; }

    @Override
    public String getLabel() { return titleView.getText().toString(); }

    @Override
    public String getMaximum() {
        // Returns an empty string, not "0", when there is no maximum, unlike getMinimum.
        return (maxEditText == null)
                ? ""
                : (maxEditText.getText() == null ? "" : maxEditText.getText().toString())
                .replaceAll("[^\\d]", "");
    }

    @Override
    public String getMinimum() {
        // Returns "0" when the field is missing or holds no digits.
        if (minEditText == null) return "0";
        String raw = (minEditText.getText() == null) ? "" : minEditText.getText().toString();
        String digits = raw.replaceAll("[^\\d]", "");
        return digits.isEmpty() ? "0" : digits;
    }

    /** Shows the chosen minimum and maximum, checking the preset range they match if there are presets. */
    public void bindValues(int minimum, int maximum, List ranges) {
        selectRange(minimum, maximum, ranges);
    }

    /**
     * With no preset list, the values are displayed as given; otherwise a matching preset chip is
     * looked for.
     */
    public void selectRange(int minimum, int maximum, List ranges) {
        if (ranges == null) {
            setDisplayedRange(minimum, maximum);
        } else {
            selectPriceRange(minimum, maximum, ranges);
        }
    }

    public void selectPriceRange(int minimum, int maximum, List ranges) {
        // Relies on the list matching the chip group by index, which holds when it is the same
        // list passed to setPriceRanges. Only the first exact match is checked.
        for (int i = 0; i < ranges.size(); i++) {
            PriceRange range = (PriceRange) ranges.get(i);
            if (range.getMinimum() == minimum && range.getMaximum() == maximum) {
                ((Chip) chipGroup.getChildAt(i)).setChecked(true);
                setDisplayedRange(minimum, maximum);
                return;
            }
        }
        setDisplayedRange(minimum, maximum);
    }

    public void setApplyButtonText(String text) {
        applyButton.setText(text);
    }

    /**
     * Replaces any existing click listener on the icon, including the compact-mode toggle.
     */
    public void setCloseClickListener(android.view.View.OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }

    @Override
    public void setCurrencies(List<MoneyFilter.Currency> currencies) {
        // Only the key of the first currency is kept; a null or empty list leaves the current
        // value unchanged.
        if (currencies != null && !currencies.isEmpty())
            currency = currencies.get(0).getKey();
    }

    @Override
    public void setCurrency(String currency) { this.currency = currency; }

    public void setCurrencyLabel(String label) {
        Context ctx = getContext();
        minLabel.setText(ctx.getString(R.string.min_price_label, label));
        maxLabel.setText(ctx.getString(R.string.max_price_label, label));
    }

    @Override
    public void setLabel(String label) { titleView.setText(label); }

    @Override
    public void setMaximum(String maximum) {
        // Null or "0" shows as an empty field. Other input is stripped to digits and grouped, so
        // "25000" displays as "25,000".
        String out = (maximum == null || "0".equals(maximum)) ? "" : maximum;
        setFieldText(maxEditText, out);
    }

    @Override
    public void setMinimum(String minimum) {
        String out = (minimum == null || "0".equals(minimum)) ? "" : minimum;
        setFieldText(minEditText, out);
    }

    public void setOnMoneyFilterChangeListener(OnMoneyFilterChangeListener listener) {
        this.listener = listener;
    }

    public void setPriceRanges(List<PriceRange> ranges) {
        // Rebuilds the chips from scratch, one per range in list order, which is the index order
        // selectPriceRange depends on.
        chipGroup.removeAllViews();

        for (int i = 0; i < ranges.size(); i++) {
            PriceRange priceRange = ranges.get(i);
            Chip chip = new Chip(getContext());
            chip.setText(priceRange.getLabel());
            chip.setChipStrokeWidth(2f);
            chip.setChipStrokeColorResource(R.color.selected_filter_background_green);
            chip.setChipBackgroundColor(
                    ContextCompat.getColorStateList(getContext(), R.color.chip_bg_selector));
            chip.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_dark));
            chip.setCheckedIconVisible(false);
            chip.setCheckable(true);
            // A generated id gives each chip its own view id.
            chip.setId(View.generateViewId());
            chip.setTag(priceRange);
            chipGroup.addView(chip);
            // The click listener captures this chip's range, so a click fills both fields from it.
            chip.setOnClickListener(view -> onPriceRangeClick(priceRange, view));
        }
    }

    public void setThemeByCategory(int categoryId) {
        Context ctx = getContext();
        // Categories the helper marks as jobs get blue reset and apply styling; all other
        // categories get green.
        if (ThemeHelper.isJobsTheme(categoryId)) {
            // Apply blue theme
            resetButton.setTextColor(ContextCompat.getColor(ctx, R.color.primary_blue));
            resetButton.setBackgroundResource(R.drawable.reset_button_bg_job);
            applyButton.setBackgroundResource(R.drawable.background_button_blue_normal);
        } else {
            resetButton.setTextColor(ContextCompat.getColor(ctx, R.color.primary_green));
            resetButton.setBackgroundResource(R.drawable.reset_button_bg);
            applyButton.setBackgroundResource(R.drawable.background_button_green_normal);
        }
    }
}
