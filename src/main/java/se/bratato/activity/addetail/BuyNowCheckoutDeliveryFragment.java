/*
 * Checkout screen for a buy-now purchase. It shows the ad, its price, an optional discount row,
 * the delivery charge and the total. It also lets the user pick credit card or cash on delivery.
 * The ad travels as JSON in the arguments together with the delivery charge, and codSelected
 * records the current choice.
 */
package se.bratato.activity.addetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.ui.AdTextUtils;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.widget.AdItemView;

import json.JsonUtils;

import com.bikroy.R;

import resources.StringResources;

public class BuyNowCheckoutDeliveryFragment extends BuyNowBaseFragment {

    private final String screenName;
    private CancelListener cancelListener;
    /**
     * Set to true in createView, then toggled by the two payment option click handlers.
     */
    private boolean codSelected;

    public BuyNowCheckoutDeliveryFragment() {
        screenName = "BuyNowCheckoutDeliveryCharges";
    }


    /**
     * Marks credit card as chosen. The cash-on-delivery check mark is made INVISIBLE so the row
     * keeps its size.
     */
    private void selectCreditCard(View creditCard, View cod, View creditCardCheck, View codCheck, View view) {
        codSelected = false;
        creditCard.setBackgroundResource(R.drawable.background_border_buy_now_payment_option);
        cod.setBackgroundResource(R.drawable.background_border_linen_grey);
        ViewUtils.setVisible(creditCardCheck, true);
        ViewUtils.setVisibility(codCheck, false, View.INVISIBLE);
    }


    /**
     * Mirror of selectCreditCard: highlights cash on delivery and hides the credit card check.
     */
    private void selectCashOnDelivery(View creditCard, View cod, View creditCardCheck, View codCheck, View view) {
        codSelected = true;
        creditCard.setBackgroundResource(R.drawable.background_border_linen_grey);
        cod.setBackgroundResource(R.drawable.background_border_buy_now_payment_option);
        ViewUtils.setVisibility(creditCardCheck, false, View.INVISIBLE);
        ViewUtils.setVisible(codCheck, true);
    }

    @Override
    protected boolean isCashOnDeliverySelected() {
        return codSelected;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.getActivity().setTitle(R.string.buy_now_checkout_title2);
        // Rebuilds the ad from the JSON string written by newInstance.
        SimpleAd ad = JsonUtils.fromJson(getArguments().getString("ad"), SimpleAd.class);
        // "extras" carries the delivery charge
        double deliveryCharges = getArguments().getDouble("extras");
        layoutInflater = ThemeUtils.inflateWithTheme(super.getActivity(), layoutInflater);
        View rootView = layoutInflater.inflate(R.layout.fragment_buy_now_checkout_delivery_charge, viewGroup, false);

        AdItemView adItemView = rootView.findViewById(R.id.buy_now_checkout_ad_item);
        adItemView.bind(ad, true, false, false, false, false);

        final View creditCard = rootView.findViewById(R.id.buy_now_checkout_credit_card);
        final View cashOnDelivery = rootView.findViewById(R.id.buy_now_checkout_cod);
        final View creditCardCheck = rootView.findViewById(R.id.buy_now_checkout_credit_card_check);
        final View codCheck = rootView.findViewById(R.id.buy_now_checkout_cod_check);
        TextView priceText = rootView.findViewById(R.id.buy_now_item_price);
        View discountRow = rootView.findViewById(R.id.buy_now_discount_row);
        TextView discountText = rootView.findViewById(R.id.buy_now_item_discount);
        TextView deliveryChargesText = rootView.findViewById(R.id.buy_now_item_delivery_charge);
        TextView totalPriceText = rootView.findViewById(R.id.buy_now_item_total_price);

        String currencyLine = ad.getCurrency();
        // Discounted ads show the MRP here, and the discount appears on its own row.
        priceText.setText(ad.isDiscountedAd() ? ad.getMoney().getMRP() : ad.getMoney().getAmount());
        // A charge of zero or less shows the free-delivery text in the theme's green instead of an
        // amount.
        if (deliveryCharges > 0) {
            deliveryChargesText.setText(StringResources.format(R.string.currency_amount, "currency", currencyLine, "amount", AdTextUtils.formatCurrency(deliveryCharges)));
        } else {
            deliveryChargesText.setText(R.string.buy_now_checkout_delivery_free);
            deliveryChargesText.setTextColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_green));
        }
        // The discount row is shown only when the ad is discounted with a positive discount. A
        // discounted ad with a discount of zero or less leaves the row as the layout defines it.
        if (ad.isDiscountedAd()) {
            double discount = ad.getMoney().getDiscountInNumber();
            if (discount > 0) {

                discountText.setText(StringResources.format(R.string.currency_amount, "currency", currencyLine, "amount", AdTextUtils.formatCurrency(discount)));
                ViewUtils.setVisible(discountRow, discount > 0);
            }
        } else {
            ViewUtils.setVisible(discountRow, false);
        }
        // Total is the parsed ad price plus delivery, for example 1500 + 60 = 1560, formatted with
        // the ad's currency.
        totalPriceText.setText(StringResources.format(R.string.currency_amount, "currency", currencyLine, "amount", AdTextUtils.formatCurrency(AdTextUtils.parseAdPrice(ad) + deliveryCharges)));
        // Cash on delivery is preselected every time the view is created.
        codSelected = true;

        creditCard.setOnClickListener(view -> selectCreditCard(creditCard, cashOnDelivery, creditCardCheck, codCheck, view));
        cashOnDelivery.setOnClickListener(view -> selectCashOnDelivery(creditCard, cashOnDelivery, creditCardCheck, codCheck, view));
        return rootView;
    }


    @Override
    public boolean isEnabled() {
        // Each call first notifies the cancel listener, if one is set, and then returns the
        // superclass result.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        return super.isEnabled();
    }

    public static BuyNowCheckoutDeliveryFragment newInstance(SimpleAd ad, double deliveryCharges) {
        BuyNowCheckoutDeliveryFragment checkoutDeliveryFragment = new BuyNowCheckoutDeliveryFragment();
        Bundle arg = new Bundle();
        // Stored as a CharSequence, and read back with getString in createView.
        arg.putCharSequence("ad", JsonUtils.toJson(ad, SimpleAd.class));
        arg.putDouble("extras", deliveryCharges);
        checkoutDeliveryFragment.setArguments(arg);
        return checkoutDeliveryFragment;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    interface CancelListener {
        void onCancel();
    }
}
