/*
 * Shows the ads of one status, passed in as JSON by createIntent, in a paged, swipe-refreshable
 * list backed by AdsAdapter. onCreate sets the title from the status, connects ad clicks, the
 * refresh gesture, paging and store events to adapter loads, and starts the first load. The
 * adapter reports load state back through onAdsChanged, which drives the spinner and the
 * refreshing flag. The latest count the adapter reports goes back to the caller in the result
 * intent, which getResultCount reads.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.bikroy.R;

import java.util.Locale;

import se.bratato.adapter.ads.AdsAdapter;
import se.bratato.adapter.ads.AdsChangeEvent;
import se.bratato.adapter.ads.AdsLoadReason;
import se.bratato.adapter.ads.FavoriteAds.FavoriteAdsListener;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.PostAd;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SimpleAd;
import dialogs.DeleteAdDialog;
import json.JsonUtils;
import se.bratato.manager.AccountStore;
import se.bratato.manager.NetworkState;
import se.bratato.util.PagedScrollListener;
import se.bratato.util.lifecycle.LifecycleBinder;

public class AccountAdsSubsetActivity extends BaseActivity implements FavoriteAdsListener {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PaginationScrollListener scrollListener;
    private AdsAdapter adsAdapter;

    /**
     * Set by a swipe refresh and cleared when the adapter reports loading is done; a swipe during
     * a running refresh starts no new load.
     */
    private boolean refreshing;

    /**
     * The status is stored as JSON under the key that onCreate reads back, so this activity
     * expects an intent built here.
     */
    public static Intent createIntent(Context context, SimpleAd.Status status) {
        Intent intent = new Intent(context, AccountAdsSubsetActivity.class);
        intent.putExtra("BUNDLE_TYPE", JsonUtils.toJson(status));
        return intent;
    }

    /**
     * Helper method to extract the result of the call
     * 
     * @return total ad count if present or -1
     * */
    public static int getResultCount(android.content.Intent data) {
        // The count is put in by the result count listener in onCreate, so an intent for which the
        // adapter never reported one gives -1.
        return data.getIntExtra("EXTRA_RESULT_COUNT", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_ads_subset);

        final SimpleAd.Status status = JsonUtils.fromJson(getIntent().getExtras().getString("BUNDLE_TYPE"), SimpleAd.Status.class);

        // Only these four statuses change the title; any other status keeps the default title.
        switch (status) {
            case PENDING:
                setTitle(R.string.my_ads_actionbar_title_under_review);
                break;

            case PENDING_PAYMENT:
                setTitle(R.string.my_ads_actionbar_title_pending_payment);
                break;

            case UNCONFIRMED:
                setTitle(R.string.my_ads_actionbar_title_unconfirmed);
                break;

            case REJECTED:
                setTitle(R.string.my_ads_actionbar_title_rejected);
                break;

            default:
                break;
        }

        listView = (ListView) findViewById(R.id.subset_ads_list_view);

        adsAdapter = new AdsAdapter(getContext(), status);
        adsAdapter.setFavoriteAdsListener(this);
        adsAdapter.setAdActionListener(new AdsAdapter.AdActionListener() {

            @Override
            public void onAdClick(SimpleAd ad) {
                // For unconfirmed ads a click deletes: the ad leaves the list before the request
                // is sent, so the success callback has nothing to do; on an error code the list is
                // reloaded with REFRESH before the default handling runs.
                if (status == SimpleAd.Status.UNCONFIRMED) {
                    adsAdapter.removeAd(ad.getId());
                    AccountStore.INSTANCE.deleteAd(ad.getId()).a(new g.c.b_2() {
                        @Override
                        public void call(Object o) {
                            onAdDeleted((Void) o);
                        }

                        public void onAdDeleted(Void result) {

                        }
                    }, new ErrorHandler() {
                        @Override
                        protected void onCode(int errorCode) {
                            adsAdapter.loadAds(AdsLoadReason.REFRESH);
                            super.onCode(errorCode);
                        }
                    });
                } else if (status == SimpleAd.Status.REJECTED) {
                    // Rejected ads open their rejection screen; clicks on ads of any other status
                    // do nothing.
                    startActivity(RejectionActivity.newIntent(getContext(), ad));
                }
            }

            @Override
            public void onAdDelete(SimpleAd ad) {
                DeleteAdDialog.newInstance(ad.getId(), ad.getTitle()).show(getSupportFragmentManager(), "delete_ad_dialog");
            }
        });

        // The result is set once, right away, with this intent; the listener later puts each new
        // count into the same intent object without another setResult call.
        final Intent intent = new Intent();
        adsAdapter.setResultCountListener(new AdsAdapter.ResultCountListener() {

            @Override
            public void onResultCount(int resultCount) {

                intent.putExtra("EXTRA_RESULT_COUNT", resultCount);
            }
        });
        setResult(RESULT_OK, intent);

        listView.setAdapter(adsAdapter);

        // Show dividers in list view for Ads in Pending and Pending Payment list.
        if (status == SimpleAd.Status.PENDING || status == SimpleAd.Status.PENDING_PAYMENT) {
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.linnen_grey)));
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_item_divider_height));
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.subset_ads_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent,
                R.color.accent_lighter,
                R.color.red_soft,
                R.color.red_xsoft);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing && swipeRefreshLayout != null) {
                    // Disables the gesture and shows the spinner before loading; onAdsChanged
                    // clears both when the adapter reports it is done.
                    updateRefreshState(true, true);

                    adsAdapter.loadAds(AdsLoadReason.REFRESH);
                }
            }
        });

        scrollListener = new PaginationScrollListener();
        listView.setOnScrollListener(scrollListener);

        // Each subscription lasts until the activity is destroyed: a removed ad is taken out of
        // the list, and a posted or edited ad reloads it with NEW.
        bindUntil(LifecycleBinder.LifecycleEvent.DESTROY, AccountStore.INSTANCE.observeRemovedAd())
                .c(new g.c.b_2() {
                    @Override
                    public void call(Object o) {
                        onRemoved((String) o);
                    }

                    public void onRemoved(String id) {
                        final AdsAdapter adapter = adsAdapter;
                        adapter.removeAd(id);
                    }
                });

        bindUntil(LifecycleBinder.LifecycleEvent.DESTROY, AccountStore.INSTANCE.observePostedAd())
                .c(new g.c.b_2() {
                    @Override
                    public void call(Object o) {
                        onAdChanged((PostAd) o);
                    }

                    public void onAdChanged(PostAd postedAd) {
                        final AdsAdapter adapter = adsAdapter;
                        adapter.loadAds(AdsLoadReason.NEW);
                    }
                });

        bindUntil(LifecycleBinder.LifecycleEvent.DESTROY, AccountStore.INSTANCE.observeEditedAd())
                .b(new g.c.b_2() {
                    @Override
                    public void call(Object o) {
                        onAdChanged((PostAd) o);
                    }

                    public void onAdChanged(PostAd postedAd) {
                        final AdsAdapter adapter = adsAdapter;
                        adapter.loadAds(AdsLoadReason.NEW);
                    }
                });

        bindUntil(LifecycleBinder.LifecycleEvent.DESTROY, NetworkState.INSTANCE.observeOffline())
                .c(new g.c.b_2() {
                    @Override
                    public void call(Object o) {
                        onOfflineChanged((Boolean) o);
                    }

                    public void onOfflineChanged(Boolean offline) {

                        // When the device is back online and the list is scrolled to its end, this
                        // resumes the paging that onPageEnd skipped while offline; the redraw runs
                        // on every change, online or offline.
                        if (Boolean.FALSE.equals(offline) && scrollListener.isAtEnd() && scrollListener.canLoadMore()) {
                            adsAdapter.loadAds(AdsLoadReason.NEW);
                        }

                        if (adsAdapter != null) {
                            adsAdapter.notifyDataSetChanged();
                        }
                    }
                });

        adsAdapter.loadAds(AdsLoadReason.NEW);
    }

    /**
     * Disables the gesture while refreshing. The spinner turns on only when animate is true, but
     * turns off whenever refreshing is false; for example, (true, false) disables the gesture and
     * leaves the spinner as it is.
     */
    private void updateRefreshState(boolean refreshing, boolean animate) {
        swipeRefreshLayout.setEnabled(!refreshing);
        if (refreshing && animate) {
            swipeRefreshLayout.setRefreshing(true);
        } else if (!refreshing) {
            swipeRefreshLayout.setRefreshing(false);
        }

        this.refreshing = refreshing;
    }

    @Override
    public void onAdsChanged(AdsChangeEvent event) {
        // Adapter-driven loads pass false for animate, so they never start the spinner, but the
        // end of any load stops it and enables the swipe again.
        updateRefreshState(event.isRefreshing(), false);
    }

    @Override
    public void onLocaleChange(Locale locale) {
        super.onLocaleChange(locale);

        // A locale or session change rebuilds the activity, so onCreate runs again and reloads the
        // list.
        recreate();
    }

    @Override
    protected void onSessionChanged(Session oldSession, Session session) {
        recreate();
    }

    private class PaginationScrollListener extends PagedScrollListener {

        /**
         * Paging is allowed only when no load is running, the last load did not fail, and the
         * adapter has more pages.
         */
        private boolean canLoadMore() {
            return adsAdapter != null && !adsAdapter.isLoading() && !adsAdapter.isError() && adsAdapter.hasMore();
        }

        @Override
        protected void onPageEnd(boolean isAtEnd) {
            // Loads the next page only when online, at the end of the list, and when canLoadMore
            // holds.
            if (!NetworkState.INSTANCE.isOffline() && isAtEnd && canLoadMore()) {
                adsAdapter.loadAds(AdsLoadReason.PAGE);
            }
        }
    }
}
