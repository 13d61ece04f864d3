/*
 * Shows the account's ads of a single status in a paginated list, with swipe-to-refresh, paging at
 * the bottom of the list, and a banner that hides itself for republish results. onCreate decodes
 * the status from the launching intent and wires SubsetAdsAdapter to AdActionListener and to this
 * activity as its state listener. It then subscribes to account and feature-flag streams until
 * destroy, and only after that starts the first load. Adapter load states drive the swipe spinner
 * through setRefreshState, and the adapter's running total is written into the result intent that
 * callers read with getResultCount. Republish and upsell requests start from AdActionListener and
 * come back here through showNotification or PromotionActivity.
 */
package se.bratato.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bikroy.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import account.AccountManager;
import account.FeatureFlags;

import lifecycle.Lifecycle;

import app.ads.LoadState;
import app.ads.LoadType;
import app.ads.PaginatedAdapter;
import app.ads.SubsetAdsAdapter;
import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.common.ui.AdTextUtils;
import app.common.ui.EndlessScrollListener;
import app.common.ui.ThemeUtils;

import json.JsonUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import resources.StringResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.MembershipActivity;
import se.bratato.activity.PromotionActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.error.response.MembershipDetail;
import se.bratato.api.error.response.RepublishedError;
import se.bratato.api.models.response.AdProducts;
import se.bratato.api.models.response.PostAd;
import se.bratato.api.models.response.RepublishAds;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.models.ProductFlow;

public class AccountAdsSubsetActivity extends BaseActivity implements PaginatedAdapter.StateListener {
    /**
     * Intent extra holding the ad status as a JSON string; newIntent writes it and onCreate parses
     * it back.
     */
    private static final String BUNDLE_TYPE = "BUNDLE_TYPE";
    /**
     * Extra key for the latest ad total reported by the adapter, read back by callers through
     * getResultCount.
     */
    private static final String EXTRA_RESULT_COUNT = "EXTRA_RESULT_COUNT";

    private TextView notificationMessage;
    private View notificationContainer;
    private ScrollListener scrollListener;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    /**
     * Mirrors the last loading flag passed to setRefreshState; refreshAds checks it so a swipe
     * cannot start a second refresh while a load is running.
     */
    private boolean refreshing;

    /**
     * Package-private so that AdActionListener and RefreshOnErrorHandler can remove ads or trigger
     * reloads directly.
     */
    SubsetAdsAdapter adapter;

    /**
     * Non-null only while the notification banner is showing: showNotification assigns it and its
     * onFinish sets it back to null.
     */
    private CountDownTimer notificationTimer;

    /**
     * Holds the upsell requests started here and by AdActionListener; they are disposed in
     * onDestroy so their callbacks stop once the activity is gone.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The status travels as a JSON string, so onCreate must decode it with the same JsonUtils.
     */
    public static Intent newIntent(Context context, SimpleAd.Status type) {
        Intent intent = new Intent(context, AccountAdsSubsetActivity.class);
        intent.putExtra(BUNDLE_TYPE, JsonUtils.toJson(type));
        return intent;
    }

    /**
     * Returns -1 when the extra is absent, that is when the adapter never reported a total.
     */
    public static int getResultCount(Intent data) {
        return data.getIntExtra(EXTRA_RESULT_COUNT, -1);
    }

    @Override
    protected void onSessionsChanged(Session oldSession, Session newSession) {
        recreate();
    }

    @Override
    public void onStateChanged(LoadState state) {
        setRefreshState(state.isLoading(), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_ads_subset);

        // getExtras() must be non-null here, so the activity has to be started with the intent
        // from newIntent.
        SimpleAd.Status type = JsonUtils.fromJson(getIntent().getExtras().getString(BUNDLE_TYPE), SimpleAd.Status.class);
        // Statuses not listed in this switch keep the default activity title.
        switch (type) {
            case UNCONFIRMED:
                setTitle(R.string.my_ads_actionbar_title_unconfirmed);
                break;
            case PENDING:
                setTitle(R.string.my_ads_actionbar_title_under_review);
                break;
            case PENDING_PAYMENT:
                setTitle(R.string.my_ads_actionbar_title_pending_payment);
                break;
            case REJECTED:
                setTitle(R.string.my_ads_actionbar_title_rejected);
                break;
            case REPUBLISH:
                setTitle(R.string.my_ads_re_publish_title);
                break;
        }

        notificationContainer = findViewById(R.id.subset_ads_notification_container);
        notificationMessage = notificationContainer.findViewById(R.id.subset_ads_notification_message);
        notificationMessage.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.subset_ads_notification_close).setOnClickListener(this::onNotificationClose);

