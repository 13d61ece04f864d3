/*
 * Shows the user's published ads as a paged list built on PaginatedAdapter. This subclass maps
 * each item type to a layout and wires the load, more and retry buttons to LoadType.NEW, PAGE and
 * RETRY loads. It binds each ad row so that its promote, edit and delete taps go to
 * PublishedAdActions. The first request asks ApiWrapper.getAds for PUBLISHED ads, and later
 * requests pass a url through unchanged. Each response goes through applyAdsCounts, which can
 * report per-status totals to an optional AdCountListener and the analytics profile, decide
 * whether an empty list is allowed, and then append the ads.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikroy.R;

import app.analytics.WebEngageTracker;
import app.analytics.WebEngageTracker.UserProfileAttribute;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.GetAds;
import se.bratato.api.models.response.Pagination;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SimpleAd.Status;
import se.bratato.widget.AdItemView;

public class PublishedAdsAdapter extends PaginatedAdapter {
    /**
     * Optional and set after construction through setCountListener; while it is null,
     * applyAdsCounts reports no counts and never calls setAllowEmpty.
     */
    private AdCountListener countListener;
    /**
     * Receives the promote, edit and delete taps from the ad rows; the click handlers call it
     * without a null check, so the constructor needs a non-null listener.
     */
    private final PublishedAdActions actionsListener;

    public interface AdCountListener {
        /**
         * applyAdsCounts passes the arguments in the order unconfirmed, rejected, pending, pending
         * payment, republish; the published count is not among them.
         */
        void onCountsChanged(int i, int i2, int i3, int i4, int i5);
    }

    public interface PublishedAdActions {
        void onDelete(SimpleAd simpleAd);

        void onEdit(SimpleAd simpleAd);

        void onPromote(SimpleAd simpleAd);
    }

    public PublishedAdsAdapter(Context context, PublishedAdActions actionsListener) {
        super(context);
        this.actionsListener = actionsListener;
    }

    /**
     * Wired to the no-internet retry button, and starts a LoadType.NEW load rather than a RETRY.
     */
    private void onNewButtonClick(View view) {
        load(LoadType.NEW);
    }

    private void onLoadMoreClick(View view) {
        load(LoadType.PAGE);
    }

    private void onErrorRetryClick(View view) {
        load(LoadType.RETRY);
    }

    private void onPromoteClick(SimpleAd simpleAd, View view) {
        this.actionsListener.onPromote(simpleAd);
    }

    private void onEditClick(SimpleAd simpleAd, View view) {
        this.actionsListener.onEdit(simpleAd);
    }

    private void onDeleteClick(SimpleAd simpleAd, View view) {
        this.actionsListener.onDelete(simpleAd);
    }

    @Override
    protected int getLayoutRes(ItemType itemType) {
        // Any item type not listed here gets -1.
        switch (itemType) {
            case EMPTY_LOADING:
                return R.layout.ad_list_item_empty_loading;
            case HEADER:
                return R.layout.list_section_header;
            case ITEM:
                return R.layout.classic_serp_published_ad_list_item;
            case FOOTER_PANEL:
                return R.layout.fragment_user_ads_footer;
            case FOOTER_MORE:
                return R.layout.ad_list_item_load_more;
            case FOOTER_LOADING:
                return R.layout.ad_list_item_loading;
            case FOOTER_ERROR:
                return R.layout.ad_list_item_error;
            case SPACER:
                return R.layout.ad_list_item_spacer;
            case NO_MATCH:
                return R.layout.fragment_my_ads_empty;
            case NO_INTERNET_CONNECTION:
                return R.layout.search_results_no_internet;
            default:
                return -1;
        }
    }

    @Override
    protected void bindHeader(View view, ItemType itemType) {
        switch (itemType) {
            case HEADER:
                ((TextView) view).setText(R.string.my_ads_published_ads);
                return;
            case FOOTER_MORE:
                view.findViewById(R.id.serp_load_more).setOnClickListener(v -> onLoadMoreClick(v));
                return;
            case FOOTER_ERROR:
                view.setOnClickListener(v -> onErrorRetryClick(v));
                return;
            case NO_INTERNET_CONNECTION:
                view.findViewById(R.id.no_internet_button_retry).setOnClickListener(v -> onNewButtonClick(v));
                return;
            default:
                return;
        }
    }

    @Override
    protected void bindItemView(View view, ItemType itemType, int position) {
        switch (itemType) {
            case ITEM:
                SimpleAd simpleAd = getItem(position);
                AdItemView adItemView = (AdItemView) view.findViewById(R.id.ad_item_view);
                ((ImageView) view.findViewById(R.id.ad_item_urgent_badge)).setVisibility(simpleAd != null && simpleAd.getPromotions() != null && simpleAd.getPromotions().isUrgentAd() ? 0 : 8);
                adItemView.enableDateOnBump();
                adItemView.bind(simpleAd, false, true, true, true, true);
                // Each lambda captures the SimpleAd bound here, so a tap reports that ad without
                // any position lookup.
                view.findViewById(R.id.promote_ad).setOnClickListener(v -> onPromoteClick(simpleAd, v));
                view.findViewById(R.id.edit_ad).setOnClickListener(v -> onEditClick(simpleAd, v));
                view.findViewById(R.id.delete_ad).setOnClickListener(v -> onDeleteClick(simpleAd, v));
                return;
            case NO_INTERNET_CONNECTION:
                // Retry is disabled while a refresh is running, and re-enabled on the next bind
                // once isRefreshing() is false.
                view.findViewById(R.id.no_internet_button_retry).setEnabled(!isRefreshing());
                return;
            default:
                return;
        }
    }

    @Override
    protected Observable createRequest(String url) {
        // A null url asks for ads by PUBLISHED status; any other url is passed unchanged to
        // getAds.
        return url == null ? ApiWrapper.getAds(Status.PUBLISHED) : ApiWrapper.getAds(url);
    }

    @Override
    protected Pagination parsePagination(Object entity) {
        return applyAdsCounts((GetAds) entity);
    }

    protected Pagination applyAdsCounts(GetAds data) {
        // Counts are reported only when a listener is set and the response carries totals.
        if (this.countListener != null && data.hasTotal()) {
            int unconfirmedCount = data.getTotal().getUnconfirmed();
            int rejectedCount = data.getTotal().getRejected();
            int pendingCount = data.getTotal().getPending();
            int pendingPaymentCount = data.getTotal().getPendingPayment();
            int publishedAdCount = data.getTotal().getPublished();
            int republishCount = data.getTotal().getRePublish();
            WebEngageTracker.setUserIntAttribute(UserProfileAttribute.AD_LIVE_COUNT, new Integer(publishedAdCount));
            this.countListener.onCountsChanged(unconfirmedCount, rejectedCount, pendingCount, pendingPaymentCount, republishCount);
            // An empty list is allowed when any of the four non-live counts is positive. For
            // example, counts 0, 2, 0, 0 sum to 2, so the result is true; all zeros give false.
            // The republish and published counts never affect it.
            setAllowEmpty((unconfirmedCount + rejectedCount) + (pendingCount + pendingPaymentCount) > 0);
        }
        // The ads are appended whether or not counts were reported, and the pagination goes back
        // to PaginatedAdapter through parsePagination.
        addItems(data.getSimpleAds());
        return data.getPagination();
    }

    public void setCountListener(AdCountListener countListener) {
        this.countListener = countListener;
    }
}
