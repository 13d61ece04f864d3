/*
 * Lets a user enter a voucher code, asks the server for its balance, shows that balance after the
 * currency passed in by the caller, and hands the code back once the balance is high enough.
 * createIntent stores the currency, required value and jobs flag as extras. onCreate reads them
 * into fields that getTheme and showBalance use later. The check button is enabled only while the
 * input is non-empty, and the use button only after a successful balance response. The result is
 * RESULT_OK with the typed code as the Intent's data URI.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.bikroy.R;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.VoucherBalance;
import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

import resources.StringResources;
import toast.Toaster;
import app.common.ui.ThemeUtils;
import app.common.ui.AdTextUtils;
import app.common.ui.ThemeHelper;

public class VoucherValidationActivity extends BaseActivity {

    private BetterEditText voucherInput;
    private LoadingButton checkBalanceButton;
    private BetterTextView balanceView;
    private LoadingButton useVoucherButton;
    /**
     * Required amount from the "value" extra, 0 when absent; a returned balance must be strictly
     * greater than this to unlock the use button.
     */
    private double voucherValue;
    /**
     * Taken from "extra_currency" and placed before every balance shown, both the initial zero and
     * each server figure.
     */
    private String currency;
    private ProgressBar progressBar;
    /**
     * Set from the "job_vertical" extra in onCreate; until then it holds the default false, so any
     * getTheme call made earlier applies the default style.
     */
    private boolean jobsVertical;

    /**
     * Shows the spinner and sends the current input text to the balance endpoint. Success goes to
     * showBalance, which hides the spinner; the error handler hides it itself before it reacts to
     * the status.
     */
    private void checkVoucherBalance() {
        progressBar.setVisibility(View.VISIBLE);

        ApiWrapper.getVoucherBalance(voucherInput.getText().toString())
                  .subscribe(response -> VoucherValidationActivity.this.showBalance((HttpResponse) response),
                          new ErrorHandler() {
                              @Override
                              protected void onCode(int httpStatus) {
                                  progressBar.setVisibility(View.GONE);

                                  // 400, 422 and 404 each get their own toast; every other status
                                  // falls back to ErrorHandler's default handling through
                                  // super.onCode.
                                  switch (httpStatus) {
                                      case 400:
                                          new Toaster(BratatoApplication.appContext)
                                                  .show(VoucherValidationActivity.this.getString(R.string.invalid_voucher));
                                          break;
                                      case 422:
                                          new Toaster(BratatoApplication.appContext)
                                                  .show(VoucherValidationActivity.this.getString(R.string.insufficient_voucher));
                                          break;
                                      case 404:
                                          new Toaster(BratatoApplication.appContext).show(
                                                  VoucherValidationActivity.this.getString(R.string.unknown_voucher));
                                          break;
                                      default:
                                          super.onCode(httpStatus);
                                  }
                              }
                          });
    }

    /**
     * Writes the three values under the keys onCreate reads back: "extra_currency", "value" and
     * "job_vertical"; any mismatch in key spelling would make onCreate fall back to its defaults.
     */
    public static Intent createIntent(Context context, String currency, Double value,
            boolean jobsVertical) {
        return new Intent(context, VoucherValidationActivity.class).putExtra(
                "extra_currency", currency)
                                                                   .putExtra("value",
                                                                           value)
                                                                   .putExtra(
                                                                           "job_vertical",
                                                                           jobsVertical);
    }

    /**
     * Reads the body as VoucherBalance and shows it as "<currency> <balance>". The use button is
     * enabled only for a balance strictly above voucherValue: with value 100, a balance of 100
     * leaves it disabled and 100.5 enables it.
     */
    private void showBalance(HttpResponse response) {
        progressBar.setVisibility(View.GONE);

        VoucherBalance model = response.getModel(VoucherBalance.class);
        balanceView.setText(currency + " " + model.getBalance());

        if (model.getBalance() > voucherValue) {
            useVoucherButton.setEnabled(true);
        }
    }

    /**
     * Opens a chooser for apps that handle a mailto: URI addressed to the given e-mail.
     */
    private void sendFeedbackEmail(String email, View itemView) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)));
    }

    /**
     * Shows the terms URL in WebViewActivity without a toolbar, so the null title is never
     * displayed.
     */
    private void openTermsPage(View itemView) {
        startActivity(
                WebViewActivity.createIntentWithToolbar(this, null, AdTextUtils.getTermsUrl(),
                        false));
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Hides the soft keyboard from the tapped view first, then starts the balance request.
     */
    private void onCheckBalanceClicked(View v) {
        AdTextUtils.hideSoftInput(VoucherValidationActivity.this.getActivity(), v);
        checkVoucherBalance();
    }

    private void onUseVoucherClicked(View v) {
        // Guards the result on the same enabled state that showBalance sets, so a code is returned
        // only after a balance above voucherValue was seen.
        if (useVoucherButton.isEnabled()) {
            // The raw typed text becomes the result's data URI for the caller to read back with
            // getData.
            final Intent intent = new Intent().setData(
                    Uri.parse(voucherInput.getText().toString()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Layers the jobs or default style over the base theme on every request; passing true to
     * applyStyle lets it override attributes the base theme already set.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        theme.applyStyle(
                ThemeHelper.getThemeResId(jobsVertical ? ThemeHelper.ThemeKind.JOBS
                        : ThemeHelper.ThemeKind.DEFAULT), true);
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request must come before setContentView, which is why the window setup runs
        // ahead of inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        jobsVertical = getIntent().getBooleanExtra("job_vertical", false);

        setContentView(R.layout.activity_valid_voucher);
        voucherValue = getIntent().getDoubleExtra("value", 0D);
        currency = getIntent().getStringExtra("extra_currency");

        progressBar = findViewById(R.id.voucher_image_progress);
        voucherInput = findViewById(R.id.voucher_input);
        checkBalanceButton = findViewById(R.id.check_balance);
        balanceView = findViewById(R.id.balance);
        useVoucherButton = findViewById(R.id.use_voucher);

        if (jobsVertical) {
            checkBalanceButton.setBackground(ContextCompat.getDrawable(this, R.drawable.background_button_blue));
            useVoucherButton.setBackground(ContextCompat.getDrawable(this, R.drawable.background_button_blue));
        }

        final BetterTextView info = findViewById(R.id.info);
        BetterTextView terms = findViewById(R.id.terms);
        View closeView = findViewById(R.id.close_view);

        // Color the support e-mail where the "{" placeholder stood in the help text
        final String supportEmail = getString(R.string.support_email);
        // Builds the help text with the support e-mail filled into its "support_email"
        // placeholder, then wraps it so a color span can be attached.
        final Spannable coloredEmailString = new SpannableString(StringResources.format(
                R.string.voucher_help, "support_email",
                getString(R.string.support_email)));
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ThemeUtils.resolveThemeAttr(this, R.attr.primary_link));
        // The e-mail starts where the first "{" sat in the unformatted template. If "{" is at
        // index 9 and the e-mail is 20 characters long, characters 9 to 29 get the link color.
        final int emailTextStart = getString(R.string.voucher_help).indexOf("{");

        coloredEmailString.setSpan(CharacterStyle.wrap(colorSpan),
                emailTextStart, emailTextStart + supportEmail.length(),
                0);
        info.setText(coloredEmailString);


        // The listener sits on the whole help text, so tapping anywhere in it, not only the
        // colored e-mail, opens the mail chooser.
        info.setOnClickListener(v -> VoucherValidationActivity.this.sendFeedbackEmail(supportEmail,
                v));
        terms.setOnClickListener(v -> VoucherValidationActivity.this.openTermsPage(v));

        // Initial state: zero balance, and both buttons disabled until text is typed and a balance
        // comes back.
        balanceView.setText(currency + " " + "0");
        checkBalanceButton.setEnabled(false);
        useVoucherButton.setEnabled(false);

        voucherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the check button for any non-empty input and disables it again when the
                // field is cleared; the use button is not touched here.
                checkBalanceButton.setEnabled(s.length() >= 1);
            }
        });

        closeView.setOnClickListener(v -> VoucherValidationActivity.this.onCloseClicked(v));
        checkBalanceButton.setOnClickListener(
                v -> VoucherValidationActivity.this.onCheckBalanceClicked(v));
        useVoucherButton.setOnClickListener(
                v -> VoucherValidationActivity.this.onUseVoucherClicked(v));
    }
}
