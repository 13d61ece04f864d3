/*
 * Shows a checkbox heading over an editable list of contact entries (phone numbers, e-mail
 * addresses or URLs), one validated text row each, and keeps the texts that currently pass
 * validation in a set that getElements returns. Checking the heading shows the list and creates a
 * first empty row, and unchecking clears every row and entry. Each row's text watcher moves its
 * text in and out of the set as it is edited. updateAddButton derives the add button's state from
 * the set size, the row count and maxElements. The type and hint setters must run before rows are
 * created, because createItemView reads them when it builds a row.
 */
package app.contactinfo;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bikroy.R;

import app.validation.RequiredValidator;
import app.validation.ValidatorFactory;

import app.errors.ValidationError;
import form.FormField;
import form.TextValidation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import se.bratato.BratatoApplication;
import se.bratato.widget.ClearableEditText;
import se.bratato.widget.HelperTextInputLayout;

import app.common.ui.ThemeHelper;
import app.common.ui.ViewUtils;

import resources.StringResources;

public class ContactInfoView extends LinearLayout {
    /**
     * Texts of accepted rows; two rows holding the same text count as one entry here.
     */
    private final Set elements = new HashSet();
    private AppCompatCheckBox headingCheckBox;
    private String hint = "";
    private TextView addButton;
    private LinearLayout itemList;
    /**
     * Caps both accepted entries and rows; the constructor stores its argument unchanged, and only
     * setMaxElements turns a non-positive value into 5.
     */
    private int maxElements;
    private TextView titleView;
    private ContactType itemType;
    private TextView tooltipView;
    private TextView verifyErrorView;

    private enum ContactType { EMAIL, URL, PHONE }

    public ContactInfoView(Context context, AttributeSet attrs, int defStyleAttr, int maxElements) {
        super(context, attrs, defStyleAttr);
        initView(context, maxElements);
    }

    /**
     * Rows take the itemType and hint current at this call; later type or hint changes leave
     * existing rows as they are.
     */
    private HelperTextInputLayout createItemView() {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.contact_info_v2_item, this, false);

        final HelperTextInputLayout item = (HelperTextInputLayout) v.findViewById(R.id.info_v2_item_text_layout);
        final ClearableEditText data = (ClearableEditText) v.findViewById(R.id.info_v2_item_edit_text);
        if (item.getEditText() == null) {
            return item;
        }
        itemList.addView(v);
        // Runs right after the new, still empty row is attached, so the row count now exceeds the
        // entry count and the add button is disabled until the row validates (for example 1 entry
        // and 2 rows gives disabled).
        updateAddButton();

        data.setOnClearClickListener((View view) -> removeItem(data, v, view));

        // One queue per row, reused and cleared before every check.
        final ArrayDeque errors = new ArrayDeque<>();
        final FormField field;
        if (itemType == ContactType.PHONE) {
            final ValidatorFactory.TextInputValidators validatorViews = ValidatorFactory.layoutValidators(item);
            field=new TextValidation(item,
                    new RequiredValidator(StringResources.getString(R.string.error_local_phone_number_swap)),
                    validatorViews.localPhoneSwapValidator());
       } else if (itemType == ContactType.URL) {
            // URL rows only get the required-text check.
            ValidatorFactory.layoutValidators(item);
            field= new TextValidation(item,
                    new RequiredValidator(StringResources.getString(R.string.error_type_9)));
        } else {
            final ValidatorFactory.TextInputValidators validatorViews = ValidatorFactory.layoutValidators(item);
            field=new TextValidation(item,
                    new RequiredValidator(StringResources.getString(R.string.error_email_not_valid)),
                    validatorViews.emailAddressValidator());
        }
        item.getEditText().addTextChangedListener(new TextWatcher() {

            // Drops the old text before the edit, so a value edited into an invalid one no longer
            // counts as an entry.
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                elements.remove(sequence.toString());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Re-validates the whole row after every edit; a passing text is added and enables the
            // add button directly, without the visibility checks in updateAddButton.
            public void afterTextChanged(Editable editable) {
                errors.clear();
                field.collectErrors(errors);
                if (errors.isEmpty()) {
                    elements.add(editable.toString());
                    addButton.setEnabled(true);
                } else {
                    addButton.setEnabled(false);
                }
            }
        });
        item.getEditText().setHint(hint);
        // phone keypad for phone numbers, e-mail address input otherwise
        item.getEditText().setInputType(ContactType.PHONE == itemType ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return item;
    }

    /**
     * With the heading unchecked, the updateAddButton call here hides the add button.
     */
    private void clearElements() {
        elements.clear();
        itemList.removeAllViews();
        updateAddButton();
    }

