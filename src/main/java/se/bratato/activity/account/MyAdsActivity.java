/*
 * Lists the account's published ads below five status header panels: rejected, pending, pending
 * payment, unconfirmed and republish. PublishedAdsAdapter loads the ads, reports load state
 * through onStateChanged, and reports per-status counts through onCountsChanged, which shows or
 * hides each panel. Tapping a panel launches AccountAdsSubsetActivity for that status through its
 * own result launcher. When the subset screen returns a count that differs from the panel's, the
 * list reloads. Row actions (promote, edit, delete) come in through adItemListener. Account and
 * feature-flag streams, bound until DESTROY, remove single ads or trigger full reloads.
 */
package se.bratato.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import lifecycle.Lifecycle;

import account.AccountManager;
import account.FeatureFlags;

import app.ads.LoadState;
import app.ads.LoadType;
import app.ads.PaginatedAdapter;
import app.ads.PublishedAdsAdapter;

import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.category.CategoryRegistry;

import app.common.ui.EndlessScrollListener;
import app.common.ui.ScrollPositionTracker;
import app.common.ui.ThemeUtils;

import dialogs.DeleteAdDialog;

import java.util.HashMap;
import java.util.Map;

import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.PromotionActivity;
import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.activity.postedit.PostEditAdActivity;
import se.bratato.api.models.response.PostAd;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.mvvm.view.activity.PostAdV2Activity;
import se.bratato.widget.MyAdsPanel;

