/*
 * Shows the user's favourite ads in a list with pull-to-refresh and paging as the list is scrolled
 * to the bottom. onCreate binds store streams until DESTROY: ad removals drop one row, while
 * favourite, posted and edited-ad changes reload from the start. Network changes may also trigger
 * a reload. setUpViews creates a fresh adapter and list; it runs in onCreate and again on a
 * session change. The refreshing flag is shared between the swipe listener and the adapter's
 * change events so that only one refresh runs at a time.
 */
package se.bratato.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.a.a.g_2;
import com.bikroy.R;

import rx.functions.Action1;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.adapter.ads.AdsAdapter.FavoriteAdsListener;
import se.bratato.adapter.ads.AdsChangeEvent;
import se.bratato.adapter.ads.AdsLoadReason;
import se.bratato.adapter.ads.FavoriteAdsAdapter;
import se.bratato.analytics.Analytics;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.PostAd;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.store.AccountStore;
import se.bratato.store.NetworkState;
import se.bratato.util.PagedScrollListener;
import se.bratato.util.lifecycle.LifecycleBinder.LifecycleEvent;

public class FavoriteAdsActivity extends BaseActivity implements FavoriteAdsListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private FavoriteAdsAdapter adapter;
    private EndlessScrollListener scrollListener;
    /**
     * True while a refresh or load is running; set only through setRefreshState.
     */
    private boolean refreshing;

    public static Intent createIntent(Context context) {
        return new Intent(context, FavoriteAdsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_2.b("AccountFavorites");
        bindToLifecycle(LifecycleEvent.DESTROY, AccountStore.INSTANCE.adRemovals())
                .c(new Action1<String>() {
                    @Override
                    public void call(String id) {
                        adapter.remove(id);
                    }
                });

        bindToLifecycle(LifecycleEvent.DESTROY, AccountStore.INSTANCE.favoriteChanges())
                .c(new Action1<Pair<Boolean, SimpleAd>>() {
                    @Override
                    public void call(Pair<Boolean, SimpleAd> pair) {
                        adapter.load(AdsLoadReason.NEW);
                    }
                });

        bindToLifecycle(LifecycleEvent.DESTROY, AccountStore.INSTANCE.postedAds())
                .c(new Action1<PostAd>() {
                    @Override
                    public void call(PostAd simpleResult) {
                        adapter.load(AdsLoadReason.NEW);
                    }
                });

        bindToLifecycle(LifecycleEvent.DESTROY, AccountStore.INSTANCE.editedAds())
                .b(new Action1<PostAd>() {
                    @Override
                    public void call(PostAd result) {
                        adapter.load(AdsLoadReason.NEW);
                    }
                });

        bindToLifecycle(LifecycleEvent.DESTROY, NetworkState.INSTANCE.offlineChanges())
                .c(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean offline) {
                        // The adapter is created in setUpViews, so this handler checks it for null
                        // before use.
                        if (adapter != null) {
                            // A reload starts only when the network is back (offline is FALSE),
                            // the list sits at the bottom and more ads can be loaded. The list is
                            // notified in either direction.
                            if (Boolean.FALSE.equals(offline)
                                    && scrollListener.isAtBottom()
                                    && scrollListener.canLoadMore()) {
                                adapter.load(AdsLoadReason.NEW);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        setUpViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("AccountFavorites");
    }

    /**
     * Builds a new adapter each time it runs, so a session change replaces the list contents and
     * restarts loading with NEW.
     */
    public void setUpViews() {
        setTitle(R.string.favorites_actionbar_title);

        setContentView(R.layout.activity_favorite_ads);

        listView = (ListView) findViewById(R.id.swipe_list_view);
        adapter = new FavoriteAdsAdapter(getBaseActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.accent_lighter, R.color.red_soft, R.color.red_xsoft);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the pull while a refresh is already running.
                if (!refreshing && swipeRefreshLayout != null) {
                    setRefreshState(true, true);
                    adapter.load(AdsLoadReason.REFRESH);
                }
            }
        });

        scrollListener = new EndlessScrollListener();
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) {
                // Clicks on rows for which the adapter returns no ad are ignored.
                if (adapter.getAd(position) != null) {
                    startActivity(AdDetailActivity.newIntent(getContext(), adapter.getAds(), position - 1));
                }
            }
        });

        adapter.load(AdsLoadReason.NEW);

        AccountStore.INSTANCE.syncSavedSearches()
            .a(new Action1<String[]>() {
                @Override
                public void call(String[] savedSearchDescriptions) {
                    // The result is not used here.
                }
            }, new ErrorHandler());
    }

    /**
     * Requests the next page only while online, at the bottom, and when canLoadMore allows it.
     */
    private class EndlessScrollListener extends PagedScrollListener {
        @Override
        protected void onScrolled(boolean isScrolledToBottom) {
            if (!NetworkState.INSTANCE.isOffline() && isScrolledToBottom && canLoadMore()) {
                adapter.load(AdsLoadReason.PAGE);
            }
        }

        /**
         * Blocks paging when there is no adapter, a load is running, the last load failed or no
         * more ads remain.
         */
        private boolean canLoadMore() {
            return adapter != null &&
                    !adapter.isLoading() &&
                    !adapter.hasFailed() &&
                    adapter.hasMore();
        }
    }

    /**
     * Swipe is disabled while refreshing, so a second pull cannot start. The spinner is turned on
     * only when showIndicator is set, but it is always turned off when refreshing ends. For
     * example, a pull calls (true, true): spinner on. The adapter's loading event calls (true,
     * false): no change. Its finished event calls (false, false): spinner off, swipe re-enabled.
     */
    private void setRefreshState(boolean refreshing, boolean showIndicator) {
        swipeRefreshLayout.setEnabled(!refreshing);
        if (refreshing && showIndicator) {
            swipeRefreshLayout.setRefreshing(true);
        } else if (!refreshing) {
            swipeRefreshLayout.setRefreshing(false);
        }
        this.refreshing = refreshing;
    }

    /**
     * Adapter events pass showIndicator false, so adapter loads alone never show the spinner but
     * still clear it and the refreshing flag when loading stops.
     */
    @Override
    public void onAdsChanged(AdsChangeEvent event) {
        setRefreshState(event.isLoading(), false);
    }

    @Override
    protected void onSessionChanged(Session oldSession, Session newSession) {
        // Rebuild the views for the new session.
        setUpViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
