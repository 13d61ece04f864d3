/*
 * Builds a price input with optional unit, currency, negotiable and discount controls from an
 * AdFormFieldMoney descriptor and turns the entry into a MoneyProperty. The constructor sets up
 * the pickers, hiding any that has no options or only one, then creates the validators, prefills
 * saved data and installs watchers that clear errors on edit. The buy-now and offer flags on the
 * view, set from saved data or through setBuyNow and setOffer, change how getValue reads the
 * input. In offer mode the typed value is the MRP and the amount is the view's final price.
 * collectErrors applies value rules, unit rules only when they matter, and discount checks only
 * when the view shows the discount input.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bikroy.R;

import app.common.ui.AdTextUtils;
import app.common.ui.NumberFormatter;
import app.common.ui.ThemeUtils;
import app.formview.MoneyFieldView;
import app.validation.DiscountErrorRule;
import app.validation.EnumSelectedValidator;
import app.validation.MaxDecimalValidator;
import app.validation.MinDecimalValidator;
import app.validation.NotEmptyValidator;
import app.validation.Validator;

import app.errors.ValidationError;
import text.StringUtils;
import resources.StringResources;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import se.bratato.api.models.request.property.MoneyProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldMoney;
import se.bratato.widget.multiview.MultiView;

public class MoneyField implements FormField {

    /**
     * Each rule list reports at most its first failing rule, against its own input.
     */
    private final List<Validator> valueRules = new ArrayList<>();
    private final List<Validator> discountRules = new ArrayList<>();
    private final MoneyFieldView view;
    private final String key;
    private final boolean required;
    private final List<Validator> unitRules = new ArrayList<>();


    public MoneyField(Context context, AdFormFieldMoney part) {
        key = part.getKey();
        view = new MoneyFieldView(context);
        view.setContentDescription(key);
        // With no negotiable text the checkbox is hidden. getValue later uses that visibility to
        // decide whether to send a negotiable flag at all.
        if (part.getNegotiable() == null) {
            view.getNegotiableCheckBox().setVisibility(View.GONE);
        } else {
            view.getNegotiableCheckBox().setHint(part.getNegotiable());
            view.getNegotiableCheckBox().setHintTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_grey));
        }
        StringBuilder labelBuilder = new StringBuilder(part.getLabel());
        // When there are units, the unit picker always gets a selection rule. A single unit is
        // preselected and hidden, and its label goes into the price label. With no units, the
        // picker is hidden and no unit rule exists.
        if (part.getUnits() != null && part.getUnits().length > 0) {
            for (AdFormFieldMoney.Unit unit : part.getUnits()) {
                ((MultiView) view.getUnitFieldView().getView())
                        .addOption(unit.getKey(), unit.getLabel());
            }

            if (part.getUnits().length == 1) {
                ((MultiView) view.getUnitFieldView().getView()).setSelected(0);
                view.getUnitFieldView().setVisibility(View.GONE);
                labelBuilder.append(" ").append(StringResources.format(R.string.single_enum_postfix, "value", part.getUnits()[0].getLabel()));
            }
            unitRules.add(new EnumSelectedValidator(context.getString(R.string.error_type_10)));
        } else {
            view.getUnitFieldView().setVisibility(View.GONE);
        }
        // A currency selection is required whenever currencies are offered. A single currency is
        // preselected, hidden and named in the label, in the same way as a single unit.
        if (part.getCurrencies() != null && part.getCurrencies().length > 0) {
            view.getCurrencyMultiView().setRequiredSelection(true);
            for (AdFormFieldMoney.Currency currency : part.getCurrencies()) {
                view.getCurrencyMultiView()
                        .addOption(currency.getKey(), currency.getLabel());
            }

            if (part.getCurrencies().length == 1) {
                view.getCurrencyMultiView().setSelected(0);
                view.getCurrencyFieldView().setVisibility(View.GONE);
                labelBuilder.append(" ").append(StringResources.format(R.string.single_enum_postfix, "value", part.getCurrencies()[0].getLabel()));
            }
        } else {
            view.getCurrencyFieldView().setVisibility(View.GONE);
        }
        required = part.isRequired();
        // A required price must not be empty. Its message reuses the minimum-of-1 wording.
        if (required) {
            valueRules.add(new NotEmptyValidator(StringResources.format(R.string.error_type_2a, "field", part.getLabel().toLowerCase(), "min", NumberFormatter.formatNumber(1.0))));
        } else {
            labelBuilder.append(" ").append(context.getString(R.string.post_edit_ad_form_optional));
        }
        // The MRP label reads the currency selection as it stands at this point, so it reflects
        // the single-currency preselection above but not a currency restored from saved data
        // further down.
        view.setMrpLabelString(part.getMrpLabel() + " (" +
                (((MultiView) view.getCurrencyFieldView().getView()).getSelectedValue()) + ")");
        String label = labelBuilder.toString();
        view.setValueLabelString(label);
        view.setValueLabel(label);
        view.getUnitFieldView().setLabel(StringResources.format(R.string.post_edit_ad_form_select_unit, "label", part.getLabel()));

        // Every money field is bounded to the range from 1 to 9,999,999,999,999, whatever the
        // descriptor says.
        valueRules.add(new MinDecimalValidator(StringResources.format(R.string.error_type_2a, "field", (Object)part.getLabel().toLowerCase(), "min", NumberFormatter.formatNumber(1.0)), 1d));
        valueRules.add(new MaxDecimalValidator(StringResources.format(R.string.error_type_2b, "field", (Object)part.getLabel().toLowerCase(), "max", NumberFormatter.formatNumber(9999999999999d)), 9_999_999_999_999d));

        if (part.hasTooltip()) {
            view.getValueTextInputLayout().setHelperText(part.getTooltip());
            view.getCurrencyFieldView().setTooltip(part.getTooltip());
        }

        // The discount rule exists only when the descriptor offers a discount. The discount label
        // always gets a "(%)" suffix.
        if (part.getDiscount() != null) {
            view.setDiscountValueLabel(part.getDiscount().getLabel() + " (%)");
            discountRules.add(new DiscountErrorRule(StringResources.getString(R.string.post_ad_discount_error_message)));
        }

        if (part.getData() != null) {
            if (part.getData().getUnit() != null) {
                view.setSelectedUnit(part.getData().getUnit());
            }
            if (part.getData().getCurrency() != null) {
                view.setSelectedCurrency(part.getData().getCurrency());
            }
            if (part.getData().getAmount() != null) {
                view.setValue(NumberFormatter.formatNumber(part.getData().getAmount()));
            }
            if (part.getData().getNegotiable() != null) {
                view.setNegotiable(part.getData().getNegotiable());
            }
            // Saved data with both a discount and an MRP switches the view to buy-now offer mode.
            // It then overwrites the amount written above with the MRP, so the price input shows
            // the MRP and the discount input holds the percentage.
            if (part.getData().getDiscount() != null && part.getData().getMrp() != null) {
                view.setIsBuyNow(true);
                view.setIsOffer(true);
                view.setValue(NumberFormatter.formatNumber(part.getData().getMrp()));
                view.setDiscountValue(String.valueOf(part.getData().getDiscount()));
            }
        }

        // The edit text is null-checked before attaching the watcher. Editing the discount clears
        // only the discount error.
        if (view.getDiscountValueTextInputLayout().getEditText() != null) {
            view.getDiscountValueTextInputLayout().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    view.getDiscountValueTextInputLayout().setErrorEnabled(false);
                    view.getDiscountValueTextInputLayout().setError(null);
                }
            });
        }

        if (view.getValueTextInputLayout().getEditText() != null) {
            view.getValueTextInputLayout().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    view.getValueTextInputLayout().setErrorEnabled(false);
                    view.getValueTextInputLayout().setError(null);
                }
            });
        }
    }

    @Override
    public Property getValue() {
        // The input is reduced with AdTextUtils.digitsOnly and then parsed with an English-locale
        // NumberFormat. If parsing fails, for example on empty text, strNumber stays null and the
        // amount or MRP is sent as null. A whole number such as "1500" parses to a Long, and its
        // string "1500" becomes 1500.0.
        String value = AdTextUtils.digitsOnly(view.getValue());
        NumberFormat format = NumberFormat.getInstance(new Locale("en"));
        String strNumber = null;
        try {
            strNumber = format.parse(value).toString();
        } catch (ParseException ignored) {}

        Double mrp = null;
        Double amount = null;
        Integer discount = null;
        // With a discount offer the entered value is the MRP and the amount is the discounted price
        if (view.getIsBuyNow() != null && view.getIsBuyNow() && view.getIsOffer()) {
            mrp = StringUtils.isEmpty(strNumber) ? null : Double.valueOf(strNumber);
            amount = view.getFinalPrice();
            discount = view.getDiscount();
        } else {
            amount = StringUtils.isEmpty(strNumber) ? null : Double.valueOf(strNumber);
        }

        // The negotiable flag is sent only while the checkbox is visible, and null otherwise.
        MoneyProperty property = new MoneyProperty(key, amount,
                view.getSelectedCurrency(), view.getSelectedUnit(), view.getNegotiableCheckBox().getVisibility() == View.VISIBLE ? view.getNegotiable() : null, discount, mrp);
        return property;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public MoneyFieldView getView() {
        return view;
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        for (Validator rule : valueRules) {
            if (!rule.validate(view.getValueTextInputLayout())) {
                errors.add(new ValidationError(view.getValueTextInputLayout(), rule.getMessage()));
                break;
            }
        }
        // The unit rules are skipped for an optional price left empty, so an untouched optional
        // field reports nothing about its unit.
        if (required || StringUtils.isNotEmpty(view.getValue())) {
            for (Validator rule : unitRules) {
                if (!rule.validate(view.getUnitFieldView())) {
                    errors.add(new ValidationError(view.getUnitFieldView(), rule.getMessage()));
                    break;
                }
            }
        }
        // A final price of zero or less adds its own error on the discount input. It is checked
        // even when a discount rule has already failed, so two errors can point at the same input.
        if (view.shouldShowDiscount()) {
            for (Validator rule : discountRules) {
                if (!rule.validate(view.getDiscountValueTextInputLayout())) {
                    errors.add(new ValidationError(view.getDiscountValueTextInputLayout(), rule.getMessage()));
                    break;
                }
            }
            if (view.getFinalPrice() <= 0) {
                errors.add(new ValidationError(view.getDiscountValueTextInputLayout(), StringResources.getString(R.string.post_ad_final_price_error_message)));
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }

    /**
     * This flag, together with the offer flag, switches getValue between a plain price and an MRP
     * with a discount.
     */
    public void setBuyNow(boolean isBuyNow) {
        view.setIsBuyNow(isBuyNow);
    }

    public void setOffer(boolean isOffer) {
        view.setIsOffer(isOffer);
    }
}
