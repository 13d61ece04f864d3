/*
 * Shows a payment summary for an ad's checkout: it lists the chosen products with their prices and
 * a total, then sends the user to a web payment page. The static launch methods pass the ad, the
 * product catalogue, one chosen variant index per promotion kind and the schedule labels through
 * the intent. onCreate unpacks these, picks a Mode from the product flow, then initViews sets up
 * the payment methods and renderPromotions draws the rows. calculateTotal sums the selection and
 * also fills amountDue, promotionsJson and listingFeeSelected, which the payment request and the
 * confirmation screens read later.
 */
package se.bratato.activity.postedit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.google.gson.reflect.TypeToken;

import account.AccountManager;
import account.FeatureFlags;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.category.CategoryRegistry;

import app.common.ui.BengaliNumerals;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;

import json.JsonUtils;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import toast.Toaster;

import resources.StringResources;

import promotion.PromotionLabels;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.PaymentCheckoutParams;
import se.bratato.api.models.request.PaymentStatus;
import se.bratato.api.models.response.AdProducts;
import se.bratato.api.models.response.CheckoutParamsV2;
import se.bratato.api.models.response.ExtraImages;
import se.bratato.api.models.response.ListingFee;
import se.bratato.api.models.response.Membership;
import se.bratato.api.models.response.PaymentRedirectInfo;
import se.bratato.api.models.response.Products;
import se.bratato.api.models.response.Promotion;
import se.bratato.api.models.response.PromotionType;
import se.bratato.api.models.response.PromotionVariant;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.models.ProductFlow;
import se.bratato.widget.AdItemView;
import se.bratato.widget.LoadingButton;

/**
 * Holds all checkout state in fields; each index field selects one variant of a promotion kind,
 * and -1 means that kind is not bought.
 */
public class AppCheckoutActivity extends BaseActivity {
    /**
     * Tokens of checkout screens that are starting or open, shared by every instance in the
     * process. The launch methods refuse a token already here, onCreate adds it and onDestroy
     * removes it, so a second launch with the same token does nothing while the first screen
     * lives.
     */
    private static final Set<String> activeTokens = new HashSet<>();
    private TextView totalTitleText;
    private TextView priceText;
    private boolean isJobs;
    private View onlineInfo;
    private View paymentOptionsContainer;
    private AppCompatRadioButton voucherRadio;
    private AppCompatRadioButton onlineRadio;
    private SimpleAd ad;
    private String currency;
    private LoadingButton continueButton;
    private String paymentUrl;
    private String paymentCode;
    private AdItemView adItemView;
    /**
     * Unformatted sum written by calculateTotal; updateTotal enables continue when it is nonzero,
     * and it is passed to the confirmation screens.
     */
    private double amountDue;
    private double totalAmount;
    /**
     * Rebuilt on each calculateTotal call with one object per chosen promotion, e.g.
     * {"top_ad":"7"}, and handed to the confirmation screens.
     */
    private JSONArray promotionsJson;
    /**
     * Only ever set to true in this class, by calculateTotal or the listing-fee-only branch of
     * renderPromotions, once a listing fee is part of the purchase.
     */
    private boolean listingFeeSelected;

    private Mode mode = Mode.DEFAULT;
    private View extraImagesItem;
    private CheckBox extraImagesCheckbox;
    private LinearLayout promotionContainer;
    /**
     * Indices into the matching promotion's variants list, or -1 when not chosen; onCreate reads
     * them from the intent only in PROMOTE_NOW mode, and other launches keep -1.
     */
    private int topAdIndex = -1;
    private int bumpUpIndex = -1;
    private int urgentAdIndex = -1;
    private int spotlightIndex = -1;
    private int urgentBundleIndex = -1;
    private AdProducts adProducts;
    private LayoutInflater inflater;
    private ImageView voucherImage;
    private ProductFlow productFlow;
    /**
     * Maps a promotion type name to PromotionLabels, giving a schedule id and date and time
     * labels; filled from the intent only in PROMOTE_NOW mode.
     */
    private Map kindMapper;

    /**
     * Activity result launchers must be registered before the activity starts, so both are field
     * initialisers; each sends the web page's result to its own handler.
     */
    private final ActivityResultLauncher onlinePaymentLauncher = registerForActivityResult(
            new StartActivityForResult(),
            this::onOnlinePaymentResult
    );
    /**
     * Launched by onPaymentRedirectReceived; its result decides which confirmation screen opens
     * and whether this screen closes.
     */
    private final ActivityResultLauncher redirectLauncher = registerForActivityResult(
            new StartActivityForResult(),
            this::onRedirectResult
    );

    /**
     * Negative button of the leave dialog; doing nothing just closes the dialog and keeps the user
     * on this screen.
     */
    private static void onCancelDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Opens the extended listing fee checkout screen instead of this one, carrying a payment URL
     * rather than variant indices; it does nothing when the token is already active.
     */
    public static void launchExtended(Context context,
                                      String token,
                                      SimpleAd ad,
                                      AdProducts products,
                                      String paymentUrl,
                                      ProductFlow productFlow) {
        // HashSet lookup, so a null token is also tracked, as a single entry.
        if (activeTokens.contains(token)) {
            return;
        }
        // Recorded before startActivity, so a second call that arrives before the new screen's
        // onCreate is still ignored.
        activeTokens.add(token);

        // SINGLE_TOP makes Android reuse the screen when it is already on top of the task instead
        // of stacking a copy.
        Intent intent = new Intent(context, ListingFeeCheckoutExtendedActivity.class)
                .putExtra("EXTRA_TOKEN", token)
                .putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(productFlow))
                .putExtra("EXTRA_SIMPLE_AD", JsonUtils.toBundle(ad))
                .putExtra("EXTRAS_AD_PRODUCTS", JsonUtils.toBundle(products))
                .putExtra("EXTRAS_PAYMENT_URL", paymentUrl)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * Starts this screen with one chosen variant index per promotion kind, -1 for none; onCreate
     * reads these indices only when the product flow yields PROMOTE_NOW mode.
     */
    public static void launch(Context context,
                              SimpleAd ad,
                              String token,
                              int topAdIndex,
                              int bumpUpIndex,
                              int urgentAdIndex,
                              int spotlightIndex,
                              int urgentBundleIndex,
                              AdProducts adProducts,
                              Map<String, PromotionLabels> kindMapper,
                              ProductFlow productFlow) {
        if (activeTokens.contains(token)) {
            return;
        }
        Intent intent;
        activeTokens.add(token);

        // Model objects travel as bundles made by JsonUtils and the kind mapper as a JSON map;
        // onCreate reverses each under the same keys, so the keys here and there must match.
        intent = new Intent(context, AppCheckoutActivity.class)
                .putExtra("EXTRA_TOKEN", token)
                .putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(productFlow))
                .putExtra("EXTRA_SIMPLE_AD", JsonUtils.toBundle(ad))
                .putExtra("EXTRAS_TOP_AD_INDEX", topAdIndex)
                .putExtra("EXTRAS_BUMP_UP_AD_INDEX", bumpUpIndex)
                .putExtra("EXTRAS_URGENT_AD_INDEX", urgentAdIndex)
                .putExtra("EXTRAS_SPOTLIGHT_INDEX", spotlightIndex)
                .putExtra("EXTRAS_URGENT_BUNDLE_INDEX", urgentBundleIndex)
                .putExtra("EXTRAS_AD_PRODUCTS", JsonUtils.toBundle(adProducts))
                .putExtra("EXTRAS_KIND_MAPPER", JsonUtils.toJsonMap(kindMapper));

