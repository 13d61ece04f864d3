/*
 * Shows the result screen after a paid ad listing, promotion or membership checkout, and reports
 * the outcome to several analytics trackers. Callers launch it through one of three static
 * starters, which pack the ad, flow, payment status and tracking data into intent extras. onCreate
 * reads those extras back to choose between success, failure, cancel and cash-on-delivery views. A
 * static token set, filled by the two token-taking starters and by onCreate and emptied in
 * onDestroy, keeps a second screen for the same token from opening while one is alive. Unless the
 * flow is a plain post-edit, onCreate then fetches the payment by code and renders its line items
 * and total; a failed load or payment shows a retry button that reopens payment in a web view and
 * switches to the success views when that reports success.
 */
package se.bratato.activity.postedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;

import com.bikroy.R;

import account.AccountManager;
import account.FeatureFlags;

import app.analytics.Analytics2;
import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.common.ui.BengaliNumerals;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import json.JsonUtils;
import resources.StringResources;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.search.AdPageType;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.PromotionActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.activity.account.MyAdsActivity;
import se.bratato.activity.main.MainActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.request.PaymentStatus;
import se.bratato.api.models.response.AdProducts;
import se.bratato.api.models.response.CheckoutParamsV2;
import se.bratato.api.models.response.ExtraImages;
import se.bratato.api.models.response.PaymentCompletePromotion;
import se.bratato.api.models.response.PromotionType;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.models.ProductFlow;
import se.bratato.widget.AdItemView;
import se.bratato.widget.LoadingButton;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AppCheckoutConfirmationActivity extends BaseActivity {
    /**
     * Tokens of confirmations currently alive, shared by every instance in the process. The
     * token-taking starters skip launching when the token is present, onCreate adds its own token
     * and onDestroy removes it, so a token frees up only once its screen is destroyed. Launches
     * through startPromotionConfirmation carry no token extra, so for those getStringExtra returns
     * null and null is what gets added and later removed.
     */
    private static final Set<String> activeTokens = new HashSet<>();
    LoadingButton promoteAnotherButton;
    private android.view.LayoutInflater inflater;
    private ProgressBar progressBar;
    private ImageView statusIcon;
    private View failedTitle;
    private View failedText;
    private TextView successTitle;
    private TextView reviewText;
    private LinearLayout promotionsContainer;
    private TextView getMoreAdsText;
    /**
     * Payment details stored by onPaymentLoaded; stays null until loadPayment succeeds, so
     * renderPromotionItems and the retry action both depend on that request having completed.
     */
    private PaymentCompletePromotion paymentPromotion;
    /**
     * Built in onCreate only for flows other than PROMOTION; when set it replaces whatever review
     * text the status branches wrote earlier.
     */
    private SpannableString reviewLink = null;
    /**
     * Code used by loadPayment to fetch the payment and passed to the trackers; read from the
     * "PaymentCode" extra, which startCheckoutConfirmationWithPackage does not put, so that path
     * leaves it null.
     */
    private String paymentCode;
    private JSONArray trackProducts;
    /**
     * Written before every rendered price, followed by a space; overwritten from the "Currency"
     * extra in onCreate.
     */
    private String currency = "";
    private ProductFlow productFlow;
    private SimpleAd ad;
    /**
     * Tracking flag from the extra; together with isPromotion and ListingAndPromotion it decides
     * whether a plain post-edit skips the payment fetch and which review link is built.
     */
    private boolean trackListing;
    /**
     * Revenue forwarded to the trackers; 0 when the extra is absent.
     */
    private double trackRevenue;
    private String processor;
    private String packageName;
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; onRetryClicked launches the payment web view through it and
     * onGoogleSignInResult receives what that view returns.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
        new StartActivityForResult(),
        this::onGoogleSignInResult
    );

    /**
     * Launches the confirmation with a package name for tracking; a null trackProducts is sent as
     * the JSON text "[]". Returns without launching when a screen for the same token is already
     * alive.
     */
    public static void startCheckoutConfirmationWithPackage(
        Context context,
        SimpleAd simpleAd,
        boolean isCod,
        PaymentStatus paymentStatus,
        String token,
        boolean ListingAndPromotion,
        JSONArray trackProducts,
        double trackRevenue,
        boolean trackListing,
        ProductFlow productFlow,
        String packageName,
        String currency
    ) {
        if (activeTokens.contains(token)) {
            // A confirmation for this token is already shown.
            return;
        }
        // Adding the token here, before the activity exists, means a second call made before
        // onCreate runs is already blocked.
        activeTokens.add(token);

        // The ad and flow travel as bundles and the status as a JSON string, each decoded again in
        // onCreate; SINGLE_TOP keeps a new instance from stacking when this activity is already on
        // top of the task.
        Intent intent = new Intent(context, AppCheckoutConfirmationActivity.class)
            .putExtra("EXTRA_TOKEN", token)
            .putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(productFlow))
            .putExtra("simpleAd", JsonUtils.toBundle(simpleAd))
            .putExtra("IsCOD", isCod)
            .putExtra("ListingAndPromotion", ListingAndPromotion)
            .putExtra("PaymentStatus", JsonUtils.toJson(paymentStatus))
            .putExtra("EXTRA_TRACK_PRODUCTS", trackProducts != null ? trackProducts.toString() : "[]")
            .putExtra("EXTRA_TRACK_LISTING", trackListing)
            .putExtra("EXTRA_TRACK_REVENUE", trackRevenue)
            .putExtra("EXTRA_TRACK_PACKAGE", packageName)
            .putExtra("Currency", currency)
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * Same as startCheckoutConfirmationWithPackage except it sends the payment code instead of a
     * package name, which lets onCreate later load the payment's line items by that code.
     */
    public static void startCheckoutConfirmation(Context context, String currency,
        SimpleAd simpleAd,
        boolean isCod,
        PaymentStatus paymentStatus,
        String token,
        boolean ListingAndPromotion,
        JSONArray trackProducts,
        double trackRevenue,
        boolean trackListing,
        ProductFlow productFlow,
        String paymentCode
    ) {
        if (activeTokens.contains(token)) {
            // A confirmation for this token is already shown.
            return;
        }
        activeTokens.add(token);

        Intent intent = new Intent(context, AppCheckoutConfirmationActivity.class)
            .putExtra("EXTRA_TOKEN", token)
            .putExtra("PaymentCode", paymentCode)
            .putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(productFlow))
            .putExtra("Currency", currency)
            .putExtra("simpleAd", JsonUtils.toBundle(simpleAd))
            .putExtra("IsCOD", isCod)
            .putExtra("ListingAndPromotion", ListingAndPromotion)
            .putExtra("PaymentStatus", JsonUtils.toJson(paymentStatus))
            .putExtra("EXTRA_TRACK_PRODUCTS", trackProducts != null ? trackProducts.toString() : "[]")
            .putExtra("EXTRA_TRACK_LISTING", trackListing)
            .putExtra("EXTRA_TRACK_REVENUE", trackRevenue)
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * Opens the main screen's search results tab; CLEAR_TOP removes activities stacked above an
     * existing MainActivity in the task, and finish removes this screen as well.
     */
    private void openMainSerp() {
        Intent intent = MainActivity
            .createTabIntent(this, AdPageType.SERP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always ends on the results tab, after the inherited back handling has run.
        super.onBackPressed();
        openMainSerp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-adding the token covers launches that did not come through the starters and a
        // recreated process, where the static set starts empty again.
        String token = getIntent().getStringExtra("EXTRA_TOKEN");
        activeTokens.add(token);
        setContentView(R.layout.activity_listing_fee_checkout_confirmation);

        // Kept for inflating one row per line item in renderPromotionItems.
        inflater = (android.view.LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setTitle("");
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar));

        // Up and home icons stay hidden; the screen is left through back or the buttons wired
        // below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        progressBar = (ProgressBar) findViewById(R.id.image_progress);

        statusIcon = (ImageView) findViewById(R.id.listing_fee_checkout_confirmation_icon);
        failedTitle = findViewById(R.id.listing_fee_payment_failed_title);
        failedText = findViewById(R.id.listing_fee_payment_failed_text);
        this.successTitle = (TextView) findViewById(R.id.listing_fee_payment_success_title);
        reviewText = (TextView) findViewById(R.id.listing_fee_checkout_review_text);
        promotionsContainer = (LinearLayout) findViewById(R.id.promotions_container);
        getMoreAdsText = (TextView) findViewById(R.id.get_more_ads);
        promoteAnotherButton = (LoadingButton) findViewById(R.id.listing_fee_checkout_promote_another_ad);

        // Tracking products arrive as a JSON string; malformed text falls back to an empty array
        // so the trackers still receive a value.
        try {
            trackProducts = new JSONArray(getIntent().getStringExtra("EXTRA_TRACK_PRODUCTS"));
        } catch (JSONException e) {
            trackProducts = new JSONArray();
            e.printStackTrace();
        }
        productFlow = JsonUtils.fromBundle(getIntent().getBundleExtra("EXTRAS_PRODUCT_FLOW"), ProductFlow.class);
        trackListing = getIntent().getBooleanExtra("EXTRA_TRACK_LISTING", false);
        trackRevenue = getIntent().getDoubleExtra("EXTRA_TRACK_REVENUE", 0);
        // Only startPromotionConfirmation sets "is_promotion"; the other starters leave it false
        // and take the status-based branch below.
        boolean isPromotion = getIntent().getBooleanExtra("is_promotion", false);

        // Defaults to false; it picks the cash-on-delivery text below and keeps a plain post-edit
        // from skipping the payment fetch.
        boolean ListingAndPromotion = getIntent().getBooleanExtra("ListingAndPromotion", false);
        ad = JsonUtils.fromBundle(getIntent().getBundleExtra("simpleAd"), SimpleAd.class);
        currency = getIntent().getStringExtra("Currency");

        // Promotion branch: the boosted text is the default, failure is judged from the processor
        // and the success flag, and a successful online payment changes no views here.
        if (isPromotion) {
            reviewText.setText(StringResources.getString(R.string.ad_has_been_boosted));
            paymentCode = getIntent().getStringExtra("PaymentCode");
            processor = getIntent().getStringExtra("EXTRA_PROCESSOR");
            packageName = getIntent().getStringExtra("EXTRA_TRACK_PACKAGE");
            boolean isPaymentSuccess = getIntent().getBooleanExtra("IsPaymentSuccess", false);
            boolean isCod = getIntent().getBooleanExtra("IsCOD", false);

            // Jobs-category ads get a blue toolbar; this reads ad.getCategory(), so the ad extra
            // must decode to an ad that has a category.
            if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(ad.getCategory().getId())) {
                androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            }

            // The failure view appears only for the online processor, compared with the lowercased
            // enum name, so ONLINE matches the string "online"; a failed payment with any other
            // processor falls through to the cash-on-delivery check.
            if (!isPaymentSuccess && processor.equals(CheckoutParamsV2.ProcessorType.ONLINE.name().toLowerCase())) {
                statusIcon.setImageResource(R.drawable.icon_payment_failed);
                ViewUtils.setVisibility(View.VISIBLE, failedTitle, failedText);
                ViewUtils.setVisibility(View.GONE, promoteAnotherButton, getMoreAdsText, successTitle, reviewText);

                // The retry button does nothing until loadPayment has stored paymentPromotion with
                // a retry URL.
                showRetryButton();

                AnalyticsTracker.trackStructured(
                    "Payment Failure",
                    "ScreenView",
                    ad != null ? ad.getId() : "",
                    trackProducts
                );
                WebEngageTracker.trackPaymentConfirmation(ad, "Failure", trackProducts, false, trackListing, ListingAndPromotion, trackRevenue, processor, paymentCode);
                new AdjustTracker(getContext()).trackPayment(ad, "Failure", trackProducts, false, trackRevenue, processor, paymentCode);

            } else if (isCod) {
                // Cash-on-delivery promotions count as a success for all three trackers, with the
                // processor reported as "Offline".
                showCodConfirmation();

                AnalyticsTracker.trackStructured(
                    "Payment Success",
                    "ScreenView",
                    ad != null ? ad.getId() : "",
                    trackProducts
                );
                WebEngageTracker.trackPaymentConfirmation(ad, "Success", trackProducts, false, trackListing, ListingAndPromotion, trackRevenue, "Offline", paymentCode);
                new AdjustTracker(getContext()).trackPayment(ad, "Success", trackProducts, false, trackRevenue, "Offline", "");
            }
        } else {
            // Listing-fee branch: the views depend on whether payment is cash on delivery and on
            // the decoded PaymentStatus.
            paymentCode = getIntent().getStringExtra("PaymentCode");
            packageName = getIntent().getStringExtra("EXTRA_TRACK_PACKAGE");
            boolean isCod = getIntent().getBooleanExtra("IsCOD", false);
            PaymentStatus paymentStatus = JsonUtils.fromJson(getIntent().getStringExtra("PaymentStatus"), PaymentStatus.class);
            if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(ad.getCategory().getId())) {
                androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            }

            // Online success shows the success views; membership purchases get their own text and
            // an extra membership event that carries the package name.
            if (!isCod && PaymentStatus.SUCCESS == paymentStatus) {
                ViewUtils.setVisibility(View.GONE, failedTitle, failedText);
                ViewUtils.setVisibility(View.VISIBLE, promoteAnotherButton, getMoreAdsText, successTitle, reviewText);
                if (productFlow == ProductFlow.ONLINE_MEMBERSHIP) {
                    reviewText.setText(StringResources.getString(R.string.dialog_confirmed_ad_text_online_membership));
                    AnalyticsTracker.trackEvent("OMP - Payment Screen", paymentStatus.getName(), packageName, ad.getId());
                } else {
                    String promotedText = StringResources.getFormattedString(
                        R.string.promotion_ad_posted_track_my_ads,
                        "my_ads", StringResources.getString(R.string.settings_notification_my_ads));
                    reviewText.setText(promotedText);
                }

                AnalyticsTracker.trackStructured("Payment Success", "ScreenView", ad.getId(), trackProducts);
                WebEngageTracker.trackPaymentConfirmation(ad, "Success", trackProducts, true, trackListing, ListingAndPromotion, trackRevenue, "Online", paymentCode);
                new AdjustTracker(getContext()).trackPayment(ad, "Success", trackProducts, true, trackRevenue, "Online", paymentCode);
            } else if (!isCod && PaymentStatus.FAILURE == paymentStatus) {
                statusIcon.setImageResource(R.drawable.icon_payment_failed);
                ViewUtils.setVisibility(View.VISIBLE, failedTitle, failedText);
                ViewUtils.setVisibility(View.GONE, promoteAnotherButton, getMoreAdsText, successTitle, reviewText);
                if (productFlow == ProductFlow.ONLINE_MEMBERSHIP) {
                    showRetryButton();
                }
                ViewUtils.setVisible(successTitle, false);

                AnalyticsTracker.trackStructured("Payment Failure", "ScreenView", ad.getId(), trackProducts);
                WebEngageTracker.trackPaymentConfirmation(ad, "Failure", trackProducts, true, trackListing, ListingAndPromotion, trackRevenue, "Online", paymentCode);
                new AdjustTracker(getContext()).trackPayment(ad, "Failure", trackProducts, true, trackRevenue, "Online", paymentCode);
            } else if (!isCod && PaymentStatus.CANCEL == paymentStatus) {
                ViewUtils.setVisibility(View.GONE, failedTitle, failedText);
                successTitle.setText(StringResources.getString(R.string.post_edit_ad_listing_fee_cod_ad_under_review));
                reviewText.setText(StringResources.getString(R.string.post_edit_ad_listing_fee_payment_details));

                AnalyticsTracker.trackStructured("Payment Cancel", "ScreenView", ad.getId(), trackProducts);
                WebEngageTracker.trackPaymentConfirmation(ad, "Cancel", trackProducts, true, trackListing, ListingAndPromotion, trackRevenue, "Online", paymentCode);
                new AdjustTracker(getContext()).trackPayment(ad, "Cancel", trackProducts, true, trackRevenue, "Online", paymentCode);

            } else {
                ViewUtils.setVisibility(View.GONE, failedTitle, failedText);
                successTitle.setText(StringResources.getString(R.string.post_edit_ad_listing_fee_payment_thank_you));
                if (PaymentStatus.SUCCESS == paymentStatus) {
                    reviewText.setText(StringResources.getString(R.string.dialog_confirmed_ad_text_swap));
                    AnalyticsTracker.trackStructured("Payment Cancel", "ScreenView", ad.getId(), trackProducts);
                    WebEngageTracker.trackPaymentConfirmation(ad, "Success", trackProducts, true, trackListing, ListingAndPromotion, trackRevenue, "Online", paymentCode);
                    new AdjustTracker(getContext()).trackPayment(ad, "Success", trackProducts, true, trackRevenue, "Offline", "");
                } else {
                    if (ListingAndPromotion)
                        reviewText.setText(getString(R.string.post_edit_ad_listing_fee_payment_cod_listing_fee_promotion_text));
                    else {
                        promotionsContainer.setVisibility(View.GONE);
                        reviewText.setText(getString(R.string.post_edit_ad_listing_fee_payment_cod_listing_fee_text));
                    }
                }
            }
            // Purchase event sent for every outcome of this branch; it reads
            // paymentStatus.getName(), the login email and the ad's category and location, so all
            // of them must be present.
            Bundle bundle = new Bundle();
            bundle.putString("product", trackProducts.toString());
            bundle.putString("payment_status", paymentStatus.getName());
            bundle.putString("account_login_email", AccountManager.INSTANCE.getLogin().getEmail());
            Analytics2.eventTracker.logEvent("purchase", ad.getCategory().getId(), ad.getLocation().getId(), bundle);
        }

        // Bound for both branches; the promotion COD path has already bound it once through
        // showCodConfirmation.
        AdItemView itemView = (AdItemView) findViewById(R.id.listing_fee_checkout_ad_item);
        itemView.bindAd(ad, true, false, false, false, false, false);

        // A plain post-edit with no promotion, listing fee or bundle has no line items to show, so
        // the payment is not fetched; every other case loads them.
        if (productFlow == ProductFlow.POST_EDIT && !isPromotion && !trackListing && !ListingAndPromotion) {
            promotionsContainer.setVisibility(View.GONE);
        } else {
            loadPayment();
        }

        findViewById(R.id.listing_fee_checkout_sell_more).setOnClickListener(this::onSellMoreClicked);
        // isPromotion is captured so the business link can keep promotion screens open.
        findViewById(R.id.listing_fee_checkout_own_business).setOnClickListener(view -> onOwnBusinessClicked(isPromotion, view));

        // Outside the PROMOTION flow a logged-in user is offered to post another ad; otherwise the
        // same button asks the server for upsell products for this ad.
        if (ProductFlow.PROMOTION != productFlow && AccountManager.INSTANCE.isLoggedIn()) {
            promoteAnotherButton.setTextResource(R.string.notification_button_post_another_ad);
            promoteAnotherButton.setOnClickListener(this::onPostAnotherClicked);
        } else {
            promoteAnotherButton.setOnClickListener(this::onPromoteAnotherClicked);
        }

        getMoreAdsText.setText(productFlow != ProductFlow.PROMOTION
            ? R.string.more_ad_to_post
            : R.string.want_to_boost_more);

        // Mirrors the condition above: a plain post-edit shows the track-my-ads link, other
        // non-PROMOTION flows show the review link, and both replace the texts set earlier. In the
        // PROMOTION flow the earlier text stays, with the boosted text as a fallback when it is
        // empty.
        if (productFlow == ProductFlow.POST_EDIT && !isPromotion && !trackListing && !ListingAndPromotion) {
            reviewLink = buildReviewLink(R.string.promotion_ad_posted_track_my_ads);
        } else if (productFlow != ProductFlow.PROMOTION) {
            reviewLink = buildReviewLink(R.string.post_edit_ad_listing_fee_review_text);
        }
        if (reviewLink != null) {
            reviewText.setText(reviewLink);
            // LinkMovementMethod is needed for the ClickableSpan in the link to receive taps.
            reviewText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (TextUtils.isEmpty(reviewText.getText())) {
            reviewText.setText(R.string.ad_has_been_boosted);
        }

        bindSocialLinks();
    }

    /**
     * Rebuilds the line-item list of the loaded payment and sets the total row from the payment
     * amount. It writes into listing_fee_promotion_container, a different view from the
     * promotionsContainer field, which this local name hides. Rows are added in a fixed order:
     * extra images, listing fee, membership, urgent bundle, bump-up, top ad, urgent ad, then
     * featured ad. Each promotion kind shows at most one row, the first match found by
     * findPromotion.
     */
    private void renderPromotionItems() {
        LinearLayout promotionsContainer = (LinearLayout) findViewById(R.id.listing_fee_promotion_container);
        // Clearing first means each call leaves only the rows for the current paymentPromotion.
        promotionsContainer.removeAllViews();

        PaymentCompletePromotion.Payment payment = paymentPromotion.getPayment();
        PaymentCompletePromotion.Promotion topAdPromotion = findPromotion(paymentPromotion.getPayment().getProducts(), PromotionType.TOP_AD);
        PaymentCompletePromotion.Promotion bumpUpPromotion = findPromotion(paymentPromotion.getPayment().getProducts(), PromotionType.BUMP_UP);
        PaymentCompletePromotion.Promotion urgentAdPromotion = findPromotion(paymentPromotion.getPayment().getProducts(), PromotionType.URGENT_AD);
        PaymentCompletePromotion.Promotion featuredAdPromotion = findPromotion(paymentPromotion.getPayment().getProducts(), PromotionType.FEATURED_AD);
        PaymentCompletePromotion.Promotion urgentBundle = findPromotion(paymentPromotion.getPayment().getProducts(), PromotionType.URGENT_BUNDLE);

        boolean hasExtraImages = paymentPromotion.getPayment().getProducts().hasExtraImages();
        boolean hasListingFee = paymentPromotion.getPayment().getProducts().hasListingFee();
        boolean hasMembership = paymentPromotion.getPayment().getProducts().hasMembership();

        promotionsContainer.setVisibility(View.VISIBLE);
        if (hasExtraImages) {
            ExtraImages extraImages = payment.getProducts().getExtraImages();
            String extraImageCount = getString(R.string.extra_images_with_count);
            String priceFormat = formatPrice(
                (extraImages.getAmount())
            );
            // Every price reads as the currency, a space, then the localized amount from
            // formatPrice.
            priceFormat = currency + " " + priceFormat;
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(extraImageCount);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(priceFormat);
            promotionsContainer.addView(detailView);
        }

        if (hasListingFee) {
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(R.string.post_edit_ad_listing_fee);
            String priceFormat = formatPrice(
                (payment.getProducts().getListingFee().getAmount())
            );
            priceFormat = currency + " " + priceFormat;
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(priceFormat);
            promotionsContainer.addView(detailView);
        }

        if(hasMembership){
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            // A level equal to "plus", ignoring case, picks the Plus name; any other level is
            // labelled Premium.
            int membershipName = payment.getProducts().getMembership().getLevel().equalsIgnoreCase("plus") ? R.string.membership_purchase_membership_plus : R.string.membership_purchase_membership_premium;
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(membershipName);
            String priceFormat = formatPrice(
                (payment.getProducts().getMembership().getAmount())
            );
            priceFormat = currency + " " + priceFormat;
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(priceFormat);
            promotionsContainer.addView(detailView);
        }


        if (urgentBundle != null) {
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(R.string.urgent_bundle);
            String priceFormat = formatPrice(urgentBundle.getVariant().getAmount());
            priceFormat = currency + " " + priceFormat;
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(priceFormat);
            promotionsContainer.addView(detailView);
        }

        // Bump-up days are count times duration divided by 24, so count 3 with duration 24 gives
        // 72 / 24 = 3; the formatted text is then passed through BengaliNumerals.localize.
        if (bumpUpPromotion != null) {
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(
                BengaliNumerals.localize(
                    FeatureFlags.INSTANCE.getLocale(),
                    StringResources.getFormattedString(
                        R.string.promotion_bump_up_for_days,
                        "days",
                        String.valueOf((bumpUpPromotion.getVariant().getCount() * bumpUpPromotion.getVariant().getDuration()) / 24)
                    )
                )
            );
            String priceFormat = formatPrice(bumpUpPromotion.getVariant().getAmount());
            priceFormat = currency + " " + priceFormat;
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(priceFormat);
            promotionsContainer.addView(detailView);
        }

        // Top-ad days are duration / 24; for example, a duration of 168 gives 7.
        if (topAdPromotion != null) {
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(
                BengaliNumerals.localize(
                    FeatureFlags.INSTANCE.getLocale(),
                    StringResources.getFormattedString(
                        R.string.promotion_top_ad_for_days,
                        "days",
                        String.valueOf(topAdPromotion.getVariant().getDuration() / 24)
                    )
                )
            );
            String priceFormat = formatPrice(topAdPromotion.getVariant().getAmount());
            priceFormat = currency + " " + priceFormat;
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(priceFormat);
            promotionsContainer.addView(detailView);
        }

        // Urgent and featured rows use the same duration / 24 rule as the top-ad row.
        if (urgentAdPromotion != null) {
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(
                BengaliNumerals.localize(
                    FeatureFlags.INSTANCE.getLocale(),
                    StringResources.getFormattedString(
                        R.string.promotion_urgent_ads_for_days,
                        "days",
                        String.valueOf(urgentAdPromotion.getVariant().getDuration() / 24)
                    )
                )
            );
            String priceFormat = formatPrice(urgentAdPromotion.getVariant().getAmount());
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(currency + " " + priceFormat);
            promotionsContainer.addView(detailView);
        }

        if (featuredAdPromotion != null) {
            View detailView = inflater.inflate(R.layout.listing_fee_promotion_item, promotionsContainer, false);
            ((TextView) detailView.findViewById(R.id.listing_fee_item_name)).setText(
                BengaliNumerals.localize(
                    FeatureFlags.INSTANCE.getLocale(),
                    StringResources.getFormattedString(
                        R.string.promotion_feature_ad_for_days,
                        "days",
                        String.valueOf(featuredAdPromotion.getVariant().getDuration() / 24)
                    )
                )
            );
            String priceFormat = formatPrice(featuredAdPromotion.getVariant().getAmount());
            ((TextView) detailView.findViewById(R.id.listing_fee_item_price)).setText(currency + " " + priceFormat);
            promotionsContainer.addView(detailView);
        }

        ((TextView) findViewById(R.id.listing_fee_total_title)).setText(getString(R.string.promotion_total));
        ((TextView) findViewById(R.id.listing_fee_price)).setText(currency + " " + formatPrice(payment.getAmount()));
    }

    /**
     * Used for cash-on-delivery promotions: it sets the thank-you title and the COD text, then
     * rebinds the ad card.
     */
    private void showCodConfirmation() {
        reviewText.setText(getString(R.string.post_edit_ad_listing_fee_payment_cod_promotion_text));
        successTitle.setText(getString(R.string.post_edit_ad_listing_fee_payment_thank_you));

        AdItemView itemView = (AdItemView) findViewById(R.id.listing_fee_checkout_ad_item);
        itemView.bindAd(ad, true, false, false, false, false, false);
    }

    /**
     * Receives the retry payment web view's result. Only RESULT_OK with data is handled; SUCCESS
     * and FAILURE map directly, and any other return type, including a missing one, counts as
     * CANCEL. Only success changes the screen, hiding the retry and failure views and showing the
     * success ones; failure and cancel leave it as it was.
     */
    private void onGoogleSignInResult(ActivityResult result) {
        Intent intentData = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && intentData != null) {
            WebViewActivity.ReturnUrlType returnType =
                (WebViewActivity.ReturnUrlType) intentData.getSerializableExtra("returnUrlType");
            PaymentStatus status;
            if (returnType == WebViewActivity.ReturnUrlType.SUCCESS) {
                status = PaymentStatus.SUCCESS;
            } else if (returnType == WebViewActivity.ReturnUrlType.FAILURE) {
                status = PaymentStatus.FAILURE;
            } else {
                status = PaymentStatus.CANCEL;
            }
            if (status == PaymentStatus.SUCCESS) {
                statusIcon.setImageResource(R.drawable.icon_check_36);
                ViewUtils.setVisible(findViewById(R.id.retry_container), false);
                ViewUtils.setVisibility(View.GONE, failedTitle, failedText);
                ViewUtils.setVisibility(
                    View.VISIBLE,
                    promoteAnotherButton,
                    getMoreAdsText,
                    successTitle,
                    reviewText
                );
            }
        }
    }

    /**
     * Shows the retry container and wires its button; calling it more than once only sets the same
     * listener again.
     */
    private void showRetryButton() {
        ViewUtils.setVisible(findViewById(R.id.retry_container), true);
        ((LoadingButton) findViewById(R.id.btn_retry)).setOnClickListener(this::onRetryClicked);
    }

    /**
     * Fetches the payment by paymentCode; on success onPaymentLoaded stores it and renders the
     * items. On an error code the screen switches to the failure state with a retry button before
     * the base handler runs.
     */
    private void loadPayment() {
        progressBar.setVisibility(View.VISIBLE);

        ApiWrapper.getPayment(paymentCode).subscribe(
            response -> onPaymentLoaded((HttpResponse) response),
            new ErrorHandler() {
                @Override
                protected void onCode(int code) {
                    progressBar.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.icon_payment_failed);
                    ViewUtils.setVisibility(View.VISIBLE, failedTitle, failedText);
                    ViewUtils.setVisibility(View.GONE, promoteAnotherButton, getMoreAdsText, successTitle, reviewText);
                    showRetryButton();
                    super.onCode(code);
                }
            }
        );
    }

    /**
     * Formats the resource with the My Ads label in its "my_ads" placeholder and makes that label
     * a blue link that opens My Ads. The formatted text must contain the label, because otherwise
     * indexOf gives -1 and setSpan rejects the negative range. A label found at index 10 with
     * length 6 gets spans from 10 to 16.
     */
    private SpannableString buildReviewLink(int promotedContentResId) {
        String myAds = getString(R.string.my_ads);
        String text = StringResources.getFormattedString(promotedContentResId, "my_ads", myAds);
        SpannableString spannable = new SpannableString(text);

        int adCountStartIndex = text.indexOf(myAds);
        int adCountEndIndex = adCountStartIndex + myAds.length();

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(MyAdsActivity.newIntent(getActivity()));
            }
        }, adCountStartIndex, adCountEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), adCountStartIndex, adCountEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Linear scan returning the first promotion of the given kind, or null when products, their
     * promotion list or any match is missing.
     */
    private PaymentCompletePromotion.Promotion findPromotion(
        PaymentCompletePromotion.Products products,
        PromotionType promotionType
    ) {
        if (products == null || products.getPromotions() == null) return null;
        for (PaymentCompletePromotion.Promotion promotion : products.getPromotions()) {
            if (promotion.getKind() == promotionType) {
                return promotion;
            }
        }
        return null;
    }

    /**
     * Two decimals with the locale's grouping, so 1234.5 becomes "1,234.50" in an English locale;
     * the digits then go through BengaliNumerals.localize with the same locale.
     */
    private String formatPrice(double listingFee) {
        return BengaliNumerals.localize(FeatureFlags.INSTANCE.getLocale(), String.format(FeatureFlags.INSTANCE.getLocale(), "%1$,.2f", listingFee));
    }

    /**
     * Each icon opens its URL string resource through openUrl.
     */
    private void bindSocialLinks() {
        findViewById(R.id.facebook).setOnClickListener(this::onFacebookClicked);
        findViewById(R.id.twitter).setOnClickListener(this::onTwitterClicked);
        findViewById(R.id.ticktok).setOnClickListener(this::onTiktokClicked);
        findViewById(R.id.utube).setOnClickListener(this::onYoutubeClicked);
    }

    /**
     * Does nothing until the payment has loaded with a retry URL. Otherwise it opens that URL in
     * WebViewActivity with the success, fail and cancel texts, and the result comes back to
     * onGoogleSignInResult.
     */
    private void onRetryClicked(View view) {
        if (paymentPromotion != null && paymentPromotion.getRetryUrl() != null) {
            Intent intent = WebViewActivity.createIntentWithPromotion(
                getActivity(),
                StringResources.getString(R.string.post_edit_ad_listing_fee_payment_title),
                paymentPromotion.getRetryUrl(),
                true,
                StringResources.getString(R.string.listing_fee_payment_success),
                StringResources.getString(R.string.listing_fee_payment_fail),
                StringResources.getString(R.string.listing_fee_payment_cancelled),
                true,
                true
            );
            resultLauncher.launch(intent);
        }
    }

    /**
     * Hides the spinner before parsing; renderPromotionItems reads
     * paymentPromotion.getPayment().getProducts(), so the response must carry them.
     */
    private void onPaymentLoaded(HttpResponse response) {
        progressBar.setVisibility(View.GONE);
        paymentPromotion = response.getModel(PaymentCompletePromotion.class);
        renderPromotionItems();
    }

    private void onFacebookClicked(View view) {
        openUrl(getString(R.string.social_facebook));
    }

    private void onTwitterClicked(View view) {
        openUrl(getString(R.string.social_twitter));
    }

    private void onTiktokClicked(View view) {
        openUrl(getString(R.string.social_ticktok));
    }

    private void onYoutubeClicked(View view) {
        openUrl(getString(R.string.social_utube));
    }

    /**
     * Goes to the post-ad tab and closes this screen; the tap is still tracked after finish,
     * because finish only schedules the close.
     */
    private void onSellMoreClicked(View view) {
        navigateToMain(AdPageType.POST_AD);
        finish();

        AnalyticsTracker.trackTap("AppCheckoutConfirmationActivity", "PostAd");
    }

    /**
     * Opens the business URL in a browser. For non-promotion screens it also closes this one and
     * records the tap, while promotion screens stay open without a tap event.
     */
    private void onOwnBusinessClicked(boolean isPromotion, View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StringResources.getString(R.string.business_url))));
        if (!isPromotion) {
            finish();
        AnalyticsTracker.trackTap("AppCheckoutConfirmationActivity", "BusinessStore");
        }
    }

    private void onPostAnotherClicked(View view) {
        navigateToMain(AdPageType.POST_AD);
        finish();
    }

    /**
     * Shows the loading state and requests upsell products for this ad; finish is called right
     * after subscribing, so the screen closes without waiting for the response.
     */
    private void onPromoteAnotherClicked(View view) {
        promoteAnotherButton.setLoading(true);
        ApiWrapper
            .postProductUpsell(ad.getId(), null, null)
            .subscribe(
                products -> onUpsellLoaded((AdProducts) products),
                new AppCheckoutConfirmationErrorHandler(this)
            );
        finish();
    }

    /**
     * Opens the URL with ACTION_VIEW; startActivity throws ActivityNotFoundException when no
     * installed app handles it.
     */
    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens PromotionActivity in the ONLINE_MEMBERSHIP flow only when the server returned
     * products; otherwise it only clears the loading state.
     */
    private void onUpsellLoaded(AdProducts products) {
        promoteAnotherButton.setLoading(false);
        if (products.hasProducts()) {
            Intent intent = PromotionActivity
                .createIntent(this, ad, products, ProductFlow.ONLINE_MEMBERSHIP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Starter for promotion payments: it sets "is_promotion" and passes the processor type and
     * success flag that the promotion branch reads. It carries no token, so the duplicate check
     * does not apply, and trackProducts and processor must be non-null because they are
     * dereferenced here.
     */
    public static void startPromotionConfirmation(
        Context context,
        Boolean isPromotion,
        String paymentCode,
        SimpleAd ad,
        CheckoutParamsV2.ProcessorType processor,
        boolean isSuccess,
        boolean isCod,
        JSONArray trackProducts,
        double trackRevenue,
        boolean trackListing,
        ProductFlow productFlow,
        String currency
    ) {
        Intent intent = new Intent(context, AppCheckoutConfirmationActivity.class)
            .putExtra("PaymentCode", paymentCode)
            .putExtra("is_promotion", isPromotion)
            .putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(productFlow))
            .putExtra("simpleAd", JsonUtils.toBundle(ad))
            .putExtra("EXTRA_PROCESSOR", processor.getType())
            .putExtra("IsPaymentSuccess", isSuccess)
            .putExtra("IsCOD", isCod)
            .putExtra("EXTRA_TRACK_PRODUCTS", trackProducts.toString())
            .putExtra("EXTRA_TRACK_LISTING", trackListing)
            .putExtra("EXTRA_TRACK_REVENUE", trackRevenue)
            .putExtra("Currency", currency)
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the token so the same payment can show a confirmation again.
        activeTokens.remove(getIntent().getStringExtra("EXTRA_TOKEN"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the back handling, and returning true marks every item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