    private void initView(Context context, int maxElements) {
        setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.gap_16);
        setLayoutParams(params);
        this.maxElements = maxElements;
        // In the layout editor preview, the static application context is set by hand and two
        // sample numbers are added further down.
        if (isInEditMode()) {
            BratatoApplication.appContext = context.getApplicationContext();
        }
        LayoutInflater.from(context).inflate(R.layout.contact_info_v2_element, this);
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE: dividers only between children.
        setShowDividers(2);
        this.headingCheckBox = (AppCompatCheckBox) findViewById(R.id.info_v2_checkbox);
        this.tooltipView = (TextView) findViewById(R.id.info_v2_tooltip);
        this.titleView = (TextView) findViewById(R.id.info_v2_title);
        this.verifyErrorView = (TextView) findViewById(R.id.info_v2_verify_error);
        this.itemList = (LinearLayout) findViewById(R.id.info_v2_item_list);
        this.addButton = (TextView) findViewById(R.id.info_v2_add_item);
        headingCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->onHeadingChecked(buttonView, isChecked));
        // CompoundButton calls the listener only when the state really changes.
        this.headingCheckBox.setChecked(false);
        addButton.setOnClickListener(view ->onAddClicked(view));
        if (isInEditMode()) {
            addElement("0987654321").addElement("0123456789");
        }
    }

    /**
     * Removes the row's text from the entries; the last remaining row is emptied instead of
     * removed, so a checked view keeps at least one row.
     */
    private void removeItem(ClearableEditText view, View v, View view1) {
        elements.remove(view.getText().toString());
        if (itemList.getChildCount() == 1) {
            view.setText("");
        } else {
            itemList.removeView(v);
            updateAddButton();
        }
    }


    /**
     * Checking creates a first row only when the list is empty, so rows already added by
     * addElement are not joined by an extra blank one.
     */
    private void onHeadingChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ViewUtils.setVisibility(View.VISIBLE, titleView, itemList, addButton);
            if (itemList.getChildCount() == 0) {
                createItemView();
            }
        } else {
            clearElements();
            ViewUtils.setVisibility(View.GONE, titleView, itemList, addButton, verifyErrorView);
        }
    }

    private void onAddClicked(View view) {
        createItemView();
    }

    /**
     * Hidden when entries or rows reach the cap or the heading is unchecked; disabled when some
     * row is not accepted yet; otherwise shown and enabled. Example with a cap of 3: 2 rows and 2
     * entries gives shown, and 3 rows gives hidden.
     */
    private void updateAddButton() {
        if (elements.size() == maxElements || !headingCheckBox.isChecked() || itemList.getChildCount() == maxElements) {
            addButton.setVisibility(View.GONE);
        }else if (itemList.getChildCount() > elements.size()) {
            ViewUtils.setEnabled(false, addButton);
        } else {
            addButton.setVisibility(View.VISIBLE);
            ViewUtils.setEnabled(true, addButton);
        }
    }

    /**
     * The text goes into the set before its row exists, so it stays an entry even if the row's
     * validator later rejects it. The row is added while the heading may still be unchecked, so
     * the add button is recomputed after checking it.
     */
    public ContactInfoView addElement(String adId) {
        if (!elements.contains(adId)) {
            elements.add(adId);
            ViewUtils.setVisible(verifyErrorView, false);
            createItemView().getEditText().setText(adId);
            headingCheckBox.setChecked(true);
            updateAddButton();
        }
        return this;
    }

    /**
     * A copy in hash-set order, not row order.
     */
    public List<String> getElements() {
        return new ArrayList(elements);
    }

    public AppCompatCheckBox getHeadingCheckBox() {
        return headingCheckBox;
    }

    public ContactInfoView setEmailType() {
        this.itemType = ContactType.EMAIL;
        return this;
    }

    public ContactInfoView setPhoneType() {
        this.itemType = ContactType.PHONE;
        return this;
    }

    public ContactInfoView setUrlType() {
        this.itemType = ContactType.URL;
        return this;
    }

    public ContactInfoView setAddButtonText(String buttonText) {
        addButton.setText(buttonText);
        return this;
    }

    public ContactInfoView setHeadingText(String text) {
        headingCheckBox.setText(text);
        return this;
    }

    public ContactInfoView setVerifyErrorText(String text) {
        verifyErrorView.setText(text);
        return this;
    }

    public ContactInfoView setItemHint(String itemHint) {
        this.hint = itemHint;
        return this;
    }

    /**
     * Only swaps the add button's leading icon.
     */
    public void setCategoryId(Integer categoryId) {
        if (ThemeHelper.isJobsTheme(categoryId)) {
            addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_blue_filled, 0, 0, 0);
        } else {
            addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_in_circle, 0, 0, 0);
        }
    }

    /**
     * ViewGroup.setEnabled does not cascade, so the rows inside the list keep their own enabled
     * state.
     */
    public void setEnabled(boolean enabled) {
        this.addButton.setEnabled(enabled);
        this.itemList.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setMaxElements(int maxElements) {
        // Does not recompute the add button; the next row change does.
        this.maxElements = maxElements <= 0 ? 5 : maxElements;
    }

    public void setTypedValue(TypedValue typedValue) {
        // typedValue.data is used directly as a color int.
        this.titleView.setTextColor(typedValue.data);
    }

    public ContactInfoView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ContactInfoView setTooltip(String text) {
        ViewUtils.setVisible(tooltipView, true);
        tooltipView.setText(text);
        return this;
    }

    /**
     * The error view is hidden first and shown again only when this view is itself VISIBLE and no
     * entry is accepted; one ValidationError per call is queued.
     */
    public void collectErrors(Queue queue) {
        ViewUtils.setVisible(verifyErrorView, false);
        if (getVisibility() == VISIBLE) {
            if (elements.isEmpty()) {
                ViewUtils.setVisible(verifyErrorView, true);
                queue.add(new ValidationError(this, getResources().getString(R.string.contact_card_error_no_verified_phone_number_swap)));
            }
        }
    }

}
