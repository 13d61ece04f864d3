/*
 * Shows one enum filter as a list of checkboxes, with reset and apply buttons and a header whose
 * close button can fold the list. The owner calls setup, which stores the key and values, wires
 * the search box, picks which parts show and builds the checkboxes through populateCheckBoxes.
 * From then on, checkBoxesByKey maps each value key to its checkbox and is where every read of the
 * selection comes from. Each check change reports the selected keys to the listener, rebuilds the
 * row of removable selected-value chips and clears the search text. For the key
 * "apartment_complex" the list is hidden behind a search box that filters it by label.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ui.ThemeHelper;
import se.bratato.api.models.response.EnumFilter;

public class EnumFilterView extends RelativeLayout {

    /**
     * Receives the full list of checked keys each time a checkbox changes state, including changes
     * made by reset, chip removal and setSelectedKeys.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<String> selectedKeys);
    }

    private OnSelectionChangedListener selectionListener;

    private TextView resetButton, applyButton, label;
    private LinearLayout checkboxContainer, enumContainer, footerContainer, selectedValuesContainer;
    private TextView closeButton;
    /**
     * A key is added once and never removed, so later populateCheckBoxes calls only show or hide
     * existing boxes. Being a HashMap, it gives selected keys and chips no fixed order.
     */
    private final Map<String, CheckBox> checkBoxesByKey = new HashMap<>();
    private EditText searchInput;
    private List<EnumFilter.Value> values = new ArrayList<EnumFilter.Value>();
    /**
     * Height in dp given to the scroll view once it holds more than seven checkboxes.
     */
    private Float maxHeightDp = 400f;
    private String filterKey;
    private boolean expanded = true;
    private boolean apartmentComplex = false;
    /**
     * Counts clicks on the empty search box; an odd count means the list is shown.
     */
    private int clickCount = 0;


    public EnumFilterView(Context context) {
        super(context);
        initView(context);
    }

    private void onCheckChanged(View root, CompoundButton b, boolean checked) {
        onSelectionChanged(checked, root.getContext());
    }

    /**
     * Acts on the checkbox container's parent, so the whole list is shown or hidden at once rather
     * than single rows.
     */
    private void setScrollViewVisibility(boolean visible) {
        View parent = (View) checkboxContainer.getParent();
        if (parent != null) {
            parent.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Apartment-complex mode hides the list and shows the search box and chip row; any other key
     * does the reverse.
     */
    private void setViewVisibility(boolean apartmentComplex) {

        setScrollViewVisibility(!apartmentComplex);

        if (selectedValuesContainer != null)
            selectedValuesContainer.setVisibility(apartmentComplex ? View.VISIBLE : View.GONE);
        if (searchInput != null)
            searchInput.setVisibility(apartmentComplex ? View.VISIBLE : View.GONE);
    }

    private void collapseFooter() {
        closeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arrow_up_grey, 0, 0, 0);
        footerContainer.setVisibility(GONE);
        label.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Inside SearchFiltersActivity the footer starts hidden and the close button folds the list; a
     * later setCloseClickListener call replaces either handler.
     */
    private void setupCloseButton(Context context) {
        if (context instanceof SearchFiltersActivity) {
            collapseFooter();
            closeButton.setOnClickListener(view -> onCloseClicked(view));
        } else {
            closeButton.setOnClickListener(null);
        }
    }

    private void onCloseClicked(View view) {
        toggleExpanded();
    }

    private void bindViews() {
        label = findViewById(R.id.filter_enum_label);
        resetButton = findViewById(R.id.text_reset);
        closeButton = findViewById(R.id.iv_close_enum_popup);
        applyButton = findViewById(R.id.button_show_posts);
        checkboxContainer = findViewById(R.id.checkbox_container);
        enumContainer = findViewById(R.id.enum_container);
        footerContainer = findViewById(R.id.layout_footer_buttons);
        selectedValuesContainer = findViewById(R.id.selected_values_container);
        searchInput = findViewById(R.id.enum_filter_search);
    }

    private void setupResetButton() {
        resetButton.setOnClickListener(v -> onResetClicked(v));
    }

    /**
     * The watcher re-filters on every text change, including the clear in onSelectionChanged,
     * which makes every value visible again.
     */
    private void setupSearchListeners(int themeByCategory) {
        if (searchInput == null) return;

        searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterValuesByText(s.toString(), themeByCategory);
                // Typing keeps the list open, but a clear made after focus was dropped does not
                // reopen it.
                if (searchInput.hasFocus()) setScrollViewVisibility(true);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        searchInput.setOnClickListener(view -> onSearchClicked(view));
    }

    /**
     * Each box that goes from checked to unchecked fires its own listener, so the selection
     * listener runs once per such box; the final refresh covers the case where none were checked.
     */
    private void onResetClicked(View v) {
        for (CheckBox checkBox : checkBoxesByKey.values()) {
            checkBox.setChecked(false);
        }
        refreshSelectedValues();
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        setScrollViewVisibility(hasFocus);
    }

    /**
     * Only in SearchFiltersActivity and with an empty box: the first click shows the list, the
     * second hides it, and so on.
     */
    private void onSearchClicked(View view) {
        if (this.getContext() instanceof SearchFiltersActivity) {
            if (searchInput.getText().toString().isEmpty()) {
                clickCount++;
                setScrollViewVisibility(clickCount % 2 == 1);
            }
        }
    }

    /**
     * Focus is dropped before the text is emptied so the text watcher does not force the list back
     * open. In apartment-complex mode within SearchFiltersActivity, a new check closes the list,
     * while an uncheck leaves it as it is.
     */
    private void onSelectionChanged(boolean checked, Context context) {
        if (selectionListener != null)
            selectionListener.onSelectionChanged(getSelectedKeys());

        refreshSelectedValues();

        if (context instanceof SearchFiltersActivity && "apartment_complex".equals(filterKey)) {
            if (checked) setScrollViewVisibility(false);
        }

        if (searchInput != null) {
            searchInput.clearFocus();
            searchInput.setText("");
        }
    }

    /**
     * Inflating first is required, since bindViews looks every view up among this view's own
     * children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.filter_enum_popup, this, true);
        bindViews();
        setupCloseButton(context);
        setupResetButton();
    }

    private void tintCheckBox(CheckBox checkBox, int themeByCategory) {
        if (ThemeHelper.isJobsTheme(themeByCategory)) {
            int blueColor = ContextCompat.getColor(checkBox.getContext(), R.color.primary_blue);
            CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(blueColor));
        }
    }

    /**
     * Counts every child, hidden ones included, so a search that hides rows does not shrink the
     * area. Example: with eight boxes and a density of 2.0, 400 dp becomes 800 px; with seven or
     * fewer boxes the area wraps its content.
     */
    private void adjustScrollHeight() {
        NestedScrollView scrollView = findViewById(R.id.enumScrollView);
        LinearLayout checkboxContainer = findViewById(R.id.checkbox_container);

        if (scrollView == null || checkboxContainer == null) return;

        int itemCount = checkboxContainer.getChildCount();
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) scrollView.getLayoutParams();

        if (itemCount > 7) {
            int heightPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    maxHeightDp,
                    getResources().getDisplayMetrics()
            );
            params.height = heightPx;
        } else {
            params.height = LayoutParams.WRAP_CONTENT;
        }

        scrollView.setLayoutParams(params);
    }

    /**
     * Case-insensitive substring match on the label against the full values list; an empty query
     * matches every value. The result only sets visibility, so checked states survive a search.
     */
    private void filterValuesByText(String query, int themeByCategory) {
        List<EnumFilter.Value> filteredList = new ArrayList<>();
        for (EnumFilter.Value value : values) {
            if (value.getLabel().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(value);
            }
        }
        populateCheckBoxes(filteredList, themeByCategory);
    }

    /**
     * Rebuilds the chip row from scratch from the checked boxes, skipping any key without a
     * checkbox.
     */
    private void refreshSelectedValues() {
        if (selectedValuesContainer == null) return;

        List<String> selectedKeys = getSelectedKeys();
        selectedValuesContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String key : selectedKeys) {
            CheckBox originalCb = checkBoxesByKey.get(key);
            if (originalCb == null) continue;

            View itemView = inflater.inflate(R.layout.selected_value_item, selectedValuesContainer, false);
            TextView label = itemView.findViewById(R.id.selected_value_label);
            TextView removeIcon = itemView.findViewById(R.id.selected_value_remove);

            label.setText(originalCb.getText());
            removeIcon.setOnClickListener((v) -> onRemoveSelected(originalCb, v));

            selectedValuesContainer.addView(itemView);
        }
    }

    /**
     * Unchecking fires the checkbox's own listener, which notifies the selection listener and
     * clears the search just as a direct uncheck would.
     */
    private void onRemoveSelected(CheckBox originalCb, View v) {
        // Simulate unchecking from main list
        originalCb.setChecked(false);
        refreshSelectedValues();
    }

    public TextView getLabel() {
        return label;
    }

    public Map<String, String> getSelectedKeyLabelMap() {
        Map<String, String> selected = new HashMap<>();
        for (Map.Entry<String, CheckBox> entry : checkBoxesByKey.entrySet()) {
            if (entry.getValue().isChecked()) {
                selected.put(entry.getKey(), entry.getValue().getText().toString());
            }
        }
        return selected;
    }

    public List<String> getSelectedKeys() {
        List<String> selectedKeys = new ArrayList<>();
        for (Map.Entry<String, CheckBox> entry : checkBoxesByKey.entrySet()) {
            if (entry.getValue().isChecked()) {
                selectedKeys.add(entry.getKey());
            }
        }
        return selectedKeys;
    }

    public void setApplyClickListener(OnClickListener listener) {
        applyButton.setOnClickListener(listener);
    }

    private void toggleExpanded() {
        expanded = !expanded;

        enumContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);

        closeButton.setCompoundDrawablesWithIntrinsicBounds(expanded
                ? R.drawable.icon_arrow_up_grey
                : R.drawable.icon_arrow_down_grey, 0, 0, 0);
    }

    /**
     * Stores the key that the touch and selection handlers compare against, so it has to run
     * before the view is used.
     */
    public void setup(String filterKey, List<EnumFilter.Value> values, int themeByCategory) {

        this.filterKey = filterKey;
        this.values = values;

        apartmentComplex = "apartment_complex".equals(filterKey);
        View parent = (View) checkboxContainer.getParent();

        // The parent's layout params are cast to LinearLayout.LayoutParams, so that parent must
        // sit in a LinearLayout.
        if (!apartmentComplex) {
            if (parent != null && parent.getContext() instanceof SearchFiltersActivity) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                parent.setLayoutParams(params);
            }
        }

        setupSearchListeners(themeByCategory);
        setViewVisibility(apartmentComplex);
        populateCheckBoxes(values, themeByCategory);
    }

    /**
     * When the list can scroll, ancestors may intercept touches again. In apartment-complex mode
     * with the search box focused, the later request tells them not to, and being last it decides.
     * The event itself goes to the default handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        NestedScrollView scrollView = findViewById(R.id.enumScrollView);

        if (scrollView != null) {
            boolean canScrollUp = scrollView.canScrollVertically(-1);
            boolean canScrollDown = scrollView.canScrollVertically(1);

            if (canScrollUp || canScrollDown) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            if (filterKey.equals("apartment_complex")) {
                if (searchInput != null && searchInput.hasFocus()) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setApplyButtonText(String text) {
        applyButton.setText(text);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /**
     * Checks each known key and ignores unknown ones; nothing is unchecked, so this adds to the
     * current selection. Chips are refreshed whether or not keys were given.
     */
    public void setSelectedKeys(List<String> keys) {
        if ( keys != null && !keys.isEmpty() ) {
            for (String key : keys) {
                CheckBox checkBox = checkBoxesByKey.get(key);
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
            }

            refreshSelectedValues();
        }else {
            refreshSelectedValues();
        }
    }

    /**
     * The jobs theme uses blue for the reset text and both backgrounds; any other theme uses
     * green.
     */
    public void setThemeByCategory(int themeByCategory){

        if (ThemeHelper.isJobsTheme(themeByCategory)) {
            resetButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue));
            resetButton.setBackgroundResource(R.drawable.reset_button_bg_job);
            applyButton.setBackgroundResource(R.drawable.background_button_blue_normal);
        } else {
            resetButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_green));
            resetButton.setBackgroundResource(R.drawable.reset_button_bg);
            applyButton.setBackgroundResource(R.drawable.background_button_green_normal);
        }
    }

    /**
     * Creation walks the values field, not enumValues, so the first call builds every box and
     * later calls add none. The second pass shows only boxes whose value is in enumValues;
     * filtered lists hold the same objects as values, so contains finds them. Example: values
     * A(3), B(0), C(5) and a query matching only C give boxes A and C, with only C visible.
     */
    public void populateCheckBoxes(List<EnumFilter.Value> enumValues, int themeByCategory) {

        if (enumValues == null)
            return;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (EnumFilter.Value option : values)
        {
            // A zero count never gets a box, and a repeated key keeps the first value's label.
            if (option.getCount() != 0 && ! checkBoxesByKey.containsKey(option.getKey())){

                View view = inflater.inflate(R.layout.item_enum_filter_checkbox, checkboxContainer, false);
                CheckBox checkBox = view.findViewById(R.id.item_enum_checkbox);

                checkBox.setText(option.getLabel());
                checkBox.setTag(option.getKey());
                tintCheckBox(checkBox, themeByCategory);
                checkBox.setOnCheckedChangeListener((button, checked) -> onCheckChanged(view, button, checked));

                checkboxContainer.addView(checkBox);
                checkBoxesByKey.put(option.getKey(), checkBox);
            }
        }

        for (EnumFilter.Value option : values)
        {
            CheckBox checkBox = checkBoxesByKey.get(option.getKey());

            if (checkBox != null) {
                checkBox.setVisibility(enumValues.contains(option) ? View.VISIBLE : View.GONE);
            }
        }

        refreshSelectedValues();
        adjustScrollHeight();
    }
}
