/*
 * Shows a choice field in one of two modes chosen at construction. In header mode an inner spinner
 * lists every option through OptionsAdapter, optionally behind a header row holding the hint, and
 * a spinner selection picks one option. In the other mode OptionsAdapter holds only one summary
 * row, and a tap opens a dialog with a checkable, searchable list. Its OK keeps the new checks and
 * its cancel restores the old ones. Both modes record options in parallel key and value lists and
 * keep checks in selectedStates by option index. Listeners hear about selection changes, label
 * visibility and touch-driven focus.
 */
package se.bratato.widget.multiview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import app.formview.KeyIndexResolver;
import app.resources.ResourceIds;
import adapters.MultiChoiceAdapter;
import app.fieldview.LabelVisibilityListener;

/**
 * A single or multi-choice spinner dialog. It can be configured to optionally display
 * images in combination with the selectable options.
 */
public class MultiView extends FrameLayout {
    private Context context;
    /**
     * True for a single-choice dropdown with an optional hint header; false for the multi-choice
     * dialog with a single summary row.
     */
    private boolean headerMode;

    private CharSequence hint;
    private HeaderSpinnerAdapter headerAdapter;
    private SelectionSpinner spinner;

    /**
     * When set, an empty non-header selection is summarised with the all string resource instead
     * of the hint.
     */
    private boolean allIfEmpty;
    private OptionsAdapter optionsAdapter;
    private boolean requiredSelection;
    private boolean errorMode;
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Set only by touches on the spinner, not by real view focus; hasFocus reports this flag.
     */
    private boolean focused;
    private int focusColor;
    private int categoryId;
    private OnSelectionChangedListener selectionListener;
    private LabelVisibilityListener labelShowListener;
    /**
     * Smallest option count at which the dialog's search box is shown.
     */
    private int searchThreshold = 10;

    public interface OnHintSelectedListener {
    }

    /**
     * A simple listener which notifies an observer that the selection of this view
     * has been changed.
     */
    public interface OnSelectionChangedListener {
        /**
         * Callback to be invoked when the selection of this view is changed.
         */
        void onSelectionChanged();
    }

    public MultiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiView(Context context, boolean headerMode) {
        this(context, null, headerMode);
    }

    public MultiView(Context context, AttributeSet attrs, boolean headerMode) {
        this(context, attrs, 0, headerMode);
    }

