/*
 * Collects a voucher code and pays the given total with it. onCreate reads the ad, product flow,
 * currency, payment code, total and tracked products from the intent into package-visible fields,
 * which PayClickListener reads when the pay button is tapped. The code can be typed, or picked
 * through the balance-check screen, whose result fills the input. The pay button becomes enabled
 * once there is a code, and voucherCode mirrors the input.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bikroy.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;

import json.JsonUtils;

import se.bratato.api.models.response.SimpleAd;
import se.bratato.models.ProductFlow;
import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

/**
 * View responsible for collecting the pin/voucher code input from the user.
 */
public class VoucherPaymentActivity extends BaseActivity {
	/**
	 * Read from the intent before super.onCreate, because getTheme uses it to choose between the
	 * jobs theme and the default theme.
	 */
	private boolean jobVertical;

	@Override
	public Resources.Theme getTheme() {
	Resources.Theme theme = super.getTheme();
	theme.applyStyle(ThemeHelper.getThemeResId(jobVertical ? ThemeHelper.ThemeKind.JOBS : ThemeHelper.ThemeKind.DEFAULT), true);
	return theme;
	}

    SimpleAd promotedAd;
    ProductFlow productFlow;
    private String currency;
    double total;
    String paymentCode;
    ProgressBar progressBar;
    private BetterEditText voucherInput;
    private LoadingButton payButton;
    String voucherCode;
    JSONArray trackProducts;

    /**
     * Registered in a field initializer so that it exists before the activity starts, which the
     * activity result API requires.
     */
    final ActivityResultLauncher<Intent> voucherPicker =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> onPickResult(result));

    /**
     * The picked voucher comes back as the result's data URI, and its string form is used as the
     * code. Setting the input text also notifies the text watcher.
     */
    private void onVoucherPicked(Intent intent) {
        final Uri selectedVoucherUri = intent.getData();
        voucherInput.setText(selectedVoucherUri.toString());
        payButton.setEnabled(true);
        voucherCode = selectedVoucherUri.toString();
    }

    private void onPickResult(ActivityResult result) {
        // A cancelled pick, or one without data, leaves the input unchanged.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            onVoucherPicked(result.getData());
        }
    }

    private void hideKeyboardOnFocusLoss(View v, boolean isFocused) {
        if (!isFocused) {
            // The keyboard is hidden only when the input loses focus.
            final InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(voucherInput.getWindowToken(), 0);
        }
    }

    private void openBalanceCheck(View view) {
        // Passes on the currency, total and theme flag. The picked code comes back through
        // voucherPicker.
        voucherPicker.launch(VoucherValidationActivity.createIntent(this, currency, total, jobVertical));
    }

    private void applyJobsStyling() {
        ((Toolbar) findViewById(R.id.toolbar))
                .setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
        payButton.setBackground(ContextCompat.getDrawable(this, R.drawable.background_button_blue));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        jobVertical = getIntent().getBooleanExtra("extra_job_vertical", false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        setTitle(getString(R.string.payment));

        promotedAd = JsonUtils.fromBundle(getIntent().getBundleExtra("extra_promote_ad"), SimpleAd.class);
        productFlow = JsonUtils.fromBundle(getIntent().getBundleExtra("extras_product_flow"), ProductFlow.class);
        currency = getIntent().getStringExtra("extra_currency");
        paymentCode = getIntent().getStringExtra("extra_payment_code");
        // Falls back to 0 when the extra is missing.
        total = getIntent().getDoubleExtra("extra_total", 0);
        try {
            // If the string does not parse as a JSON array, an empty array is used instead.
            trackProducts = new JSONArray(getIntent().getStringExtra("extra_track_products"));
        } catch (JSONException e) {
            trackProducts = new JSONArray();
            e.printStackTrace();
        }

        BetterTextView charge = (BetterTextView) findViewById(R.id.charge);
        progressBar = (ProgressBar) findViewById(R.id.voucher_image_progress);
        voucherInput = (BetterEditText) findViewById(R.id.voucher_code);
        payButton = (LoadingButton) findViewById(R.id.voucher_pay);
        BetterTextView checkBalance = (BetterTextView) findViewById(R.id.check_balance);

        // The double is appended as is; for example, currency "EUR" with a total of 1500 shows
        // "EUR 1500.0".
        charge.setText(currency + " " + total);
        // Stays disabled until a voucher code is typed or picked.
        payButton.setEnabled(false);

        if (jobVertical) {
            applyJobsStyling();
        }

        // onTextChanged and afterTextChanged both run the same check, so each edit sets the button
        // twice to the same state.
        voucherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                onVoucherTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Not needed
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                onVoucherTextChanged(charSequence);
            }
        });
        final VoucherPaymentActivity activity = this;
        voucherInput.setOnFocusChangeListener(
                (v, isFocused) -> activity.hideKeyboardOnFocusLoss(v, isFocused));
        payButton.setOnClickListener(new PayClickListener(this));
        checkBalance.setOnClickListener(
                v -> activity.openBalanceCheck(v));
    }

    /**
     * An empty input disables paying but leaves voucherCode at its last value. A disabled button
     * receives no clicks, so PayClickListener only ever runs with a non-empty input.
     */
    private void onVoucherTextChanged(CharSequence seq) {
        if (seq.length() >= 1) {
            payButton.setEnabled(true);
            if (voucherInput.getText() != null) {
                voucherCode = voucherInput.getText().toString();
            }
        } else {
            payButton.setEnabled(false);
        }
    }
}
