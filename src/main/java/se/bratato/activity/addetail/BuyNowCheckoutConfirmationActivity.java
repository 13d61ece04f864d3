/*
 * Shows the confirmation of a placed order from values given to createIntent. The ad and offer
 * travel as JSON strings, the delivery charge as a double, and the payment method and status as
 * serializable extras. onCreate decodes them, then writes the status line, the order id and, if
 * the ad decoded, the price, delivery and total lines. The track button navigates to the account
 * page before finishing, and close only finishes.
 */
package se.bratato.activity.addetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bikroy.R;

import app.common.ui.AdTextUtils;
import app.search.AdPageType;
import json.JsonUtils;
import resources.StringResources;
import se.bratato.activity.BaseActivity;
import se.bratato.api.models.request.PaymentMethod;
import se.bratato.api.models.request.PaymentStatus;
import se.bratato.api.models.response.Ad;
import se.bratato.api.models.response.BuyNowOffer;

/**
 * The summary of a placed doorstep-delivery order: the item, its price, the delivery charge, the total,
 * how it is paid and whether an online payment went through.
 */
public class BuyNowCheckoutConfirmationActivity extends BaseActivity {

    private static final String EXTRA_AD = "ad";
    private static final String EXTRA_DELIVERY_CHARGE = "deliveryCharge";
    private static final String EXTRA_PAYMENT_METHOD = "paymentMethod";
    private static final String EXTRA_PAYMENT_STATUS = "paymentStatus";
    private static final String EXTRA_OFFER = "offer";

    public static Intent createIntent(Context context, Ad ad, double deliveryCharge, PaymentMethod paymentMethod,
                                      PaymentStatus paymentStatus, BuyNowOffer offer) {
        Intent intent = new Intent(context, BuyNowCheckoutConfirmationActivity.class);
        // The ad and offer are stored as JSON strings, and onCreate decodes them with the same
        // JsonUtils into Ad and BuyNowOffer.
        intent.putExtra(EXTRA_AD, JsonUtils.toJson(ad));
        intent.putExtra(EXTRA_DELIVERY_CHARGE, deliveryCharge);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod);
        intent.putExtra(EXTRA_PAYMENT_STATUS, paymentStatus);
        intent.putExtra(EXTRA_OFFER, JsonUtils.toJson(offer));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_now_checkout_confirmation);

        Intent intent = getIntent();
        Ad ad = JsonUtils.fromJson(intent.getStringExtra(EXTRA_AD), Ad.class);
        BuyNowOffer offer = JsonUtils.fromJson(intent.getStringExtra(EXTRA_OFFER), BuyNowOffer.class);
        // A missing delivery charge reads as 0, which the delivery line shows as free.
        double deliveryCharge = intent.getDoubleExtra(EXTRA_DELIVERY_CHARGE, 0);
        PaymentMethod paymentMethod = (PaymentMethod) intent.getSerializableExtra(EXTRA_PAYMENT_METHOD);
        PaymentStatus paymentStatus = (PaymentStatus) intent.getSerializableExtra(EXTRA_PAYMENT_STATUS);

        TextView status = findViewById(R.id.buyNowConfirmationStatus);
        // Only the online method shows a payment result, success or failure. Any other method, or
        // none, shows a fixed order-placed title.
        if (paymentMethod == PaymentMethod.ONLINE) {
            status.setText(paymentStatus == PaymentStatus.SUCCESS ? R.string.buy_now_payment_status_success : R.string.buy_now_payment_status_fail);
        } else {
            status.setText(R.string.buy_now_checkout_title2);
        }
        ((TextView) findViewById(R.id.buyNowConfirmationOrderId)).setText(offer != null ? offer.getOfferId() : null);

        // When the ad did not decode, the whole price block is skipped and those views keep their
        // layout text.
        if (ad != null) {
            String currency = ad.getCurrency();
            // The parsed price and the ad's currency are used for all three amount lines.
            double price = AdTextUtils.parseAdPrice(ad);
            ((TextView) findViewById(R.id.buyNowConfirmationTitle)).setText(ad.getTitle());
            ((TextView) findViewById(R.id.buyNowConfirmationPrice)).setText(StringResources.format(R.string.currency_amount,
                    "currency", currency, "amount", AdTextUtils.formatCurrency(price)));
            ((TextView) findViewById(R.id.buyNowConfirmationDelivery)).setText(deliveryCharge > 0
                    ? StringResources.format(R.string.currency_amount, "currency", currency, "amount", AdTextUtils.formatCurrency(deliveryCharge))
                    : getString(R.string.buy_now_checkout_delivery_free));
            ((TextView) findViewById(R.id.buyNowConfirmationTotal)).setText(StringResources.format(R.string.currency_amount,
                    "currency", currency, "amount", AdTextUtils.formatCurrency(price + deliveryCharge)));
        }

        // Navigates to the account page, then finishes so this confirmation is not left behind it.
        findViewById(R.id.buyNowConfirmationTrack).setOnClickListener(view -> {
            navigateToMain(AdPageType.MY_ACCOUNT);
            finish();
        });
        findViewById(R.id.buyNowConfirmationClose).setOnClickListener(view -> finish());
    }
}