    public MultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean hMode = true;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.multiViewAttrs);
            // An attribute at index 0 equal to 1 selects non-header mode. Any other value, a
            // missing attribute, or null attrs gives header mode.
            hMode = a.getInteger(0, 0) == 1 ? false : true;
            a.recycle();
        }

        setUp(context, hMode);
    }

    public MultiView(Context context, AttributeSet attrs, int defStyleAttr, boolean headerMode) {
        super(context, attrs, defStyleAttr);
        setUp(context, headerMode);
    }

    private void setUp(Context context, boolean headerMode) {
        this.headerMode = headerMode;
        this.context = context;

        // Set focus color
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                R.attr.colorControlActivated, typedValue, false);
        focusColor = typedValue.data;

        // In header mode the spinner reads through the header wrapper, so every position passes
        // through its one-row shift. Otherwise OptionsAdapter is attached directly and later holds
        // just the summary row.
        if (headerMode) {
            optionsAdapter = new OptionsAdapter(context, R.layout.standard_spinner, new ArrayList<>());
            optionsAdapter.setDropDownViewResource(
                    R.layout.multiview_singlechoice_item);
            headerAdapter = new HeaderSpinnerAdapter(optionsAdapter, context, R.layout.standard_spinner);
            headerAdapter.setDropDownViewResource(R.layout.spinner_header);
            spinner = new SelectionSpinner(context);
            spinner.setAdapter(headerAdapter);
        } else {
            optionsAdapter = new OptionsAdapter(context, R.layout.standard_spinner);
            spinner = new SelectionSpinner(context);
            spinner.setAdapter(optionsAdapter);
        }
        addView(spinner);
    }

    private void notifyLabelShow(boolean withSubLabel) {
        if (labelShowListener != null) {
            // The second argument is always true here. The first says whether a selection or the
            // all text is being shown rather than the hint.
            labelShowListener.onLabelShow(withSubLabel, true);
        }
    }

    public int getCount() {
        // In non-header mode the adapter holds only the summary row, so the count comes from the
        // spinner's option list instead.
        if (headerMode) {
            return optionsAdapter.getCount();
        } else {
            return spinner.countOptions();
        }
    }

    public int getFirstSelectedItemPosition() {
        return spinner.getFirstSelectedIndex();
    }

    public String getSelectedKey() {
        return spinner.getSelectedKey();
    }

    public Set<String> getSelectedKeys() {
        return spinner.getSelectedKeys();
    }

    public String getSelectedValue() {
        return spinner.getSelectedValue();
    }

    @Override
    public boolean hasFocus() {
        return focused;
    }

    public void addOption(String key, String value) {
        spinner.addOption(key, value);
    }

    /** Adds an option; the list shows its value (the short display form is not shown separately). */
    public void addItem(String key, String value, String displayValue) {
        addOption(key, value);
    }

    public String getKeyAt(int position) {
        return spinner.getKeyAt(position);
    }

    public void setAllIfEmpty(boolean e) {
        allIfEmpty = e;
        // Rebuilds the summary row so the new flag shows at once.
        spinner.refreshDisplay();
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setEnableSpinner(boolean enableSpinner) {
        this.spinner.setEnabled(enableSpinner);
    }

    public void setHint(CharSequence hint) {
        this.optionsAdapter.setHint(hint);
        this.hint = hint;

        // A header row is added only when selection is not required. After
        // setRequiredSelection(true), later hints do not bring it back.
        if (headerMode && !requiredSelection) {
            headerAdapter.setHeader(hint);
        }
    }

    public void setIconProvider(KeyIndexResolver iconProvider) {
        this.optionsAdapter.setIconProvider(iconProvider);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Kept here and called only from the spinner's onTouchEvent; it is not passed to
        // FrameLayout.
        this.focusChangeListener =  onFocusChangeListener;
    }

    public void setOnLabelShowListener(LabelVisibilityListener labelShowListener) {
        this.labelShowListener = labelShowListener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        this.selectionListener = onSelectionChangedListener;
    }

    public void setRequiredSelection(boolean requiredSelection) {
        this.requiredSelection = requiredSelection;

        // The header row is removed whatever the flag's value, and option 0 is then selected, so
        // the spinner does not rest on the hint.
        if (headerAdapter != null) {
            headerAdapter.setHeader(null);
        }

        spinner.selectPosition(0);
    }

    public void setSelected(int position) {
        spinner.selectPosition(position);
    }

    public void setSelectedFromKey(String key) {
        spinner.selectByKey(key);
    }

    public void setSelectedFromRawValue(String value) {
        spinner.selectByValue(value);
    }

    public void setErrorMode(boolean errorMode) {
        this.errorMode = errorMode;

        // While error mode is on, touches leave this tint alone (see onTouchEvent), so the danger
        // color stays until error mode is cleared.
        if (errorMode) {
            ViewUtils.setTintAttr(spinner, R.attr.danger_danger);
        } else {
            ViewUtils.setTintAttr(spinner, R.attr.primary_grey);
        }
    }

    public void setHintSelectedListener(OnHintSelectedListener listener) {
        // The listener is not kept.
    }

    /**
        Spinner use by multiview, creates different behaviour depending on whether view is header or non-header.
     */
    private class SelectionSpinner extends AppCompatSpinner  implements DialogInterface.OnMultiChoiceClickListener {
        /**
         * Parallel lists: index i of values and keys belongs to the same option, and these indexes
         * are the keys of selectedStates.
         */
        private final List values = new ArrayList<>();
        private final List keys = new ArrayList<>();

        /**
         * Maps option index to checked. Unchecked entries can remain as false, so readers test
         * each value rather than relying on size. Replaced with a snapshot when the dialog is
         * cancelled.
         */
        private SparseBooleanArray selectedStates = new SparseBooleanArray();

        public SelectionSpinner(Context context) {
            super(context);

            if (headerMode && requiredSelection) {
                selectedStates.put(0, true);
            }

            // Standard background
            setBackgroundResource(R.drawable.spinner_background);
        }

        private boolean areAllSelected() {
            // Header mode and an empty map never count as all. Otherwise every index from 0 to the
            // option count minus one must be true, so {0, 1} out of three options is not all.
            if (headerMode || selectedStates.size() == 0) {
                return false;
            }

            int count = values.size();
            boolean all = true;
            for (int i = 0; i < count; i++) {
                if (!selectedStates.get(i, false)) {
                    all = false;
                    break;
                }
            }
            return all;
        }

        private int indexOfValue(String value) {
            for (int i = 0; i < values.size(); i++) {
                if (((String) values.get(i)).equals(value)) {
                    return i;
                }
            }

            // Exact, case-sensitive match by equals; returns -1 when no option has this value.
            return -1;
        }

        /**
         * Method that is called on ok click. Updates display text.
         */
        private void onPositiveClick(String[] displayText, DialogInterface dialog, int which) {
            // selectedStates is the same map handed to the dialog's MultiChoiceAdapter, so
            // whatever it holds now is committed as the selection.
            updateDisplayText(displayText, selectedStates);

            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }

        /**
         * Method that is called on cancel click. Reverse state when user canceled.
         */
        private void onNegativeClick(String[] displayText, SparseBooleanArray prevStates, DialogInterface dialog, int which) {
            // prevStates is the copy taken before the dialog opened. This path also runs through
            // the cancel listener when the dialog is dismissed by back or an outside touch.
            selectedStates = prevStates;
            updateDisplayText(displayText, prevStates);
        }

        private void colorDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
            // The positive button color depends on whether the category id maps to the jobs theme.
            // This runs from the show listener, when the dialog's buttons can be looked up.
            if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(categoryId)) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_blue));
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_dark));
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_grey));
        }

        /**
         * Update the spinners display
         */
        private void updateDisplayText(String[] displayText, SparseBooleanArray selectionMap) {
            // Rebuilds the one summary row from scratch. The branches are tried in order: every
            // option checked gives the all string, then the joined selection, then the all string
            // again if allIfEmpty is set, and only then the hint. Only the hint case reports the
            // label as hidden.
            optionsAdapter.clear();
            // Example: values A, B, C with {0: true, 2: true} join to "A, C".
            String text = joinSelected(displayText, selectionMap);

            if (areAllSelected()) {
                optionsAdapter.addOption("", getContext().getString(R.string.all));
                notifyLabelShow(true);
            }else if (!text.isEmpty()) {
                optionsAdapter.addOption("", text);
                notifyLabelShow(true);
            } else if (allIfEmpty) {
                optionsAdapter.addOption("", getContext().getString(R.string.all));
                notifyLabelShow(true);
            } else {
                optionsAdapter.addOption("", hint.toString());
                notifyLabelShow(false);
            }
        }

        public void addOption(String key, String value) {
            addGroupedOption(key, value, null);
        }

        public void addGroupedOption(String key, String value, String group) {
            if (optionsAdapter == null) {
                return;
            }

            // Header mode adds real rows and notifies the wrapper so its shifted count stays in
            // step. Non-header mode only seeds the summary row with the hint when the first option
            // is added.
            if (headerMode) {
                if (group != null) {
                    optionsAdapter.addGroupedOption(key, value, group);
                } else {
                    optionsAdapter.addOption(key, value);
                }
                headerAdapter.notifyDataSetChanged();
            } else if (optionsAdapter.isEmpty()) {
                optionsAdapter.addOption("", hint.toString());
            }

            // Both modes record the option, so positions, keys and values line up by index.
            values.add(value);
            keys.add(key);
        }

        public int getFirstSelectedIndex() {
            if (selectedStates == null) {
                return 0;
            }

            // SparseBooleanArray iterates keys in ascending order, so this returns the lowest
            // checked index, or -1 when none is checked.
            for (int i = 0; i < selectedStates.size(); i++) {
                if (selectedStates.valueAt(i)) {
                    return selectedStates.keyAt(i);
                }
            }

            return -1;
        }

        public String getKeyAt(int position) {
            // Header mode reads from the adapter, which holds the real rows; the other mode uses
            // the parallel keys list.
            if (headerMode) {
                return optionsAdapter.getItem(position);
            } else {
                return (String)keys.get(position);
            }
        }

        public String getSelectedKey() {
            // Returns the key of the lowest checked index, or null when nothing is checked.
            for (int i = 0; i < selectedStates.size(); i++) {
                if (selectedStates.valueAt(i)) {
                    if (headerMode) {
                        return optionsAdapter.getItem(selectedStates.keyAt(i));
                    } else {
                        return (String) keys.get(selectedStates.keyAt(i));
                    }
                }
            }

            return null;
        }

        public Set getSelectedKeys() {
            // A HashSet drops duplicate keys and does not keep option order.
            Set keys = new HashSet();

            for (int i = 0; i < selectedStates.size(); i++) {
                if (selectedStates.valueAt(i)) {
                    keys.add(this.keys.get(selectedStates.keyAt(i)));
                }
            }

            return keys;
        }

        public String getSelectedValue() {
            String[] strings = new String[values.size()];
            values.toArray(strings);

            // Gives an empty string when nothing is checked.
            return joinSelected(strings, selectedStates);
        }

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // Records the check state for the option at index which.
            selectedStates.put(which, isChecked);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches stand in for focus. A press tints the spinner with the activated color and
            // reports focus gained; a release or cancel restores grey and reports it lost. In
            // error mode all of this is skipped so the danger tint stays.
            if (!errorMode) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.setTintAttr(spinner, R.attr.colorControlActivated);
                    focused = true;
                    if (focusChangeListener != null) {
                        focusChangeListener.onFocusChange(MultiView.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ViewUtils.setTintAttr(spinner, R.attr.primary_grey);
                    focused = false;
                    if (focusChangeListener != null) {
                        focusChangeListener.onFocusChange(MultiView.this, false);
                    }
                }
            }
            // The event still reaches AppCompatSpinner, so clicks keep firing.
            return super.onTouchEvent(event);
        }

        /**
         * Joins selected strings with a comma separator.
         */
        public String joinSelected(String[] strings, SparseBooleanArray selected) {
            // Walks the map in ascending index order and skips false entries. Each checked index
            // must lie within strings.
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;

            for (int i = 0; i < selected.size(); i++) {
                if (selected.valueAt(i)) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(strings[selected.keyAt(i)]);
                }
            }

            return sb.toString();
        }

        @Override
        public boolean performClick() {

            // Non-header mode opens its own dialog and returns true without calling super, so the
            // spinner's built-in dropdown never opens. With no options the tap is consumed and
            // nothing happens.
            if (!headerMode) {
                if (countOptions() > 0) {

                    // create the builder
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                            R.style.AlertDialog);

                    builder.setTitle(hint);

                    String[] items = new String[values.size()];
                    values.toArray(items);

                    boolean[] checkedItems = new boolean[values.size()];
                    boolean showSearch = false;
                    for (int i = 0; i < selectedStates.size(); i++) {
                        checkedItems[selectedStates.keyAt(i)] = selectedStates.valueAt(i);
                    }

                    // Snapshot taken before the dialog edits selectedStates, which the adapter
                    // below is handed directly, so cancel can restore the earlier checks.
                    final SparseBooleanArray prevStates = selectedStates.clone();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogView = inflater.inflate(R.layout.enum_field_multi_choice_dialog_view, null);
                    builder.setView(dialogView);
                    RecyclerView mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.dialogRecyclerView);

                    EditText searchView = (EditText) dialogView.findViewById(R.id.dialogSearchView);
                    searchView.setHint(context.getString(R.string.search) + " " + hint);
                    MultiChoiceAdapter mAdapter = new MultiChoiceAdapter(values, selectedStates);

                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    mRecyclerView.setLayoutManager(manager);
                    mRecyclerView.setAdapter(mAdapter);

                    searchView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s != null) {
                                // Each text change refilters the list with the whole current text.
                                mAdapter.filter(s.toString());
                            }
                        }
                    });

                    // With the default threshold of 10, nine options hide the search box and ten
                    // show it.
                    showSearch = values.size() >= searchThreshold;

                    ViewUtils.setVisible(searchView, showSearch);

                    builder.setPositiveButton(R.string.dialog_ok, (dialogInterface, which) -> onPositiveClick(items, dialogInterface, which));
                    builder.setNegativeButton(R.string.cancel, (dialogInterface, which) -> onNegativeClick(items, prevStates, dialogInterface, which));

                    final AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(dialogInterface -> colorDialogButtons(dialog, dialogInterface));
                    // Back and outside touches take the same restore path as the Cancel button.
                    dialog.setOnCancelListener(dialogInterface -> onNegativeClick(items, prevStates, dialogInterface, DialogInterface.BUTTON_NEGATIVE));
                    dialog.show();
                }
                return true;
            }

            // In header mode the spinner's own selection is tracked: on each selection the
            // selected states are reset and the listeners are notified.
            this.setOnItemSelectedListener(new OnItemSelectedListener() {
                // Position counts adapter rows, so with a header present, row 3 is option 2.
                @Override
                public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {

                    // Clear selected states
                    selectedStates.clear();

                    // Record the selection and notify listeners
                    int delegatePosition = headerAdapter.toDelegatePosition(position);
                    // -1 means the header row was picked. The selection stays cleared, no
                    // selection change is reported, and the label is reported hidden.
                    if (delegatePosition != -1) {
                        selectedStates.put(delegatePosition, true);

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }

                        notifyLabelShow(true);
                    } else {
                        notifyLabelShow(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Registering on each click replaces the earlier listener; super then opens the
            // spinner's own dropdown.
            return super.performClick();
        }

        public int countOptions() {
            // Counts recorded options, not adapter rows.
            return values.size();
        }

        public void refreshDisplay() {
            String[] items = new String[values.size()];
            values.toArray(items);
            updateDisplayText(items, selectedStates);
        }

        /**
         * Select a item by its position.
         */
        public void selectPosition(int position) {
            // Header mode keeps a single selection. States are cleared, and the spinner row is
            // shifted past the header when one is set, so option 0 becomes row 1.
            if (headerMode) {
                selectedStates.clear();
                if (headerAdapter.getHeader() != null) {
                    super.setSelection(position + 1);
                } else {
                    super.setSelection(position);
                }
                selectedStates.put(position, true);

                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }

                notifyLabelShow(true);
            } else {
                // Non-header mode adds to the existing checks without clearing them, then rebuilds
                // the summary row.
                selectedStates.put(position, true);
                String[] items = new String[values.size()];
                values.toArray(items);
                updateDisplayText(items, selectedStates);
            }
        }

        public void selectByKey(String key) {
            int i;

            if (headerMode) {
                i = optionsAdapter.indexOfKey(key);
            } else {
                i = keys.indexOf(key);
            }

            // An unknown key is ignored and the selection is left as it was.
            if (i != -1) {
                selectPosition(i);
            }
        }

        /**
         * Select a item by its value
         */
        public void selectByValue(String value) {
            int i;

            if (headerMode) {
                i = optionsAdapter.indexOfValue(value);
            } else {
                i = indexOfValue(value);
            }

            // A value that is not found is ignored, as in selectByKey.
            if (i != -1) {
                selectPosition(i);
            }
        }
    }
}