        context.startActivity(intent);
    }

    /**
     * Recomputes the total after the extra images checkbox changes; calculateTotal reads the
     * checkbox, so this must run after its new state is set. A total of exactly zero disables
     * continue.
     */
    private void updateTotal() {
        String amountStr = calculateTotal(adProducts.getProducts());
        String total = currency + " " + amountStr;
        priceText.setText(total);
        continueButton.setEnabled(amountDue != 0.0);
    }

    /**
     * Asks the checkout API for a redirect using the current selection; the button spins until the
     * reply or an error arrives, and both paths clear the spinner.
     */
    private void startPayment() {
        continueButton.setLoading(true);
        PaymentCheckoutParams params = buildCheckoutParams();
        ApiWrapper.getPaymentRedirectInfo(getString(R.string.checkout_api), params)
                .subscribe((PaymentRedirectInfo info) -> onPaymentRedirectReceived(info),
                        new ErrorHandler() {
                            @Override
                            protected void onCode(final int code) {
                                continueButton.setLoading(false);
                                // A 500 is shown as a toast that includes the code; every other
                                // code falls through to the default ErrorHandler handling.
                                if (code == 500) {
                                    String message = StringResources.format(
                                            R.string.default_notification_error_code,
                                            "code",
                                            String.valueOf(code)
                                    );
                                    // Uses the application context, so the toast does not depend
                                    // on this activity still being alive.
                                    new Toaster(BratatoApplication.appContext).show(message);
                                } else {
                                    super.onCode(code);
                                }
                            }
                        }
                );
    }

    /**
     * Keeps the payment code for the confirmation screen, then opens a web view on the redirect
     * URL with the payment title and the success, failure and cancel strings; its result comes
     * back in onRedirectResult.
     */
    private void onPaymentRedirectReceived(PaymentRedirectInfo info) {
        continueButton.setLoading(false);
        // Also read by onConfirmCancelClick and onOnlinePaymentResult when they open a
        // confirmation screen.
        paymentCode = info.getPaymentCode();
        Intent intent = WebViewActivity.createIntentWithCancelUrl(
                getActivity(),
                StringResources.get(R.string.post_edit_ad_listing_fee_payment_title),
                info.getRedirectUrl(),
                true,
                StringResources.get(R.string.listing_fee_payment_success),
                StringResources.get(R.string.listing_fee_payment_fail),
                StringResources.get(R.string.listing_fee_payment_cancelled),
                true
        );
        redirectLauncher.launch(intent);
    }

    /**
     * Replaces the price with an error text in red, blanks the total heading and reports the
     * account id and ad id to Bugsnag; renderPromotions calls this when a listing fee it needs is
     * missing.
     */
    private void showLoadError() {
        priceText.setText(getString(R.string.error_unknown_error));
        priceText.setTextColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.nineties_red));
        totalTitleText.setText("");
        Bugsnag.notify(new Exception(getString(R.string.error_post_edit_ad_failure)
                + "User ID : " + AccountManager.INSTANCE.getAccountId() + " - Ad ID : " + ad.getId()));
    }

    /**
     * Jobs ads get a blue toolbar and continue button; called from initViews after the views are
     * bound in onCreate.
     */
    private void applyJobsTheme() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));

        continueButton.setBackground(ContextCompat.getDrawable(this, R.drawable.background_button_blue));
    }

    /**
     * The voucher choice is revealed only when the checkout params list a voucher processor, and
     * its listener is attached only then.
     */
    private void showVoucherOption() {
        voucherRadio.setVisibility(View.VISIBLE);
        voucherImage.setVisibility(View.VISIBLE);
        voucherRadio.setOnCheckedChangeListener(this::onVoucherChecked);
    }

    /**
     * Unchecks the online radio by hand to keep the two choices exclusive, and allows continuing
     * once voucher is picked.
     */
    private void onVoucherChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            onlineRadio.setChecked(false);
            continueButton.setEnabled(true);
        }
    }

    /**
     * Sets the title and heading, applies jobs colours, binds the ad card with its promotion
     * badges, and shows a radio for each processor type the checkout params list.
     */
    private void initViews() {
        setTitle(R.string.payment_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final View listingOptionsContainer = findViewById(R.id.listing_fee_payment_options_container);
        final TextView paymentOptionsTitle = listingOptionsContainer.findViewById(R.id.payment_methods);

        paymentOptionsTitle.setText(getString(R.string.select_payment_method));

        if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(ad.getCategory().getId())) {
            applyJobsTheme();
        }

        onlineInfo.setVisibility(View.GONE);
        // Badges follow the indices: the urgent badge shows when either the urgent ad or the
        // urgent bundle was chosen.
        adItemView.bindAd(ad, true, topAdIndex > -1, bumpUpIndex > -1, urgentAdIndex > -1 || urgentBundleIndex > -1, false, false);

        boolean showOptions = false;
        if (adProducts != null && adProducts.getCheckoutParamsV2() != null) {
            // An online processor shows and checks its radio and enables continue at once; a
            // repeated processor type just repeats the same work.
            for (CheckoutParamsV2.Processor processor : adProducts.getCheckoutParamsV2().getProcessors()) {
                if (processor.getType() == CheckoutParamsV2.ProcessorType.ONLINE) {
                    onlineRadio.setVisibility(View.VISIBLE);
                    onlineRadio.setChecked(true);
                    continueButton.setEnabled(true);
                } else if (processor.getType() == CheckoutParamsV2.ProcessorType.VOUCHER) {
                    showOptions = true;
                    showVoucherOption();
                }
            }
        }
        // The options container is shown only when a voucher processor was found; otherwise it
        // stays hidden even if an online processor exists.
        paymentOptionsContainer.setVisibility(showOptions ? View.VISIBLE : View.GONE);
    }

    /**
     * Reacts only in PROMOTE_NOW mode; in other modes checking online leaves the voucher radio and
     * the button as they are.
     */
    private void onOnlineChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked && mode == Mode.PROMOTE_NOW) {
            voucherRadio.setChecked(false);
            continueButton.setEnabled(true);
        }
    }

    /**
     * Every click starts a new payment request from the selection as it is at that moment.
     */
    private void onContinueClicked(View view) {
        startPayment();
    }

    /**
     * Maps the web page's return type to a PaymentStatus, opens the checkout confirmation screen
     * with the total and promotions from the last calculateTotal, records the outcome and closes
     * this screen. A missing or unknown return type counts as cancel.
     */
    private void onOnlinePaymentResult(ActivityResult result) {
        Intent data = result.getData();
        final int resultCode = result.getResultCode();
        // Only an OK result that carries data is treated as a finished payment attempt.
        if (resultCode == RESULT_OK && data != null) {
            final PaymentStatus Status;
            WebViewActivity.ReturnUrlType urlType = (WebViewActivity.ReturnUrlType) data.getSerializableExtra("returnUrlType");
            if (urlType == WebViewActivity.ReturnUrlType.SUCCESS) {
                Status = PaymentStatus.SUCCESS;
            } else if (urlType == WebViewActivity.ReturnUrlType.FAILURE) {
                Status = PaymentStatus.FAILURE;
            } else {
                Status = PaymentStatus.CANCEL;
            }
            // Flag set by the web view; it reads as false when the extra is absent.
            boolean isPromotionsOrMembershipPackage = data.getBooleanExtra("ListingWithPromotion", false);
            AppCheckoutConfirmationActivity.startCheckoutConfirmation(
                    getActivity(),
                    currency,
                    ad,
                    Status == PaymentStatus.CANCEL,
                    Status,
                    ad.getId(),
                    isPromotionsOrMembershipPackage,
                    promotionsJson,
                    amountDue,
                    listingFeeSelected,
                    productFlow,
                    paymentCode
            );
            // The status name is appended to the event name, giving one event per outcome.
            AnalyticsTracker.trackTap("ListingFeeCheckout", "ContinueOnlinePayment" + Status.getName());
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result keeps this screen open and only records analytics.
            AnalyticsTracker.trackTap("ListingFeeCheckout", "ContinueOnlinePaymentCancel");
            AnalyticsTracker.trackEvent("Payment Status", "payment cancelled", null, ad.getId());
        }
    }

    /**
     * Same status mapping as onOnlinePaymentResult, but opens the promotion confirmation screen
     * for an online processor. The success-or-cancel flag passed there matches the cases in which
     * this screen finishes; on failure it stays in the back stack.
     */
    private void onRedirectResult(ActivityResult result) {
        Intent data = result.getData();
        final int resultCode = result.getResultCode();
        if (resultCode == RESULT_OK && data != null) {
            final PaymentStatus Status;
            WebViewActivity.ReturnUrlType urlType = (WebViewActivity.ReturnUrlType) data.getSerializableExtra("returnUrlType");
            if (urlType == WebViewActivity.ReturnUrlType.SUCCESS) {
                Status = PaymentStatus.SUCCESS;
            } else if (urlType == WebViewActivity.ReturnUrlType.FAILURE) {
                Status = PaymentStatus.FAILURE;
            } else {
                Status = PaymentStatus.CANCEL;
            }
            // The third-from-last flags are: success or cancel, then cancel alone, both derived
            // from the mapped status.
            AppCheckoutConfirmationActivity.startPromotionConfirmation(
                    getActivity(),
                    true,
                    paymentCode,
                    ad,
                    CheckoutParamsV2.ProcessorType.ONLINE,
                    Status == PaymentStatus.SUCCESS || Status == PaymentStatus.CANCEL,
                    Status == PaymentStatus.CANCEL,
                    promotionsJson,
                    amountDue,
                    listingFeeSelected,
                    productFlow,
                    currency
            );
            // Failure leaves this screen open, so returning from the confirmation screen shows the
            // same selection.
            if (Status == PaymentStatus.SUCCESS || Status == PaymentStatus.CANCEL) {
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Backing out of the web view without an OK result shows a generic error toast.
            final Toaster toaster = new Toaster(BratatoApplication.appContext);
            toaster.show(getString(R.string.error_unknown_error));
        }
    }

    /**
     * OK in the leave dialog: outside the my-ad listing flow, the checkout confirmation screen
     * opens with status INITIATED and marked as cancelled; in every flow this screen then closes.
     */
    private void onConfirmCancelClick(DialogInterface dialog, int which) {
        if (productFlow != ProductFlow.MY_AD_LISTING) {
            AppCheckoutConfirmationActivity.startCheckoutConfirmation(
                    getActivity(), currency, ad, true, PaymentStatus.INITIATED,
                    ad.getId(), false, promotionsJson, amountDue, listingFeeSelected, productFlow, paymentCode
            );
        }
        finish();
    }

    /**
     * Button colours can only be set once the dialog is shown, since AlertDialog creates its
     * buttons then; the positive button turns blue only for jobs ads.
     */
    private void onCancelDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(ad.getCategory().getId())) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_blue));
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_grey));
    }

    /**
     * Back from REVIEW drops the top ad, bump up and spotlight picks and redraws in DEFAULT mode;
     * PROMOTE_NOW goes back directly; DEFAULT asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        if (mode == Mode.REVIEW) {
            // The urgent ad and urgent bundle indices keep their values.
            topAdIndex = -1;
            bumpUpIndex = -1;
            spotlightIndex = -1;
            // The mode is reset before renderPromotions, so the redraw takes the DEFAULT branches.
            mode = Mode.DEFAULT;
            renderPromotions();

        } else if (mode == Mode.PROMOTE_NOW) {
            super.onBackPressed();
        } else {
            // Dark mode picks the dark full screen dialog style.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                    FeatureFlags.INSTANCE.isDarkMode() ?
                            R.style.fullScreenDialogDark : R.style.fullScreenDialog)
                    .setMessage(R.string.post_edit_ad_listing_fee_payment_want_to_cancel)
                    .setNegativeButton(R.string.cancel, AppCheckoutActivity::onCancelDialogClick)
                    .setPositiveButton(R.string.dialog_ok, this::onConfirmCancelClick)
                    .create();
            // The show listener needs the dialog object itself, so the lambda captures it.
            dialog.setOnShowListener(dialogInterface -> onCancelDialogShow(dialog, dialogInterface));
            dialog.show();
        }
    }

    /**
     * Reads the intent, binds views, decides the mode and indices, then renders; initViews and
     * renderPromotions read mode and the indices, so they must run after the product flow check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getIntent().getStringExtra("EXTRA_TOKEN");
        // Added again so that a recreated screen, whose earlier instance removed the token in
        // onDestroy, is tracked once more.
        activeTokens.add(token);
        Bundle bundle = getIntent().getBundleExtra("EXTRA_SIMPLE_AD");
        ad = JsonUtils.fromBundle(bundle, SimpleAd.class);
        // The ad may be missing from the intent; isJobs then stays false and the default theme is
        // used.
        if (ad != null) {
            isJobs = ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(ad.getCategory().getId());
        }
        bundle = getIntent().getBundleExtra("EXTRAS_AD_PRODUCTS");
        // Null when the extra is missing; renderPromotions checks for that in its availability
        // flags.
        adProducts = JsonUtils.fromBundle(bundle, AdProducts.class);
        paymentUrl = getIntent().getStringExtra("EXTRAS_PAYMENT_URL");
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_listing_fee_checkout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        paymentOptionsContainer = findViewById(R.id.listing_fee_payment_options_container);
        promotionContainer = findViewById(R.id.listing_fee_promotion_container);
        continueButton = findViewById(R.id.listing_fee_checkout_continue);
        adItemView = findViewById(R.id.listing_fee_checkout_ad_item);
        onlineRadio = findViewById(R.id.checkout_radio_online);
        voucherRadio = findViewById(R.id.checkout_radio_voucher);
        voucherImage = findViewById(R.id.img_voucher);

        onlineInfo = findViewById(R.id.online_info);
        priceText = findViewById(R.id.listing_fee_price);
        totalTitleText = findViewById(R.id.listing_fee_total_title);
        // Inflated once without attaching; renderPromotions adds this same view on each
        // PROMOTE_NOW redraw, after removeAllViews has detached it.
        extraImagesItem = inflater.inflate(R.layout.extra_images_promotion_item, promotionContainer, false);
        extraImagesCheckbox = extraImagesItem.findViewById(R.id.extraImageCheckbox);
        // Checked before the listener is attached, so extra images start included without firing
        // updateTotal.
        extraImagesCheckbox.setChecked(true);
        extraImagesCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-checking recalculates directly; unchecking asks first, and the dialog's
                // answer decides whether the item stays out.
                if (isChecked) {
                    updateTotal();
                } else {
                    showRemoveExtraImageDialog();
                }
            }
        });
        Bundle productFlowBundle = getIntent().getBundleExtra("EXTRAS_PRODUCT_FLOW");
        productFlow = JsonUtils.fromBundle(productFlowBundle, ProductFlow.class);
        // These four flows read the chosen indices and schedule labels and switch to PROMOTE_NOW;
        // any other flow stays in DEFAULT and hides the divider.
        if (productFlow == ProductFlow.POST_EDIT
                || productFlow == ProductFlow.PROMOTION
                || productFlow == ProductFlow.ONLINE_MEMBERSHIP
                || productFlow == ProductFlow.MY_AD_LISTING) {
            mode = Mode.PROMOTE_NOW;
            // Missing extras default to -1, meaning not chosen.
            bumpUpIndex = getIntent().getIntExtra("EXTRAS_BUMP_UP_AD_INDEX", -1);
            topAdIndex = getIntent().getIntExtra("EXTRAS_TOP_AD_INDEX", -1);
            urgentAdIndex = getIntent().getIntExtra("EXTRAS_URGENT_AD_INDEX", -1);
            spotlightIndex = getIntent().getIntExtra("EXTRAS_SPOTLIGHT_INDEX", -1);
            urgentBundleIndex = getIntent().getIntExtra("EXTRAS_URGENT_BUNDLE_INDEX", -1);
            // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson can
            // build PromotionLabels values.
            Type type = new TypeToken<Map<String, PromotionLabels>>() {
            }.getType();
            kindMapper = JsonUtils.fromJson(getIntent().getStringExtra("EXTRAS_KIND_MAPPER"), type);

        } else {
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
        initViews();
        // Attached after initViews, so the radio checked there does not call onOnlineChecked.
        onlineRadio.setOnCheckedChangeListener(this::onOnlineChecked);
        continueButton.setOnClickListener(this::onContinueClicked);
        renderPromotions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the token, so a later launch with the same token opens a new screen.
        activeTokens.remove(getIntent().getStringExtra("EXTRA_TOKEN"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page views are recorded only outside PROMOTE_NOW; screen tracking runs on every resume.
        if (mode != Mode.PROMOTE_NOW) {
            AnalyticsTracker.trackPageViewWithEvent(
                    "ListingFeeCheckout",
                    "Ad Id",
                    ad.getId()
            );
        }
        WebEngageTracker.trackScreen("ListingFeeCheckout");
    }

    /**
     * Builds the request body: the ad slug plus one variant per bought item, in a fixed order of
     * listing fee, membership, extra images, top ad, bump up, urgent, featured and urgent bundle.
     * Each promotion takes the variant at its stored index and attaches the schedule id from
     * kindMapper when labels exist for that type name.
     */
    private PaymentCheckoutParams buildCheckoutParams() {
        PaymentCheckoutParams params = new PaymentCheckoutParams();
        params.setSlug(ad.getSlug());
        List<PaymentCheckoutParams.ProductVariant> products = new ArrayList<>();
        if (adProducts.getProducts().hasListing()) {
            products.add(
                    new PaymentCheckoutParams.ProductVariant("listing_fee", adProducts.getProducts().getListingFee().getVariantIdentifier(), null)
            );
        }
        if (adProducts.getProducts().hasMemberShipPackage()) {
            Membership membershipPackage = adProducts.getProducts().getMembershipPackage();
            String membershipKind = "membership_package";
            products.add(
                    new PaymentCheckoutParams.ProductVariant(membershipKind, membershipPackage.getVariantIdentifier(), null)
            );
        }
        // Extra images are billed only while the checkbox is checked, matching calculateTotal.
        if (adProducts.getProducts().hasExtraImages() && extraImagesCheckbox.isChecked()) {
            ExtraImages extraImages = adProducts.getProducts().getExtraImages();
            String extraImagesKind = "extra_images";
            products.add(
                    new PaymentCheckoutParams.ProductVariant(extraImagesKind, extraImages.getVariantIdentifier(), null)
            );
        }
        // The stored index must lie inside the promotion's variant list; a chosen kind missing
        // from the catalogue is left out of the request.
        if (topAdIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.TOP_AD);
            if (promotion != null) {
                PromotionLabels labels = (PromotionLabels) kindMapper.get(PromotionType.TOP_AD.getName());
                products.add(
                        new PaymentCheckoutParams.ProductVariant(promotion.getKind().getName(),
                                promotion.getVariants().get(topAdIndex).getVariantIdentifier(),
                                labels != null ? labels.getScheduleId() : null)
                );
            }
        }
        if (bumpUpIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.BUMP_UP);
            if (promotion != null) {
                PromotionLabels labels = (PromotionLabels) kindMapper.get(PromotionType.BUMP_UP.getName());
                products.add(
                        new PaymentCheckoutParams.ProductVariant(promotion.getKind().getName(),
                                promotion.getVariants().get(bumpUpIndex).getVariantIdentifier(),
                                labels != null ? labels.getScheduleId() : null)
                );
            }
        }
        if (urgentAdIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.URGENT_AD);
            if (promotion != null) {
                PromotionLabels labels = (PromotionLabels) kindMapper.get(PromotionType.URGENT_AD.getName());
                products.add(
                        new PaymentCheckoutParams.ProductVariant(promotion.getKind().getName(),
                                promotion.getVariants().get(urgentAdIndex).getVariantIdentifier(),
                                labels != null ? labels.getScheduleId() : null)
                );
            }
        }
        if (spotlightIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.FEATURED_AD);
            if (promotion != null) {
                PromotionLabels labels = (PromotionLabels) kindMapper.get(PromotionType.FEATURED_AD.getName());
                products.add(
                        new PaymentCheckoutParams.ProductVariant(promotion.getKind().getName(),
                                promotion.getVariants().get(spotlightIndex).getVariantIdentifier(),
                                labels != null ? labels.getScheduleId() : null)
                );
            }
        }
        if (urgentBundleIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.URGENT_BUNDLE);
            if (promotion != null) {
                PromotionLabels labels = (PromotionLabels) kindMapper.get(PromotionType.URGENT_BUNDLE.getName());
                products.add(
                        new PaymentCheckoutParams.ProductVariant(promotion.getKind().getName(),
                                promotion.getVariants().get(urgentBundleIndex).getVariantIdentifier(),
                                labels != null ? labels.getScheduleId() : null)
                );
            }
        }
        // The product list is sent as built, even if empty.
        params.setProducts(products);
        return params;
    }

    /**
     * Redraws the product rows and total for the current mode. PROMOTE_NOW lists extra images,
     * listing fee, membership and each chosen promotion; with no top ad, bump up, urgent or
     * spotlight pick only the listing fee is shown; otherwise a listing fee row is followed by the
     * chosen promotions. Each row overwrites currency, so the last row drawn decides the currency
     * of the total.
     */
    private void renderPromotions() {
        // Rows from an earlier call are removed first, so calling this again, as onBackPressed
        // does, does not duplicate them.
        promotionContainer.removeAllViews();
        // Each flag is false when adProducts or its products are missing, so the matching rows are
        // skipped.
        boolean listingFeeAvailable = adProducts != null && adProducts.getProducts() != null &&
                adProducts.getProducts().hasListing();
        boolean membershipPackageAvailable = adProducts != null && adProducts.getProducts() != null &&
                adProducts.getProducts().hasMemberShipPackage();
        boolean extraImagesAvailable = adProducts != null && adProducts.getProducts() != null &&
                adProducts.getProducts().hasExtraImages();
        // Heading set first; the listing-fee-only branch replaces it.
        totalTitleText.setText(getString(R.string.promotion_total));
        // Row names in this branch pass through BengaliNumerals for the current locale, unlike the
        // last branch.
        if (mode == Mode.PROMOTE_NOW) {
            promotionContainer.setVisibility(View.VISIBLE);
            if (extraImagesAvailable) {
                ExtraImages extraImage = adProducts.getProducts().getExtraImages();
                String text = getString(R.string.extra_images_with_count);
                currency = extraImage.getCurrency();
                String formattedString = currency + " " + extraImage.getTranslatedAmount();
                extraImagesCheckbox.setText(text);
                // Reset to checked on every redraw; CompoundButton fires its listener only on a
                // change, so this triggers updateTotal only when the box was unchecked.
                extraImagesCheckbox.setChecked(true);
                TextView priceTextView = extraImagesItem.findViewById(R.id.extraImagePrice);
                priceTextView.setText(formattedString);
                promotionContainer.addView(extraImagesItem);
            }
            if (listingFeeAvailable) {
                View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                        promotionContainer,
                        false);
                TextView name = root.findViewById(R.id.listing_fee_item_name);
                name.setText(R.string.post_edit_ad_listing_fee);
                ListingFee listingFee = adProducts.getProducts().getListingFee();
                currency = listingFee.getCurrency();
                String inPrice = currency + " " + listingFee.getTranslatedAmount();
                TextView fee = root.findViewById(R.id.listing_fee_item_price);
                fee.setText(inPrice);
                promotionContainer.addView(root);
            }
            if (membershipPackageAvailable) {

                View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                        promotionContainer,
                        false);

                // A level of "plus" in any letter case gets the plus name; every other level is
                // shown as premium.
                int stringRes = adProducts.getProducts().getMembershipPackage().getLevel().equalsIgnoreCase("plus") ? R.string.membership_purchase_membership_plus :
                        R.string.membership_purchase_membership_premium;
                TextView name = root.findViewById(R.id.listing_fee_item_name);
                name.setText(stringRes);

                Membership membershipPrice = adProducts.getProducts().getMembershipPackage();
                currency = membershipPrice.getCurrency();
                String inPrice = currency + " " + membershipPrice.getTranslatedAmount();
                TextView fee = root.findViewById(R.id.listing_fee_item_price);
                fee.setText(inPrice);
                promotionContainer.addView(root);
            }
            // The urgent bundle row has a fixed name and no day count.
            if (urgentBundleIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.URGENT_BUNDLE);
                if (promotion != null) {
                    View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView name = root.findViewById(R.id.listing_fee_item_name);
                    name.setText(R.string.urgent_bundle);
                    currency = promotion.getVariants().get(urgentBundleIndex).getCurrency();
                    String price = promotion.getVariants().get(urgentBundleIndex).getCurrency() + " " +
                            promotion.getVariants().get(urgentBundleIndex).getTranslatedAmount();
                    TextView priceTextView = root.findViewById(R.id.listing_fee_item_price);
                    priceTextView.setText(price);
                    promotionContainer.addView(root);
                }
            }
            if (bumpUpIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.BUMP_UP);
                if (promotion != null) {
                    View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView name = root.findViewById(R.id.listing_fee_item_name);
                    // Bump up days are count times duration divided by 1440 in integer division,
                    // e.g. count 7 and duration 1440 give 7.
                    String text = BengaliNumerals.localize(FeatureFlags.INSTANCE.getLocale(),
                            StringResources.format(R.string.promotion_bump_up_for_days, "days", String.valueOf((promotion.getVariants().get(bumpUpIndex).getCount() *
                                    promotion.getVariants().get(bumpUpIndex).getDuration()) / (60 * 24))));

                    // A trailing space separates the text from the schedule line appended below
                    // when labels exist.
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append(text).
                            append(" ");
                    // Labels come from kindMapper under the promotion type name; without them the
                    // row shows the text alone.
                    PromotionLabels labels = (PromotionLabels) kindMapper.get(PromotionType.BUMP_UP.getName());
                    if (labels != null) {
                        sb = appendPromotionSchedule(labels, sb);
                        name.setText(sb);
                    } else
                        name.setText(sb);
                    currency = promotion.getVariants().get(bumpUpIndex).getCurrency();
                    String price = promotion.getVariants().get(bumpUpIndex).getCurrency() + " " + promotion.getVariants().get(bumpUpIndex).getTranslatedAmount();
                    TextView priceTextView = root.findViewById(R.id.listing_fee_item_price);
                    priceTextView.setText(price);
                    promotionContainer.addView(root);
                }
            }
            if (topAdIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.TOP_AD);
                if (promotion != null) {
                    View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView name = root.findViewById(R.id.listing_fee_item_name);
                    // Duration divided by 24 in integer division, e.g. 168 gives 7 days and 30
                    // gives 1.
                    String text = BengaliNumerals.localize(FeatureFlags.INSTANCE.getLocale(),
                            StringResources.format(R.string.promotion_top_ad_for_days, "days",
                                    String.valueOf(promotion.getVariants().get(topAdIndex).getDuration() / 24)));
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append(text).
                            append(" ");
                    PromotionLabels labels = (PromotionLabels) kindMapper.get(PromotionType.TOP_AD.getName());
                    if (labels != null) {
                        sb = appendPromotionSchedule(labels, sb);
                        name.setText(sb);
                    } else
                        name.setText(sb);
                    currency = promotion.getVariants().get(topAdIndex).getCurrency();
                    String price = promotion.getVariants().get(topAdIndex).getCurrency() + " " + promotion.getVariants().get(topAdIndex).getTranslatedAmount();
                    TextView priceTextView = root.findViewById(R.id.listing_fee_item_price);
                    priceTextView.setText(price);
                    promotionContainer.addView(root);
                }
            }
            if (urgentAdIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.URGENT_AD);
                if (promotion != null) {
                    View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView name = root.findViewById(R.id.listing_fee_item_name);
                    name.setText(BengaliNumerals.localize(FeatureFlags.INSTANCE.getLocale(),
                            StringResources.format(R.string.promotion_urgent_ads_for_days,
                                    "days",
                                    String.valueOf(promotion.getVariants().get(urgentAdIndex).getDuration() / 24))));
                    currency = promotion.getVariants().get(urgentAdIndex).getCurrency();
                    String price = promotion.getVariants().get(urgentAdIndex).getCurrency() + " " + promotion.getVariants().get(urgentAdIndex).getTranslatedAmount();
                    TextView priceTextView = root.findViewById(R.id.listing_fee_item_price);
                    priceTextView.setText(price);
                    promotionContainer.addView(root);
                }
            }
            if (spotlightIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(adProducts.getProducts(), PromotionType.FEATURED_AD);
                if (promotion != null) {
                    View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView name = root.findViewById(R.id.listing_fee_item_name);
                    name.setText(BengaliNumerals.localize(FeatureFlags.INSTANCE.getLocale(),
                            StringResources.format(R.string.promotion_feature_ad_for_days,
                                    "days",
                                    String.valueOf(promotion.getVariants().get(spotlightIndex).getDuration() / 24))));
                    currency = promotion.getVariants().get(spotlightIndex).getCurrency();
                    String price = promotion.getVariants().get(spotlightIndex).getCurrency() + " " + promotion.getVariants().get(spotlightIndex).getTranslatedAmount();
                    TextView priceTextView = root.findViewById(R.id.listing_fee_item_price);
                    priceTextView.setText(price);
                    promotionContainer.addView(root);
                }

            }
            // The total uses the currency of the last row drawn; calculateTotal also refreshes
            // amountDue and promotionsJson here.
            priceText.setText(currency + " " + calculateTotal(adProducts.getProducts()));
        } else if (topAdIndex == -1 &&
                bumpUpIndex == -1 &&
                urgentAdIndex == -1 &&
                spotlightIndex == -1) {
            // No promotion picked: the container is hidden and the heading and price show the
            // listing fee alone; the urgent bundle index is not part of this test.
            promotionContainer.setVisibility(View.GONE);
            totalTitleText.setText(getString(R.string.post_edit_ad_listing_fee));
            if (listingFeeAvailable) {
                currency = adProducts.getProducts().getListingFee().getCurrency();
                String amountDue = currency + " " + adProducts.getProducts().getListingFee().getTranslatedAmount();
                priceText.setText(amountDue);
                // Marks the fee as part of the purchase for the confirmation screens.
                listingFeeSelected = true;
            } else {
                showLoadError();
            }
        } else {
            // Listing fee plus chosen promotions; the listing fee row is drawn first, then top ad,
            // bump up, urgent and spotlight.
            promotionContainer.setVisibility(View.VISIBLE);
            Products products = adProducts.getProducts();
            View root = inflater.inflate(R.layout.listing_fee_promotion_item,
                    promotionContainer,
                    false);
            TextView name = root.findViewById(R.id.listing_fee_item_name);
            name.setText(R.string.post_edit_ad_listing_fee);
            currency = adProducts.getProducts().getListingFee().getCurrency();
            if (listingFeeAvailable) {
                String listingFeeAmount = currency + " " + adProducts.getProducts().getListingFee().getTranslatedAmount();
                TextView fee = root.findViewById(R.id.listing_fee_item_price);
                fee.setText(listingFeeAmount);
                promotionContainer.addView(root);
            } else {
                showLoadError();
            }
            if (topAdIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(products, PromotionType.TOP_AD);
                if (promotion != null) {
                    View v = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView nameTextView = v.findViewById(R.id.listing_fee_item_name);
                    nameTextView.setText(StringResources.format(R.string.promotion_top_ad_for_days, "days",
                            String.valueOf(promotion.getVariants().get(topAdIndex).getDuration() / 24)));
                    currency = promotion.getVariants().get(topAdIndex).getCurrency();
                    String amountDue = currency + " " + promotion.getVariants().get(topAdIndex).getTranslatedAmount();
                    TextView fee = v.findViewById(R.id.listing_fee_item_price);
                    fee.setText(amountDue);
                    promotionContainer.addView(v);
                }
            }
            if (bumpUpIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(products, PromotionType.BUMP_UP);
                if (promotion != null) {
                    View v = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    // Same bump up day formula as the PROMOTE_NOW branch, here without numeral
                    // localisation.
                    int days = (promotion.getVariants().get(bumpUpIndex).getCount() *
                            promotion.getVariants().get(bumpUpIndex).getDuration()) / (60 * 24);
                    TextView nameTextView = v.findViewById(R.id.listing_fee_item_name);
                    nameTextView.setText(StringResources.format(R.string.promotion_bump_up_for_days, "days", String.valueOf(days)));
                    currency = promotion.getVariants().get(bumpUpIndex).getCurrency();
                    String amountDue = currency + " " + promotion.getVariants().get(bumpUpIndex).getTranslatedAmount();
                    TextView fee = v.findViewById(R.id.listing_fee_item_price);
                    fee.setText(amountDue);
                    promotionContainer.addView(v);
                }
            }
            if (urgentAdIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(products, PromotionType.URGENT_AD);
                if (promotion != null) {
                    View v = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView nameView = v.findViewById(R.id.listing_fee_item_name);
                    nameView.setText(StringResources.format(R.string.promotion_urgent_ads_for_days,
                            "days",
                            String.valueOf(promotion.getVariants().get(urgentAdIndex).getDuration() / 24)));
                    currency = promotion.getVariants().get(urgentAdIndex).getCurrency();
                    String amountDue = currency + " " + promotion.getVariants().get(urgentAdIndex).getTranslatedAmount();
                    TextView fee = v.findViewById(R.id.listing_fee_item_price);
                    fee.setText(amountDue);
                    promotionContainer.addView(v);
                }
            }
            if (spotlightIndex != -1) {
                Promotion promotion = (Promotion) findPromotion(products, PromotionType.FEATURED_AD);
                if (promotion != null) {
                    View v = inflater.inflate(R.layout.listing_fee_promotion_item,
                            promotionContainer,
                            false);
                    TextView nameView = v.findViewById(R.id.listing_fee_item_name);
                    nameView.setText(StringResources.format(R.string.promotion_feature_ad_for_days,
                            "days",
                            String.valueOf(promotion.getVariants().get(spotlightIndex).getDuration() / 24)));
                    // The spotlight row is added only when a listing fee exists; otherwise the
                    // error text replaces the price.
                    if (listingFeeAvailable) {
                        currency = promotion.getVariants().get(spotlightIndex).getCurrency();
                        String amountDue = currency + " " + promotion.getVariants().get(spotlightIndex).getTranslatedAmount();
                        TextView fee = v.findViewById(R.id.listing_fee_item_price);
                        fee.setText(amountDue);
                        promotionContainer.addView(v);
                    } else {
                        showLoadError();
                    }
                }
            }
            // The total is written only when a listing fee exists, and uses that fee's currency.
            if (listingFeeAvailable) {
                currency = adProducts.getProducts().getListingFee().getCurrency();
                String totalAmount = calculateTotal(products);
                priceText.setText(currency + " " + totalAmount);
            } else {
                showLoadError();
            }
        }

    }

    /**
     * Returns the first promotion of the given kind in products.getPromotions(), or null when none
     * matches; the arguments must be a Products and a PromotionType.
     */
    private Object findPromotion(Object object1, Object object2) {

        Products products = (Products) object1;
        PromotionType promotionKind = (PromotionType) object2;

        if (mode == Mode.PROMOTE_NOW) {
            for (Promotion promotion : products.getPromotions()) {
                if (promotion.getKind() != promotionKind) {
                    continue;
                }
                return promotion;
            }
        } else {
            for (Promotion promotion : products.getPromotions()) {
                if (promotion.getKind() != promotionKind) {
                    continue;
                }
                return promotion;
            }
        }
        return null;
    }

    /**
     * Sums the listing fee, checked extra images, membership and each chosen promotion variant,
     * then formats the sum. It also resets and fills promotionsJson, sets amountDue and marks
     * listingFeeSelected, and callers rely on these side effects. Example: fee 500, extra images
     * 100 checked and a top ad variant of 300 with duration 168 give 900, "900.00" and
     * [{"top_ad":"7"}].
     */
    private String calculateTotal(Object object) {
        // Restarts at zero on every call, so repeated calls do not accumulate.
        totalAmount = 0.00;
        // A new array on every call, so dropped promotions do not linger in what is passed on.
        promotionsJson = new JSONArray();
        Products products = (Products) object;
        // Whenever a fee exists it counts toward the total in any mode.
        if (products.hasListing()) {
            totalAmount = totalAmount + products.getListingFee().getAmount();
            listingFeeSelected = true;
        }
        if (products.hasExtraImages() && extraImagesCheckbox.isChecked()) {
            totalAmount = totalAmount + products.getExtraImages().getAmount();
        }

        if (products.hasMemberShipPackage()) {
            totalAmount = totalAmount + products.getMembershipPackage().getAmount();
        }
        if (topAdIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(products, PromotionType.TOP_AD);
            if (promotion != null) {
                totalAmount = totalAmount + promotion.getVariants().get(topAdIndex).getAmount();
                try {
                    // Hours become whole days through the int cast, e.g. 36 / 24 = 1.5 gives "1".
                    double numberOfDays = promotion.getVariants().get(topAdIndex).getDuration();
                    numberOfDays = numberOfDays / 24;
                    promotionsJson.put(new JSONObject().
                            put("top_ad", String.valueOf((int) numberOfDays)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        if (bumpUpIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(products, PromotionType.BUMP_UP);
            if (promotion != null) {
                totalAmount = totalAmount + promotion.getVariants().get(bumpUpIndex).getAmount();
            }
            try {
                // Integer product and division run before the double assignment, so the value is
                // already whole, e.g. 3 × 2880 / 1440 = 6.
                double numberOfDays = (promotion.getVariants().get(bumpUpIndex).getCount() *
                        promotion.getVariants().get(bumpUpIndex).getDuration()) / (60 * 24);
                promotionsJson.put(new JSONObject().
                        put("bump_up", String.valueOf((int) numberOfDays)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (urgentAdIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(products, PromotionType.URGENT_AD);
            if (promotion != null) {
                totalAmount = totalAmount + promotion.getVariants().get(urgentAdIndex).getAmount();

                try {
                    double numberOfDays = promotion.getVariants().get(urgentAdIndex).getDuration();
                    numberOfDays = numberOfDays / 24;
                    promotionsJson.put(new JSONObject().
                            put("urgent_ad", String.valueOf((int) numberOfDays)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (spotlightIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(products, PromotionType.FEATURED_AD);
            if (promotion != null) {
                totalAmount = totalAmount + promotion.getVariants().get(spotlightIndex).getAmount();
                try {
                    double numberOfDays = promotion.getVariants().get(spotlightIndex).getDuration();
                    numberOfDays = numberOfDays / 24;
                    promotionsJson.put(new JSONObject().
                            put("featured_ad", String.valueOf((int) numberOfDays)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (urgentBundleIndex != -1) {
            Promotion promotion = (Promotion) findPromotion(products, PromotionType.URGENT_BUNDLE);
            if (promotion != null) {
                totalAmount = totalAmount + promotion.getVariants().get(urgentBundleIndex).getAmount();
                try {
                    // The bundle records only that it was bought, with no day count.
                    promotionsJson.put(new JSONObject().
                            put("urgent_bundle", "true"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // amountDue keeps the unformatted sum for updateTotal's button check and the confirmation
        // screens.
        amountDue = totalAmount;
        // Two decimals with locale grouping, e.g. 12345.5 becomes "12,345.50" in an English
        // locale, then BengaliNumerals converts the digits for the current locale.
        String total = String.format(FeatureFlags.INSTANCE.getLocale(), "%1$,.2f", totalAmount);
        return BengaliNumerals.localize(FeatureFlags.INSTANCE.getLocale(), total);
    }

    /**
     * Asks before dropping extra images; outside taps do not close it, so one of its two buttons
     * decides.
     */
    private void showRemoveExtraImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PhoneLoginDialog);
        AlertDialog dialog = builder.create();
        View dialogLayout = inflater.inflate(R.layout.dialog_extra_image_remove, null);
        View yesButton = dialogLayout.findViewById(R.id.buttonYes);
        yesButton.setOnClickListener((buttonView) -> onRemoveExtraImageConfirmed(dialog, buttonView));
        View noButton = dialogLayout.findViewById(R.id.buttonNO);
        noButton.setOnClickListener(buttonView -> onKeepExtraImageClicked(dialog, buttonView));
        dialog.setView(dialogLayout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Leaves the box unchecked, recalculates without extra images and logs the removal with the
     * ad's category name, which stays empty when the ad or its category is missing.
     */
    private void onRemoveExtraImageConfirmed(AlertDialog dialog, View buttonView) {
        updateTotal();
        String categoryName = "";
        if (ad != null && ad.getCategory() != null) {
            CategoryRegistry categoryRegistry = CategoryRegistry.INSTANCE;
            categoryName = categoryRegistry.getCategoryById(ad.getCategory().getId()).getName();
        }

        JSONObject extraImagesData = new JSONObject();
        // The event carries an empty JSON object as its data.
        AnalyticsTracker.trackStructured("Payment", "Remove Extra Image", categoryName, extraImagesData);
        dialog.cancel();
    }

    /**
     * Re-checking fires the checkbox listener, which runs updateTotal, so the total includes extra
     * images again.
     */
    private void onKeepExtraImageClicked(AlertDialog alertdialog, View view) {
        extraImagesCheckbox.setChecked(true);
        alertdialog.cancel();
    }

    /**
     * Appends a second line holding a calendar icon, the date label, a clock icon and the time
     * label. Each icon is an ImageSpan over the space just appended, so that space is drawn as the
     * icon; an icon that fails to load leaves a plain space.
     */
    private SpannableStringBuilder appendPromotionSchedule(PromotionLabels labels,
                                                           SpannableStringBuilder stringBuilder) {
        Drawable calendarIcon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_calendar_small);
        // The space after the newline is the placeholder the calendar span covers.
        stringBuilder.append("\n ");
        if (calendarIcon != null) {
            calendarIcon.setBounds(0, 0, calendarIcon.getIntrinsicWidth(), calendarIcon.getIntrinsicHeight());
            // The span covers only the last character, which is that space.
            stringBuilder.setSpan(new ImageSpan(calendarIcon, ImageSpan.ALIGN_BOTTOM), stringBuilder.length() - 1, stringBuilder.length(), 0);
        }
        stringBuilder.append(" ").
                append(labels.getDateLabel()).
                append("  ");
        Drawable drawableClock = ContextCompat.getDrawable(getActivity(), R.drawable.icon_clock_small);
        if (drawableClock != null) {
            drawableClock.setBounds(0, 0, drawableClock.getIntrinsicWidth(), drawableClock.getIntrinsicHeight());
            // The last character here is the second of the two spaces appended after the date
            // label.
            stringBuilder.setSpan(new ImageSpan(drawableClock, ImageSpan.ALIGN_BOTTOM), stringBuilder.length() - 1, stringBuilder.length(), 0);
        }
        stringBuilder.append(" ").
                append(labels.getTimeLabel()).
                append(" ");
        return stringBuilder;
    }

    /**
     * Lays the jobs or default style over the base theme on every call; isJobs is false until
     * onCreate reads the ad, so earlier calls get the default style.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        ThemeHelper.ThemeKind themeKind = isJobs ? ThemeHelper.ThemeKind.JOBS : ThemeHelper.ThemeKind.DEFAULT;
        int resId = ThemeHelper.getThemeResId(themeKind);
        theme.applyStyle(resId, true);
        return theme;
    }

    /**
     * DEFAULT is the plain listing fee checkout, PROMOTE_NOW is set for the promotion flows, and
     * REVIEW lets back clear promotion picks.
     */
    private enum Mode {
        DEFAULT,
        REVIEW,
        PROMOTE_NOW
    }
}
