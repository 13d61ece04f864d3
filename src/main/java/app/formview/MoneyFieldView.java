/*
 * Edits a price through an amount field, a currency selector, an optional discount field with a
 * computed final-price line, a unit selector and a negotiable checkbox. setIsBuyNow and setIsOffer
 * update their flags and call updateVisibility. When both flags are true, it shows the discount
 * area and attaches priceChangeWatcher to both inputs, and that watcher recomputes finalPrice and
 * redraws the final-price text on each edit. A separate watcher reformats the amount as it is
 * typed, and the getters strip the formatting back to digits.
 */
package app.formview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import se.bratato.widget.adform.MoneyValueContainer;
import se.bratato.widget.fieldview.MultiViewFieldView;
import se.bratato.widget.multiview.MultiView;

import app.common.ui.AdTextUtils;
import app.common.ui.RangeInputFilter;
import app.common.ui.ViewUtils;
import app.fieldview.BaseFieldView;
import text.StringUtils;

public class MoneyFieldView extends LinearLayout {
  private TextInputLayout valueLayout;
  private TextInputLayout discountLayout;
  private BaseFieldView currencyFieldView;
  private CheckBox negotiableCheckBox;
  private MultiViewFieldView unitFieldView;
  /**
   * These hints are swapped into the amount field: valueLabel normally and mrpLabel when the
   * discount is shown; set them before the flags.
   */
  private String valueLabel;
  private String mrpLabel;
  private TextView finalPriceView;
  private boolean isOffer;
  /**
   * Last text written by the formatting watcher; input equal to it is not reformatted again.
   */
  private String previousValue = "";
  /**
   * Last computed discounted price; it stays 0.0 until the discount watcher or updateVisibility
   * recomputes it.
   */
  private Double finalPrice = 0.0;
  /**
   * Null until setIsBuyNow runs, and null counts as false in every check.
   */
  private Boolean isBuyNow;
  /**
   * Attached to both inputs only while the discount is shown, so finalPrice is kept current only
   * in that mode.
   */
  final TextWatcher priceChangeWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // no need
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // no need
    }

    @Override
    public void afterTextChanged(Editable editable) {
      recalculateFinalPrice();
      finalPriceView.setText(getFinalFormattedPrice());
    }
  };

  public MoneyFieldView(Context context) {
    super(context);
    initView(context);
  }

  /**
   * Builds the prefix, three spaces, the currency, ". " and the price formatted with no decimals
   * (850.0 becomes 850) and then normalized. The part from the currency's first occurrence to the
   * end is bold and 1.1 times larger.
   */
  private SpannableString getFinalFormattedPrice() {
    String prefix = getResources().getString(R.string.post_ad_discount_final_price);
    String currency = ((MultiView) currencyFieldView.getView()).getSelectedValue();
    StringBuilder text =
        new StringBuilder(prefix)
            .append("   ")
            .append(currency)
            .append(". ")
            .append(AdTextUtils.normalizePrice(String.format("%.0f", finalPrice)));
    SpannableString parsed = new SpannableString(text.toString());
    parsed.setSpan(
        new RelativeSizeSpan(1.1f), text.indexOf(currency), text.length(), 0);
    parsed.setSpan(
        new StyleSpan(Typeface.BOLD), text.indexOf(currency), text.length(), 0);

    return parsed;
  }

  private void initView(Context context) {
    setOrientation(LinearLayout.VERTICAL);

    LayoutInflater inflater = LayoutInflater.from(context);
    MoneyValueContainer moneyValueContainerLayout =
        (MoneyValueContainer) inflater.inflate(R.layout.money_amount_currency, this, false);

    valueLayout = moneyValueContainerLayout.findViewById(R.id.amount_currency_amount);
    discountLayout = moneyValueContainerLayout.findViewById(R.id.discount);
    finalPriceView = moneyValueContainerLayout.findViewById(R.id.final_price);
    currencyFieldView = (MultiViewFieldView) moneyValueContainerLayout.findViewById(R.id.amount_currency_currency);

    // Recomputes the container's focus from both children whenever the currency selector's focus
    // changes.
    OnFocusChangeListener focusChangeListener = (v, hasFocus) -> updateFocusState(moneyValueContainerLayout, v, hasFocus);
    valueLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    // Caps the amount at 15 characters; the discount is limited to two characters within the range
    // 1 to 99.
    valueLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    valueLayout.getEditText().setSingleLine();
    discountLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    discountLayout.getEditText().setFilters(
        new InputFilter[]{new InputFilter.LengthFilter(2), new RangeInputFilter(1, 99)});
    discountLayout.getEditText().setSingleLine();

    currencyFieldView.setOnFocusChangeListener(focusChangeListener);

    final TextWatcher formattingWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no need
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no need
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Skips empty input and text equal to the last formatted value, which stops repeated
        // reformatting.
        if (!editable.toString().isEmpty() && !editable.toString().equals(previousValue)) {
          // Detaching during setText keeps the rewrite of the text from re-entering this watcher
          // recursively.
          valueLayout.getEditText().removeTextChangedListener(this);
          String v = AdTextUtils.normalizePrice(editable.toString());
          previousValue = v;
          valueLayout.getEditText().setText(v);
          // Puts the cursor back at the end, since setText would otherwise move it.
          valueLayout.getEditText().setSelection(v.length());
          valueLayout.getEditText().addTextChangedListener(this);
        }
      }
    };

    valueLayout.getEditText().addTextChangedListener(formattingWatcher);
    addView(moneyValueContainerLayout);
    unitFieldView = new MultiViewFieldView(context, true);
    addView(unitFieldView);

    negotiableCheckBox = new CheckBox(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // A top margin of gap_16 separates the checkbox from the unit selector; a left padding of
    // gap_8 offsets its label while the other paddings are kept.
    layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.gap_16), 0, 0);
    negotiableCheckBox.setLayoutParams(layoutParams);
    negotiableCheckBox.setPadding(context.getResources().getDimensionPixelSize(R.dimen.gap_8),
        negotiableCheckBox.getPaddingTop(), negotiableCheckBox.getPaddingRight(), negotiableCheckBox.getPaddingBottom());

    addView(negotiableCheckBox);
  }


  private void updateFocusState(MoneyValueContainer layout, View v, boolean focus) {
    // The v and focus arguments are ignored; the state is read directly from the amount and
    // currency views.
    layout.setHasFocus(valueLayout.hasFocus() || currencyFieldView.hasFocus());
  }

  /**
   * An empty amount gives 0, an amount without a discount gives the amount itself, and otherwise
   * the result is amount minus amount*discount/100, floored. Example: 999 with 10 gives 999 - 99.9
   * = 899.1, floored to 899.
   */
  private void recalculateFinalPrice() {
    if (StringUtils.isEmpty(valueLayout.getEditText().getText())) {
      finalPrice = 0.0;
    } else if (StringUtils.isEmpty(discountLayout.getEditText().getText())) {
      // Parses only the digits of the formatted amount.
      finalPrice = Double.parseDouble(AdTextUtils.digitsOnly(valueLayout.getEditText().getText().toString()));
    } else {
      double mrp = Double.parseDouble(AdTextUtils.digitsOnly(valueLayout.getEditText().getText().toString()));
      double discountPrice = (mrp * Integer.parseInt(
          AdTextUtils.digitsOnly(discountLayout.getEditText().getText().toString()))) / 100;
      finalPrice = Math.floor(mrp - discountPrice);
    }
  }

  private void updateVisibility() {
    // The negotiable checkbox is hidden only when buy-now is true.
    negotiableCheckBox.setVisibility(isBuyNow != null && isBuyNow ? GONE : VISIBLE);
    if (shouldShowDiscount()) {
      discountLayout.setVisibility(View.VISIBLE);
      ViewUtils.setVisibility(View.VISIBLE, discountLayout, finalPriceView);
      valueLayout.setHint(mrpLabel);
      discountLayout.getEditText().addTextChangedListener(priceChangeWatcher);
      valueLayout.getEditText().addTextChangedListener(priceChangeWatcher);

      // Refreshes the final price at once so it matches the current inputs before any further
      // edit.
      recalculateFinalPrice();
      finalPriceView.setText(getFinalFormattedPrice());
    } else {
      ViewUtils.setVisibility(View.GONE, discountLayout, finalPriceView);
      valueLayout.setHint(valueLabel);
      // Detaching here stops recomputation while the discount area is hidden; finalPrice keeps its
      // last value.
      discountLayout.getEditText().removeTextChangedListener(priceChangeWatcher);
      valueLayout.getEditText().removeTextChangedListener(priceChangeWatcher);
    }
  }

  public BaseFieldView getCurrencyFieldView() {
    return currencyFieldView;
  }

  public MultiView getCurrencyMultiView() {
    return (MultiView) currencyFieldView.getView();
  }

  public Integer getDiscount() {
    // Expects digits in the discount field; with empty text, parseInt throws
    // NumberFormatException.
    return Integer.parseInt(
        AdTextUtils.digitsOnly(discountLayout.getEditText().getText().toString()));
  }

  public TextInputLayout getDiscountValueTextInputLayout() {
    return discountLayout;
  }

  public Double getFinalPrice() {
    return finalPrice;
  }

  public Boolean getIsBuyNow() {
    return isBuyNow;
  }

  public boolean getIsOffer() {
    return isOffer;
  }

  public boolean getNegotiable() {
    return negotiableCheckBox.isChecked();
  }

  public CheckBox getNegotiableCheckBox() {
    return negotiableCheckBox;
  }

  public String getSelectedCurrency() {
    return ((MultiView) currencyFieldView.getView()).getSelectedKey();
  }

  public String getSelectedUnit() {
    return ((MultiView) unitFieldView.getView()).getSelectedKey();
  }

  public MultiViewFieldView getUnitFieldView() {
    return unitFieldView;
  }

  /**
   * Returns only the digits, without the formatting applied by the watcher.
   */
  public String getValue() {
    return AdTextUtils.digitsOnly(valueLayout.getEditText().getText().toString());
  }

  public TextInputLayout getValueTextInputLayout() {
    return valueLayout;
  }

  /**
   * True only when buy-now has been set true and the offer flag is true.
   */
  public boolean shouldShowDiscount() {
    return isBuyNow != null && isBuyNow && isOffer;
  }

  public boolean isOfferSelected() {
    return isOffer;
  }

  public void setDiscountValue(CharSequence value) {
    discountLayout.getEditText().setText(value);
  }

  public void setDiscountValueLabel(CharSequence hint) {
    discountLayout.setHint(hint);
  }

  /**
   * Each flag setter re-applies visibility, hints and watchers immediately.
   */
  public void setIsBuyNow(boolean isBuyNow) {
    this.isBuyNow = isBuyNow;
    updateVisibility();
  }

  public void setIsOffer(boolean isOffer) {
    this.isOffer = isOffer;
    updateVisibility();
  }

  public void setMrpLabelString(String mrpLabel) {
    this.mrpLabel = mrpLabel;
  }

  public void setNegotiable(boolean b) {
    negotiableCheckBox.setChecked(b);
  }

  public void setSelectedCurrency(String value) {
    ((MultiView) currencyFieldView.getView()).setSelectedFromRawValue(value);
  }

  /**
   * Units are selected by key here, whereas currency is selected by raw value.
   */
  public void setSelectedUnit(String value) {
    ((MultiView) unitFieldView.getView()).setSelectedFromKey(value);
  }

  public void setValue(CharSequence value) {
    valueLayout.getEditText().setText(value);
  }

  public void setValueLabel(CharSequence hint) {
    valueLayout.setHint(hint);
  }

  public void setValueLabelString(String valueLabel) {
    this.valueLabel = valueLabel;
  }
}
