/*
 * Shows the account's favorite ads in a pull-to-refresh list, and a tap opens an ad's detail
 * screen. onCreate first subscribes to account and feature-flag streams, each bound until DESTROY,
 * and then calls setupViews. setupViews builds a fresh FavoritesAdapter, wires the refresh, scroll
 * and click handlers, and starts the first load. The adapter reports its load state back through
 * onStateChanged, which keeps the spinner and the refreshing flag in step. A delete event removes
 * one row locally, while pair and ad updates reload the whole list with LoadType.NEW.
 */
package se.bratato.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import lifecycle.Lifecycle;

import account.AccountManager;
import account.FeatureFlags;

import app.ads.FavoritesAdapter;
import app.ads.LoadState;
import app.ads.LoadType;
import app.ads.PaginatedAdapter;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.common.ui.EndlessScrollListener;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.PostAd;
import se.bratato.api.models.response.Session;

/**
 * FavoriteAdsActivity is displaying all the ads that the user has marked as favorite. Further pages
 * are only loaded on scroll while {@link FeatureFlags#isEnabled()} is false.
 */
public class FavoriteAdsActivity extends BaseActivity implements PaginatedAdapter.StateListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced on every setupViews call, so any reference to the previous instance stops receiving
     * updates after a session change.
     */
    private FavoritesAdapter adapter;
    private FavoriteAdsScrollListener scrollListener;
    /**
     * True from the start of a load until the adapter reports it is no longer loading;
     * refreshFavorites reads it to avoid stacking REFRESH loads.
     */
    private boolean refreshing;

    private class FavoriteAdsScrollListener extends EndlessScrollListener {
        @Override
        protected void onBottomStateChanged(boolean atBottom) {
            // Pages are fetched on scroll only while the flag is off; with it on, reaching the
            // bottom loads nothing.
            if (!FeatureFlags.INSTANCE.isEnabled() && atBottom && canLoadNextPage()) {
                adapter.load(LoadType.PAGE);
            }
        }

        /**
         * Only requests a page when the adapter exists, is idle, has not failed and reports
         * another page, so repeated bottom events cannot queue duplicate PAGE loads.
         * onAvailabilityChanged reuses this check.
         */
        private boolean canLoadNextPage() {
            return adapter != null && !adapter.isLoading() && !adapter.isFailed()
                    && adapter.hasNextPage();
        }
    }

    public static Intent newIntent(final Context context) {
        return new Intent(context, FavoriteAdsActivity.class);
    }

    private void refreshFavorites() {
        // The layout stays null until setupViews runs, and the flag blocks a second pull from
        // starting another REFRESH while one is under way.
        if (!refreshing && swipeRefreshLayout != null) {
            // force is true here so the spinner shows at once for a user-started refresh.
            setRefreshState(true, true);
            adapter.load(LoadType.REFRESH);
        }
    }

    private void openAdDetail(AdapterView<?> adapter, View view, int position, long id) {
        // The detail screen opens only when the adapter holds an item at the tapped position; the
        // index handed to it is that position minus one.
        if (this.adapter.getItem(position) != null) {
            startActivity(AdDetailActivity.newIntent(getHostActivity(), this.adapter.getItemList(),
                    position - 1));
        }
    }

    /**
     * Receives the ids that fetchFavorites emits in setupViews and ignores them; errors from that
     * call go to ErrorHandler.
     */
    private void handleAdIds(final String[] adIds) {
        // no need to do anything
    }

    /**
     * Receives the id of a deleted ad and drops just that row, with no reload.
     */
    private void removeFavorite(final String adId) {
        adapter.removeAdById(adId);
    }

    /**
     * The pair's contents are not read; any update restarts the list from its first page.
     */
    private void onPairUpdate(final Pair pair) {
        adapter.load(LoadType.NEW);
    }

    private void onAdUpdated(final PostAd ad) {
        adapter.load(LoadType.NEW);
    }

    private void onAdChanged(final PostAd ad) {
        adapter.load(LoadType.NEW);
    }

    /**
     * Runs on each feature-flag change. onCreate subscribes before setupViews creates the adapter,
     * so the null check skips emissions that arrive that early.
     */
    private void onAvailabilityChanged(final Boolean availability) {
        if (adapter != null) {
            // When the flag turns off while the list already sits at its end with more pages
            // available, a load is started here instead of waiting for the scroll listener; it
            // uses NEW rather than PAGE.
            if (Boolean.FALSE.equals(availability) && scrollListener.isAtEnd()
                    && scrollListener.canLoadNextPage()) {
                adapter.load(LoadType.NEW);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Disables the swipe gesture for the whole load. The spinner is forced on only when force is
     * true, but it is cleared whenever loading is false. For example, an adapter callback with
     * loading true and force false leaves the spinner as it was, and the later callback with
     * loading false always hides it.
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
     * A session change rebuilds the whole screen, which replaces the adapter, listeners and loaded
     * items.
     */
    @Override
    protected void onSessionsChanged(final Session previous, final Session updated) {
        setupViews();
    }

    public void setupViews() {
        setTitle(R.string.favorites_actionbar_title);
        setContentView(R.layout.activity_favorite_ads);

        ListView list = (ListView) findViewById(R.id.swipe_list_view);

        adapter = new FavoritesAdapter(getContext());
        // Makes this activity the receiver of load-state changes, so onStateChanged drives
        // setRefreshState.
        adapter.setStateListener(this);
        list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.accent_lighter,
                R.color.red_soft, R.color.red_xsoft);
        swipeRefreshLayout.setOnRefreshListener(this::refreshFavorites);

        scrollListener = new FavoriteAdsScrollListener();
        list.setOnScrollListener(scrollListener);
        list.setOnItemClickListener(this::openAdDetail);

        adapter.load(LoadType.NEW);
        AccountManager.INSTANCE.fetchFavorites().subscribe(this::handleAdIds, new ErrorHandler());
    }

    /**
     * Called by the adapter. force is false so adapter-started loads do not switch the spinner on.
     */
    @Override
    public void onStateChanged(LoadState loadState) {
        setRefreshState(loadState.isLoading(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb("AccountFavorites");

        // Every subscription below ends at DESTROY, so none outlives this activity.
        Lifecycle.LifecycleEvent destroy = Lifecycle.LifecycleEvent.DESTROY;
        AccountManager accountManager = AccountManager.INSTANCE;
        bindUntil(destroy, accountManager.adDeletedEvents())
                .subscribe(value -> this.removeFavorite((String) value));
        bindUntil(destroy, accountManager.pairUpdates())
                .subscribe(this::onPairUpdate);

        bindUntil(destroy, accountManager.adUpdates())
                .subscribe(value -> this.onAdUpdated((PostAd) value));
        bindUntil(destroy, accountManager.adChanges())
                .subscribe(value -> this.onAdChanged((PostAd) value));

        bindUntil(destroy, FeatureFlags.INSTANCE.enabledChanges())
                .subscribe(this::onAvailabilityChanged);

        // Called after the subscriptions, which is why the handlers above must cope with a null
        // adapter.
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only when the activity is first created.
        AnalyticsTracker.trackScreen("AccountFavorites");
        WebEngageTracker.trackScreen("AccountFavorites");
    }
}