public class MyAdsActivity extends BaseActivity
        implements PaginatedAdapter.StateListener, PublishedAdsAdapter.AdCountListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    /**
     * Created in onCreate after the stream subscriptions, so handlers that run earlier can see it
     * as null.
     */
    private PublishedAdsAdapter adapter;
    /**
     * Receives scroll events second-hand as the ScrollPositionTracker's delegate, not directly
     * from the list.
     */
    private MyAdsScrollListener scrollListener;
    private MyAdsPanel unconfirmedPanel;
    private MyAdsPanel rejectedPanel;
    private MyAdsPanel pendingPanel;
    private MyAdsPanel republishPanel;
    /**
     * Only the pending panel keeps references to its icon and tooltip, so only that panel toggles
     * them along with itself.
     */
    private View pendingIcon;
    private View pendingTooltip;
    private MyAdsPanel pendingPaymentPanel;
    private boolean refreshing;

    private class MyAdsScrollListener extends EndlessScrollListener {
        @Override
        protected void onBottomStateChanged(boolean atBottom) {
            // Paging on scroll runs only while the flag is off.
            if (!FeatureFlags.INSTANCE.isEnabled() && atBottom && canLoadNextPage()) {
                adapter.load(LoadType.PAGE);
            }
        }

        /**
         * Requires an idle, non-failed adapter with a further page, so a burst of bottom events
         * triggers at most one PAGE load.
         */
        private boolean canLoadNextPage() {
            return adapter != null && !adapter.isLoading() && !adapter.isFailed()
                    && adapter.hasNextPage();
        }
    }

    /**
     * Handles the three row actions from the adapter; each one either opens another screen or
     * shows a dialog, and none reloads the list directly.
     */
    private final PublishedAdsAdapter.PublishedAdActions adItemListener = new PublishedAdsAdapter.PublishedAdActions() {

        @Override
        public void onPromote(final SimpleAd ad) {
            String adId = ad.getId();
            // The promote tap is sent to three trackers before the promotion screen opens; the
            // WebEngage event carries the screen name as its page parameter.
            AnalyticsTracker.trackAdEvent(getScreenName(), "PromoteAd", AccountManager.INSTANCE.getAccountId(), adId);
            new AdjustTracker(BratatoApplication.appContext).trackAdEvent(AdjustTracker.AdEvent.PROMOTE_AD_TAP, ad);
            Map params = new HashMap<>();
            params.put(WebEngageTracker.EventParam.PAGE, getScreenName());
            WebEngageTracker.trackAdEventWithParams(WebEngageTracker.AnalyticsEvent.PROMOTE_AD, ad.getCategory().getId(), ad.getLocation().getId(), ad, params);
            MyAdsActivity.this.startActivity(PromotionActivity.createDeeplinkIntent(
                    MyAdsActivity.this, ad, false));
        }

        @Override
        public void onEdit(final SimpleAd ad) {
            // Picks the editor per category: categories whose registry entry supports the V2 flow
            // open PostAdV2Activity, and all others open PostEditAdActivity. It assumes the
            // registry returns a category for this id.
            if (CategoryRegistry.INSTANCE
                    .getCategoryById(ad.getCategory().getId()).supportsPostAdV2()) {
                startActivity(PostAdV2Activity.createAdIntent(getHostActivity(), ad.getId()));
            } else {
                startActivity(PostEditAdActivity.newIntent(MyAdsActivity.this, ad.getId()));
            }
        }

        @Override
        public void onDelete(final SimpleAd ad) {
            // Only shows the confirmation dialog; if the ad is deleted, it disappears through the
            // adDeletedEvents subscription in onCreate.
            DeleteAdDialog deleteDialog = DeleteAdDialog.newInstance(ad);
            deleteDialog.show(MyAdsActivity.this.getSupportFragmentManager(), "delete_ad_dialog");
        }
    };

    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the activity reaches STARTED. There is one launcher per status panel.
     */
    final ActivityResultLauncher<Intent> unconfirmedLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onUnconfirmedResult);

    final ActivityResultLauncher<Intent> rejectedLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onRejectedResult);

    final ActivityResultLauncher<Intent> pendingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPendingResult);

    final ActivityResultLauncher<Intent> republishLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onRepublishResult);

    /**
     * The pending-payment result is ignored, so returning from that screen never reloads the list.
     */
    final ActivityResultLauncher<Intent> pendingPaymentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), MyAdsActivity::onPendingPaymentResult);

    public static Intent newIntent(final Context context) {
        return new Intent(context, MyAdsActivity.class);
    }

    private String getScreenName() {
        // Shared by the breadcrumb, both screen trackers and the promote event parameters.
        return "MyAds";
    }

    /**
     * Adds the five panels as list headers in the order shown, and that order is the on-screen
     * order. Each header is non-selectable, so taps reach it only through its panel click
     * listener, never through onItemClick. The method must run after listView is assigned.
     */
    private void initHeaderPanels() {
        final LayoutInflater inflater = getLayoutInflater();

        // Rejected panel
        FrameLayout rejectedPanelBase = (FrameLayout) ThemeUtils.inflateWithTheme(getHostActivity(), inflater)
                .inflate(R.layout.fragment_user_ads_header, listView, false);
        listView.addHeaderView(rejectedPanelBase, null, false);
        rejectedPanel = rejectedPanelBase.findViewById(R.id.user_ads_header_panel);
        rejectedPanel.setTitle(R.string.my_ads_rejected_title).setSubtitle(
                R.string.my_ads_rejected_text).setDangerIcon(true)
                .setPanelClickListener(this::onRejectedClick);

        // Pending panel
        ViewGroup pendingPanelBase = (ViewGroup) ThemeUtils.inflateWithTheme(getHostActivity(), inflater).inflate(
                R.layout.fragment_user_ads_pending, listView, false);
        pendingIcon = pendingPanelBase
                .findViewById(R.id.user_ads_pending_icon);
        pendingTooltip = pendingPanelBase
                .findViewById(R.id.user_ads_pending_tooltip);
        // The pending and pending-payment panels both use the pending layout, but only this one
        // keeps its icon and tooltip views.
        listView.addHeaderView(pendingPanelBase, null, false);
        pendingPanel = pendingPanelBase.findViewById(R.id.user_ads_pending_panel);
        pendingPanel.setTitle(
                R.string.my_ads_pending_title).setStyle(MyAdsPanel.CounterStyle.SNOW_SLUSH)
                .setSubtitle(R.string.my_ads_pending_text)
                .setPanelClickListener(this::onPendingClick);

        // Pending payment panel
        ViewGroup pendingPaymentPanelBase = (ViewGroup) ThemeUtils.inflateWithTheme(getHostActivity(), inflater).inflate(
                R.layout.fragment_user_ads_pending, listView, false);
        listView.addHeaderView(pendingPaymentPanelBase, null, false);
        pendingPaymentPanel = pendingPaymentPanelBase.findViewById(R.id.user_ads_pending_panel);
        pendingPaymentPanel.setTitle(
                R.string.my_ads_pending_payment_title).setStyle(MyAdsPanel.CounterStyle.SNOW_SLUSH)
                .setSubtitle(R.string.my_ads_pending_payment_text)
                .setPanelClickListener(this::onPendingPaymentClick);

        // Unconfirmed ads panel
        FrameLayout unconfirmedPanelBase = (FrameLayout) ThemeUtils.inflateWithTheme(getHostActivity(), inflater)
                .inflate(R.layout.fragment_user_ads_header, listView, false);
        listView.addHeaderView(unconfirmedPanelBase, null, false);
        unconfirmedPanel = unconfirmedPanelBase.findViewById(R.id.user_ads_header_panel);
        unconfirmedPanel.setTitle(R.string.my_ads_unconfirmed_title)
                .setSubtitle(R.string.my_ads_unconfirmed_text)
                .setDangerIcon(true).setPanelClickListener(this::onUnconfirmedClick);

        // Republish panel
        ViewGroup republishPanelBase = (ViewGroup) inflater.inflate(
                R.layout.fragment_user_ads_header, listView, false);
        listView.addHeaderView(republishPanelBase, null, false);
        republishPanel = republishPanelBase.findViewById(R.id.user_ads_header_panel);
        republishPanel.setTitle(R.string.my_ads_re_publish_title)
                .setSubtitle(R.string.my_ads_re_publish_message)
                .setPanelClickListener(this::onRepublishClick);
    }

    private void onRejectedClick(View view) {
        // Opens the subset screen filtered to rejected ads; onRejectedResult handles the return.
        rejectedLauncher.launch(
                AccountAdsSubsetActivity.newIntent(getHostActivity(),
                        SimpleAd.Status.REJECTED));
    }

    private static void onPendingPaymentResult(ActivityResult result) {
        // nothing to do
    }

    private void onPendingClick(View view) {
        pendingLauncher.launch(AccountAdsSubsetActivity.newIntent(getHostActivity(),
                SimpleAd.Status.PENDING));
    }

    private void onPendingPaymentClick(View view) {
        pendingPaymentLauncher.launch(AccountAdsSubsetActivity.newIntent(getHostActivity(),
                SimpleAd.Status.PENDING_PAYMENT));
    }

    private void onUnconfirmedClick(View view) {
        unconfirmedLauncher.launch(AccountAdsSubsetActivity.newIntent(getHostActivity(),
                SimpleAd.Status.UNCONFIRMED));
    }

    private void onRepublishClick(View view) {
        // Only the republish tap sends an analytics event before launching.
        AnalyticsTracker.trackEvent("My Account", "RepublishAds");
        republishLauncher.launch(AccountAdsSubsetActivity.newIntent(getHostActivity(),
                SimpleAd.Status.REPUBLISH));
    }

    /**
     * Reloads only on RESULT_OK with data, and only when the count returned by the subset screen
     * differs from the panel's. For example, a panel showing 3 and a returned count of 2 reloads,
     * while 3 and 3 returns early. The other three result handlers below follow the same rule for
     * their own panels.
     */
    private void onRepublishResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            if (republishPanel.getCount() == AccountAdsSubsetActivity
                    .getResultCount(result.getData())) {
                return; // nothing to update
            }

            adapter.load(LoadType.NEW);
        }
    }

    private void onUnconfirmedResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            if (unconfirmedPanel.getCount() == AccountAdsSubsetActivity
                    .getResultCount(result.getData())) {
                return; // nothing to update
            }

            adapter.load(LoadType.NEW);
        }
    }

    private void onRejectedResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            if (rejectedPanel.getCount() == AccountAdsSubsetActivity
                    .getResultCount(result.getData())) {
                return; // nothing to update
            }

            adapter.load(LoadType.NEW);
        }
    }

    private void onPendingResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            if (pendingPanel.getCount() == AccountAdsSubsetActivity
                    .getResultCount(result.getData())) {
                return; // nothing to update
            }

            adapter.load(LoadType.NEW);
        }
    }

    private void applyFilter(final String query) {
        // Receives the id of a deleted ad and removes only that row from the adapter, with no
        // reload.
        adapter.removeAdById(query);
    }

    private void reloadFromNotice(final String adId) {
        // The notice's id is not read; any notice restarts the list with LoadType.NEW.
        adapter.load(LoadType.NEW);
    }

    private void reloadOnAdPosted(final PostAd ad) {
        adapter.load(LoadType.NEW);
    }

    private void reloadOnAdChanged(final PostAd ad) {
        adapter.load(LoadType.NEW);
    }

    /**
     * The null check covers flag emissions that arrive before onCreate creates the adapter. When
     * the flag turns off with the list at its end and more pages left, a NEW load starts here.
     * Rows are redrawn on every change either way.
     */
    private void onAvailabilityChanged(final Boolean availability) {
        if (adapter != null) {
            if (Boolean.FALSE.equals(availability) && scrollListener.isAtEnd()
                    && scrollListener.canLoadNextPage()) {
                adapter.load(LoadType.NEW);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshAds() {
        // swipeRefreshLayout is assigned late in onCreate, and the refreshing flag stops a second
        // pull while a load is running.
        if (!refreshing && swipeRefreshLayout != null) {
            setRefreshState(true, true);
            adapter.load(LoadType.REFRESH);
        }
    }

    /**
     * Item positions include the header rows, so the header count is subtracted first. With the
     * five headers, a tap at position 7 checks adapter item 2 and hands index 1 to the detail
     * screen.
     */
    private void openAdDetail(AdapterView<?> adapter, View view, int position, long id) {
        final int headerCount = listView.getHeaderViewsCount();
        if (this.adapter.getItem(position - headerCount) != null) {
            startActivity(AdDetailActivity.newIntent(getHostActivity(),
                    this.adapter.getItemList(), position - headerCount - 1));
        }
    }

    /**
     * Same spinner rules as elsewhere: the gesture is disabled while loading, the spinner is
     * forced on only when force is true, and it is always cleared when loading ends.
     */
    private void setRefreshState(final boolean loading, final boolean force) {
        swipeRefreshLayout.setEnabled(!loading);
        if (loading && force) {
            swipeRefreshLayout.setRefreshing(true);
        } else if (!loading) {
            swipeRefreshLayout.setRefreshing(false);
        }
        refreshing = loading;
    }

    /**
     * Each panel is hidden when its count is zero. Otherwise its count is set before it is shown.
     * The first three test for exactly zero, so a negative count would show them. The last two
     * test for greater than zero, so they hide for zero or negative counts. A hidden panel keeps
     * whatever count it last had.
     */
    private void updateHeaderCounts(final int unconfirmedCount, final int rejectedCount,
            final int pendingCount, final int pendingPaymentCount, final int republishCount) {

        if (unconfirmedCount == 0) {
            unconfirmedPanel.setVisibility(View.GONE);
        } else {
            unconfirmedPanel.setCount(unconfirmedCount);
            unconfirmedPanel.setVisibility(View.VISIBLE);
        }

        if (rejectedCount == 0) {
            rejectedPanel.setVisibility(View.GONE);
        } else {
            rejectedPanel.setCount(rejectedCount);
            rejectedPanel.setVisibility(View.VISIBLE);
        }

        // The pending icon and tooltip follow the pending panel's visibility.
        if (pendingCount == 0) {
            pendingIcon.setVisibility(View.GONE);
            pendingTooltip.setVisibility(View.GONE);
            pendingPanel.setVisibility(View.GONE);
        } else {
            pendingPanel.setCount(pendingCount);
            pendingPanel.setVisibility(View.VISIBLE);
            pendingIcon.setVisibility(View.VISIBLE);
            pendingTooltip.setVisibility(View.VISIBLE);
        }

        if (pendingPaymentCount > 0) {
            pendingPaymentPanel.setCount(pendingPaymentCount);
            pendingPaymentPanel.setVisibility(View.VISIBLE);
        } else {
            pendingPaymentPanel.setVisibility(View.GONE);
        }

        if (republishCount > 0) {
            republishPanel.setCount(republishCount);
            republishPanel.setVisibility(View.VISIBLE);
        } else {
            republishPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(LoadState loadState) {
        // Called by the adapter; force is false, so adapter loads never switch the spinner on by
        // themselves.
        setRefreshState(loadState.isLoading(), false);
    }

    @Override
    public void onCountsChanged(int unconfirmedCount, int rejectedCount, int pendingCount,
            int pendingPaymentCount, int republishCount) {
        updateHeaderCounts(unconfirmedCount, rejectedCount, pendingCount, pendingPaymentCount,
                republishCount);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb(getScreenName());

        setContentView(R.layout.activity_my_ads);
        setTitle(R.string.my_account_my_ads);

        // Every subscription ends at DESTROY, and they all start before the adapter exists.
        Lifecycle.LifecycleEvent destroy = Lifecycle.LifecycleEvent.DESTROY;
        AccountManager accountManager = AccountManager.INSTANCE;
        bindUntil(destroy, accountManager.adDeletedEvents())
                .subscribe(value -> this.applyFilter((String) value));
        bindUntil(destroy, accountManager.noticeEvents())
                .subscribe(value -> this.reloadFromNotice((String) value));

        bindUntil(destroy, accountManager.adUpdates())
                .subscribe(value -> this.reloadOnAdPosted((PostAd) value));
        bindUntil(destroy, accountManager.adChanges())
                .subscribe(value -> this.reloadOnAdChanged((PostAd) value));

        bindUntil(destroy, FeatureFlags.INSTANCE.enabledChanges())
                .subscribe(this::onAvailabilityChanged);

        listView = (ListView) findViewById(R.id.swipe_list_view);
        // The row action handler is passed in here; the count and state listeners are attached
        // before any load starts.
        adapter = new PublishedAdsAdapter(getContext(), adItemListener);
        adapter.setCountListener(this);
        adapter.setStateListener(this);
        // Headers are added before setAdapter, as ListView on older platform versions requires.
        initHeaderPanels();
        listView.setAdapter(adapter);

        ScrollPositionTracker scrollTracker = new ScrollPositionTracker();
        listView.setOnScrollListener(scrollTracker);
        // The list's scroll listener slot goes to the tracker, so the paging listener only sees
        // events the tracker forwards to it. The assignment also stores it for
        // onAvailabilityChanged.
        scrollTracker.setDelegate(scrollListener = new MyAdsScrollListener());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.accent_lighter,
                R.color.red_soft, R.color.red_xsoft);
        swipeRefreshLayout.setOnRefreshListener(this::refreshAds);
        listView.setOnItemClickListener(this::openAdDetail);
        // The first load runs once all listeners and headers are in place, so its state and count
        // callbacks find every view set.
        adapter.load(LoadType.NEW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both trackers get the screen on every resume.
        AnalyticsTracker.trackScreen(getScreenName());
        WebEngageTracker.trackScreen(getScreenName());
    }
}