        listView = findViewById(R.id.subset_ads_list_view);

        adapter = new SubsetAdsAdapter(getContext(), type);
        adapter.setStateListener(this);
        AdActionListener listener = new AdActionListener(this, type);
        adapter.setListener(listener);
        // setResult receives this Intent object, and the total listener keeps writing into it
        // afterwards. The count returned when the activity finishes is therefore the last total
        // reported, without calling setResult again.
        Intent resultIntent = new Intent();
        adapter.setTotalListener(total -> putResultCount(resultIntent, total));
        setResult(Activity.RESULT_OK, resultIntent);
        listView.setAdapter(adapter);

        // Only these three statuses get themed dividers; unconfirmed and rejected lists keep the
        // ListView's default divider.
        if (type == SimpleAd.Status.PENDING || type == SimpleAd.Status.PENDING_PAYMENT
                || type == SimpleAd.Status.REPUBLISH) {
            listView.setDivider(new ColorDrawable(ThemeUtils.resolveThemeAttr(getContext(), R.attr.linnen_grey)));
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_item_divider_height));
        }

        swipeRefresh = findViewById(R.id.subset_ads_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.accent, R.color.accent_lighter, R.color.red_soft, R.color.red_xsoft);
        swipeRefresh.setOnRefreshListener(this::refreshAds);

        scrollListener = new ScrollListener();
        listView.setOnScrollListener(scrollListener);

        // Each stream is tied to DESTROY so that its subscription ends with the activity. A
        // deleted ad is removed in place, while edits and new posts restart the list with a NEW
        // load.
        bindToLifecycle(Lifecycle.LifecycleEvent.DESTROY, AccountManager.INSTANCE.getAdDeleted()).subscribe(
                this::onQueryChanged, new ErrorHandler());
        bindToLifecycle(Lifecycle.LifecycleEvent.DESTROY, AccountManager.INSTANCE.getAdEdited()).subscribe(
              this::reloadNewAds, new ErrorHandler());
        bindToLifecycle(Lifecycle.LifecycleEvent.DESTROY, AccountManager.INSTANCE.getAdPosted())
              .forEach(this::reloadNewAdsAfterPost);

        bindToLifecycle(Lifecycle.LifecycleEvent.DESTROY, FeatureFlags.INSTANCE.getEnabledUpdates()).subscribe(
                this::onMembershipChanged, new ErrorHandler());

        // Runs last because the load reports through onStateChanged, which uses swipeRefresh and
        // so needs it assigned first.
        adapter.load(LoadType.NEW);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so its pending callback does not touch the banner
        // views later.
        cancelNotificationTimer();
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * CountDownTimer.cancel does not run onFinish, so onFinish is called here directly to hide the
     * banner and clear notificationTimer at once.
     */
    private void cancelNotificationTimer() {
        if (notificationTimer != null) {
            notificationTimer.cancel();
            notificationTimer.onFinish();
        }
    }

    private static void putResultCount(Intent intent, int count) {
        intent.putExtra(EXTRA_RESULT_COUNT, count);
    }

    private void refreshAds() {
        // Ignored while a load is running; setRefreshState(true, true) disables further swipes and
        // shows the spinner before the REFRESH load starts.
        if (!refreshing && swipeRefresh != null) {
            setRefreshState(true, true);
            adapter.load(LoadType.REFRESH);
        }
    }

    private void onQueryChanged(String id) {
        adapter.removeAdById(id);
    }

    private void reloadNewAds(PostAd result) {
        adapter.load(LoadType.NEW);
    }

    private void reloadNewAdsAfterPost(PostAd result) {
        adapter.load(LoadType.NEW);
    }

    /**
     * Only an explicit FALSE triggers the reload; null or TRUE skip it. If the flag turns off
     * while the list already sits at the bottom with more pages left, no new bottom event would
     * fire, so a NEW load is started here. notifyDataSetChanged runs for every value so that the
     * rows are rebuilt.
     */
    private void onMembershipChanged(Boolean isEnabled) {
        if (Boolean.FALSE.equals(isEnabled)) {
            if (scrollListener.isAtEnd() && scrollListener.canLoadNextPage()) {
                adapter.load(LoadType.NEW);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onNotificationClose(View view) {
        cancelNotificationTimer();
    }

    /**
     * (true, true) disables swiping and shows the spinner; (true, false) disables swiping and
     * leaves the spinner as it is; (false, any) re-enables swiping and hides the spinner. In every
     * case refreshing takes the value of loading.
     */
    private void setRefreshState(boolean loading, boolean visual) {
        swipeRefresh.setEnabled(!loading);

        if (loading && visual) {
            swipeRefresh.setRefreshing(true);
        } else if (!loading) {
            swipeRefresh.setRefreshing(false);
        }
        refreshing = loading;
    }

    /**
     * Sends a republish request holding one id. Success restarts the list and shows a
     * confirmation, while HTTP 422 bodies are decoded to choose a specific banner.
     */
    final void republishAd(SimpleAd ad) {
        List<String> ids = new ArrayList<>();
        ids.add(ad.getId());
        ApiWrapper.republishAds(ids)
                .subscribe(republishedAds -> showRepublishSuccess(ad, republishedAds), new ErrorHandler() {
            @Override
            protected void onCodeWithError(int errorCode, String errorMessage) {
                if (errorCode == 422) {
                    // The naming policy matches camelCase Java fields to
                    // lower_case_with_underscores JSON keys; for example, a field errorKey is read
                    // from "error_key".
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    RepublishedError republishedError = gson.fromJson(errorMessage,
                            RepublishedError.class);
                    // Only the first ad's membership details are read, since a single ad id was
                    // sent.
                    MembershipDetail membership = republishedError.getAds().get(0).getMembershipDetails();
                    se.bratato.api.error.response.Error error = republishedError.getError();
                    // Over-limit errors branch on membership level: PLUS links to the membership
                    // screen and PREMIUM links to the contact page, while any other level shows no
                    // banner.
                    if ("account_over_limit".equals(error.getErrorKey())) {
                        if (membership.getLevel().equals(SimpleAd.Level.PLUS.getKey())) {
                            String highlight = getString(R.string.my_ads_republish_plus_fail_high_light);
                            String message = StringResources.format(R.string.my_ads_republish_plus_fail, "ad_title",
                                    ad.getTitle(), "membership_name", membership.getName(),
                                    "membership_level", membership.getName(), "high_light", highlight);

                            Spannable spannable = new SpannableString(message);
                            // The spans cover the highlight where it appears in the formatted
                            // message; for example, a highlight of length 7 found at index 40 gets
                            // spans over 40 to 47. With EXCLUSIVE_INCLUSIVE, text inserted right
                            // after the highlight joins the span.
                            int highlightPosition = message.indexOf(highlight);
                            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AccountAdsSubsetActivity.this, R.color.primary_link)),
                                    highlightPosition,
                                    highlightPosition + highlight.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                                    highlightPosition,
                                    highlightPosition + highlight.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            // Taps reach this span only because notificationMessage uses
                            // LinkMovementMethod, which onCreate sets.
                            spannable.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    startActivity(MembershipActivity.createIntent(AccountAdsSubsetActivity.this));
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Keeps the default link styling, then removes the underline
                                    // and forces the link color.
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setColor(ContextCompat.getColor(getActivityContext(), R.color.primary_link));
                                }
                            }, highlightPosition, highlightPosition + highlight.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            showNotification(spannable);
                        } else if (membership.getLevel().equals(SimpleAd.Level.PREMIUM.getKey())) {
                            String highlight = getString(R.string.my_ads_republish_premium_fail_high_light);
                            String message = StringResources.format(R.string.my_ads_republish_premium_fail, "ad_title",
                                    ad.getTitle(), "membership_name", membership.getName(),
                                    "membership_level", membership.getLevel(), "high_light", highlight);

                            Spannable spannable = new SpannableString(message);
                            int highlightPosition = message.indexOf(highlight);
                            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AccountAdsSubsetActivity.this, R.color.primary_link)),
                                    highlightPosition,
                                    highlightPosition + highlight.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                                    highlightPosition,
                                    highlightPosition + highlight.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannable.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    startActivity(WebViewActivity.createIntent(AccountAdsSubsetActivity.this, getString(R.string.more_info_contact_title),
                                            AdTextUtils.getContactUrl()));
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setColor(ContextCompat.getColor(getActivityContext(), R.color.primary_link));
                                }
                            }, highlightPosition, highlightPosition + highlight.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            showNotification(spannable);
                        }
                    } else if ("ad_ineligible_for_republish".equals(error.getErrorKey())) {
                        // An ad that is not eligible gets a plain banner with no link or styling.
                        showNotification(new SpannableString(getString(R.string.my_ads_republish_premium_fail_ineligible)));
                    } else {
                        // Any other 422 key falls back to the generic handling for the code.
                        super.onCode(errorCode);
                    }
                } else {
                    super.onCode(errorCode);
                }
            }
        });
    }

    private void showNotification(Spannable message) {
        // Replaces any banner already showing: the old timer is cancelled and finished first, so
        // its later onFinish cannot hide the new message.
        if (notificationTimer != null) {
            notificationTimer.cancel();
            notificationTimer.onFinish();
        }
        notificationMessage.setText(message);
        notificationContainer.setVisibility(View.VISIBLE);
        // The banner hides after 5000 ms; because the tick interval equals the duration, onTick
        // has nothing to do.
        notificationTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                notificationContainer.setVisibility(View.GONE);
                // Clearing the field records that no banner is showing, so cancelNotificationTimer
                // and the next showNotification skip the old timer.
                notificationTimer = null;
            }
        }.start();
    }
    final void requestProductUpsell(SimpleAd ad) {
        // The subscription is added to disposables so it ends in onDestroy; the error override
        // only delegates to the default handling.
        Disposable subscription = ApiWrapper.postProductUpsell(ad.getId(), null, null)
                .subscribe(products -> onProductsLoaded(ad, products), new ErrorHandler() {
                    @Override
                    protected void onCode(int errorCode) {
                        super.onCode(errorCode);
                    }
                });
        disposables.add(subscription);
    }

    private void showRepublishSuccess(SimpleAd ad, RepublishAds republishedAds) {
        // The list restarts with a NEW load before the confirmation banner appears, so the shown
        // ads reflect the republish.
        adapter.load(LoadType.NEW);

        String highlight = getString(R.string.my_ads_republish_success_high_light);
        String message = StringResources.format(R.string.my_ads_republish_success, "ad_title",
                ad.getTitle(), "high_light", highlight);

        Spannable spannable = new SpannableString(message);
        int highlightPosition = message.indexOf(highlight);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AccountAdsSubsetActivity.this, R.color.primary_link)),
                highlightPosition,
                highlightPosition + highlight.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD),
                highlightPosition,
                highlightPosition + highlight.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // PromotionLinkSpan, rather than an inline ClickableSpan, opens the promotion screen for
        // this ad when the highlight is tapped.
        spannable.setSpan(new PromotionLinkSpan(AccountAdsSubsetActivity.this, ad), highlightPosition,
                highlightPosition + highlight.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        showNotification(spannable);
    }

    private void onProductsLoaded(SimpleAd ad, AdProducts products) {
        // With no products, nothing is opened and nothing is tracked.
        if (!products.hasProducts()) {
            return;
        }

        // hasDuration decides whether trackPayNow reads a listing fee amount.
        boolean hasDuration = products.getProducts().hasListing();
        PromotionActivity.start(AccountAdsSubsetActivity.this, ad, products, ProductFlow.MY_AD_LISTING);
        trackPayNow(ad, products, hasDuration);
    }

    @Override
    public void applyLocale(Locale locale) {
        super.applyLocale(locale);
        // Recreating rebuilds the views so every string resolves in the new locale.
        recreate();
    }

    private void trackPayNow(SimpleAd ad, AdProducts products, boolean hasDuration) {
        AnalyticsTracker
                .trackTapForAd("MyAccount", "PayNow", AccountManager.INSTANCE.getAccountId(),
                        ad.getId());

        // The fee amount is read only when hasDuration is true; otherwise 0.00 is reported, so
        // getListingFee is never called for products without a listing.
        WebEngageTracker.trackPayNowClick(ad, hasDuration, hasDuration ?
                products.getProducts().getListingFee().getAmount().doubleValue() : 0.00);
        new AdjustTracker(getContext()).trackListingFeePayment(ad, hasDuration, hasDuration ?
                products.getProducts().getListingFee().getAmount().doubleValue() : 0.00);
    }

    private class ScrollListener extends EndlessScrollListener {
        /**
         * All four must hold: the adapter exists, no load is running, the last load did not fail,
         * and another page exists.
         */
        private boolean canLoadNextPage() {
            return adapter != null && !adapter.isLoading() && !adapter.isFailed() && adapter.hasNextPage();
        }

        @Override
        protected void onBottomStateChanged(boolean bottom) {
            // Paging by scrolling happens only while the feature flag is off; onMembershipChanged
            // covers the moment the flag turns off while the list is already at the bottom.
            if (!FeatureFlags.INSTANCE.isEnabled() && bottom && canLoadNextPage()) {
                adapter.load(LoadType.PAGE);
            }
        }
    }
}
