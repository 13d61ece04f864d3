/*
 * Shows one status subset of the user's ads as a paged list on PaginatedAdapter, with no header or
 * spacer rows. The Status fixed at construction decides the first request, whether a footer panel
 * appears, which row buttons are shown and wired, the empty-state title and the remaining-time
 * text. For ITEM rows, bindHeader builds a ViewHolder, stores it as the view tag and attaches
 * click listeners. bindItemView then reads that tag and writes the row position onto the buttons.
 * The click handlers turn that position back into an ad with getItem before calling
 * SubsetAdsListener. Each parsed page is appended, and its pagination total goes to an optional
 * TotalListener.
 */
package app.ads;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.bikroy.R;

import java.util.concurrent.TimeUnit;

import text.StringUtils;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.GetAds;
import se.bratato.api.models.response.Pagination;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SimpleAd.Rejection;
import se.bratato.api.models.response.SimpleAd.Rejection.Reason;
import se.bratato.api.models.response.SimpleAd.Status;
import se.bratato.widget.AdItemView;

import resources.StringResources;

import date.DateFormatter;
import date.DateParser;

import app.common.ui.ViewUtils;

public class SubsetAdsAdapter extends PaginatedAdapter {
    /**
     * Optional; every click handler and the REPUBLISH empty state check it for null, so taps do
     * nothing until setListener is called.
     */
    private SubsetAdsListener listener;
    /**
     * Fixed at construction; every status-dependent branch in this adapter compares against it.
     */
    private final Status status;
    /**
     * Optional; while it is null, page totals are not reported.
     */
    private TotalListener totalListener;

    public interface SubsetAdsListener {
        void onConfirm(SimpleAd simpleAd);

        void onDelete(SimpleAd simpleAd);

        void onEdit(SimpleAd simpleAd);

        void onNoMatchRepublish();

        void onPay(SimpleAd simpleAd);
    }

    public interface TotalListener {
        void onTotalChanged(int i);
    }

    /**
     * Holds the row's child views found in bindHeader, so bindItemView reaches them through the
     * view tag instead of looking them up again.
     */
    private static class ViewHolder {
        final AdItemView adView;
        final View confirmButton;
        final TextView daysLeftView;
        final View deleteButton;
        final View editButton;
        final View payButton;
        final View republishButton;
        final TextView rejectionView;

        private ViewHolder(AdItemView adView, View confirmButton, View deleteButton, TextView daysLeftView, TextView rejectionView, View payButton, View republishButton, View editButton) {
            this.adView = adView;
            this.confirmButton = confirmButton;
            this.deleteButton = deleteButton;
            this.daysLeftView = daysLeftView;
            this.rejectionView = rejectionView;
            this.payButton = payButton;
            this.republishButton = republishButton;
            this.editButton = editButton;
        }
    }

    public SubsetAdsAdapter(Context context, Status adStatus) {
        super(context);
        this.status = adStatus;
    }

    /**
     * Starts with the label, which is made bold at the end. When there are no reasons but a
     * non-empty note, it appends a space and the note. Otherwise it appends each reason's title
     * with a leading space and a comma before every reason after the first; two reasons A and B
     * give "Label A, B". With no reasons and an empty note, only the label remains, but
     * bindItemView hides the view in that case.
     */
    private CharSequence buildRejectionText(Rejection rejection) {
        String prefix = StringResources.getString(R.string.account_subset_ads_rejection_reason_label);
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        if (rejection.getReasons().isEmpty() && StringUtils.isNotEmpty(rejection.getNote())) {
            builder.append(" ");
            builder.append(rejection.getNote());
        } else {
            for (int i = 0; i < rejection.getReasons().size(); i++) {
                if (i != 0) {
                    builder.append(',');
                }
                builder.append(" ");
                Reason reason = (Reason) rejection.getReasons().get(i);
                if (reason == Reason.OUTSIDE_MARKET) {
                    // This reason's title is a format string whose "country" placeholder is filled
                    // with the market_country string.
                    builder.append(StringResources.getFormattedString(reason.getTitleResourceId(), "country", StringResources.getString(R.string.market_country)));
                } else {
                    builder.append(StringResources.getString(reason.getTitleResourceId()));
                }
            }
        }
        // Bold covers only the prefix range, which starts at 0, so the text appended after it
        // stays regular.
        builder.setSpan(new StyleSpan(1), 0, prefix.length(), 33);
        return builder;
    }

    private void onPayClick(View v) {
        if (this.listener != null) {
            // Relies on bindItemView having stored the row position as an Integer tag on the
            // tapped button.
            this.listener.onPay(getItem(((Integer) v.getTag()).intValue()));
        }
    }

    /**
     * Also wired to the republish button, so a republish tap reaches the listener as onEdit.
     */
    private void onEditClick(View v) {
        if (this.listener != null) {
            this.listener.onEdit(getItem(((Integer) v.getTag()).intValue()));
        }
    }

    private void onDeleteClick(View v) {
        if (this.listener != null) {
            this.listener.onDelete(getItem(((Integer) v.getTag()).intValue()));
        }
    }

    private void onConfirmClick(View v) {
        if (this.listener != null) {
            this.listener.onConfirm(getItem(((Integer) v.getTag()).intValue()));
        }
    }

    private void onNewButtonClick(View view) {
        load(LoadType.NEW);
    }

    private void onLoadMoreClick(View view) {
        load(LoadType.PAGE);
    }

    private void onErrorRetryClick(View view) {
        load(LoadType.RETRY);
    }

    @Override
    protected Observable createRequest(String url) {
        // A null url asks for ads by this adapter's status; any other url is passed unchanged to
        // getAds.
        return url == null ? ApiWrapper.getAds(this.status) : ApiWrapper.getAds(url);
    }

    @Override
    protected Pagination parsePagination(Object entity) {
        return applyAdsPage((GetAds) entity);
    }

    protected Pagination applyAdsPage(GetAds data) {
        addItems(data.getSimpleAds());
        if (this.totalListener != null) {
            // The total comes from the page's pagination, not from the number of ads just added,
            // and it is reported after addItems.
            this.totalListener.onTotalChanged(data.getPagination().getTotal());
        }
        return data.getPagination();
    }

    @Override
    protected int getHeaderCount() {
        // No header rows, which matches getLayoutRes having no HEADER layout.
        return 0;
    }

    @Override
    protected int getSpacerCount() {
        // No spacer rows, which matches getLayoutRes having no SPACER layout.
        return 0;
    }

    @Override
    protected int getPanelCount() {
        // One footer panel only for PENDING and PENDING_PAYMENT; REJECTED, for example, gives 0.
        return (this.status == Status.PENDING || this.status == Status.PENDING_PAYMENT) ? 1 : 0;
    }

    @Override
    protected int getLayoutRes(ItemType itemType) {
        // HEADER, SPACER and any other unlisted type fall to -1.
        switch (itemType) {
            case EMPTY_LOADING:
                return R.layout.ad_list_item_empty_loading;
            case ITEM:
                return R.layout.account_ads_subset_list_item;
            case FOOTER_PANEL:
                return R.layout.fragment_user_ads_footer;
            case FOOTER_MORE:
                return R.layout.ad_list_item_load_more;
            case FOOTER_LOADING:
                return R.layout.ad_list_item_loading;
            case FOOTER_ERROR:
                return R.layout.ad_list_item_error;
            case NO_MATCH:
                return R.layout.account_ads_subset_list_no_match;
            case NO_INTERNET_CONNECTION:
                return R.layout.search_results_no_internet;
            default:
                return -1;
        }
    }

    @Override
    protected void bindHeader(View view, ItemType itemType) {
        switch (itemType) {
            case ITEM:
                AdItemView adView = (AdItemView) view.findViewById(R.id.subset_aditemview);
                ViewHolder vh = new ViewHolder(adView, view.findViewById(R.id.subset_confirm_edit), view.findViewById(R.id.subset_delete), (TextView) view.findViewById(R.id.subset_days_left), (TextView) view.findViewById(R.id.subset_rejection_reasons), view.findViewById(R.id.subset_pay_now), view.findViewById(R.id.subset_republish), view.findViewById(R.id.subset_edit_ad));
                // bindItemView reads this tag back as a ViewHolder, so this setup must run on a
                // view before it is bound as an item.
                view.setTag(vh);
                if (this.status == Status.PENDING || this.status == Status.PENDING_PAYMENT) {
                    // Pending lists show only the ad: the button bar, both dividers, the days-left
                    // text and the rejection text are GONE, and padding is removed.
                    ViewUtils.setVisibility(8, view.findViewById(R.id.subset_buttons_layout), view.findViewById(R.id.subset_divider), vh.daysLeftView, vh.rejectionView, view.findViewById(R.id.subset_divider_2));
                    view.setPadding(0, 0, 0, 0);
                    if (this.status == Status.PENDING_PAYMENT) {
                        // Pending payment rows stay at full opacity with an enabled pay button.
                        // Plain pending rows below are dimmed to half opacity, with pay disabled
                        // and no listener attached.
                        view.setAlpha(1.0f);
                        ViewUtils.setEnabled(view.findViewById(R.id.subset_pay_now), true);
                        vh.payButton.setOnClickListener(v -> onPayClick(v));
                        return;
                    }
                    view.setAlpha(0.5f);
                    ViewUtils.setEnabled(view.findViewById(R.id.subset_pay_now), false);
                    return;
                } else if (this.status == Status.REPUBLISH) {
                    view.setAlpha(1.0f);
                    // Republish rows route their only visible button to onEditClick, so the
                    // listener receives onEdit.
                    vh.republishButton.setOnClickListener(v -> onEditClick(v));
                    return;
                } else {
                    // UNCONFIRMED hides the rejection text and relabels the confirm button.
                    // REJECTED keeps both as laid out. Both get delete and confirm listeners.
                    if (this.status == Status.UNCONFIRMED) {
                        vh.rejectionView.setVisibility(8);
                        ((TextView) vh.confirmButton).setText(R.string.my_ads_button_confirm);
                    }
                    vh.deleteButton.setOnClickListener(v -> onDeleteClick(v));
                    vh.confirmButton.setOnClickListener(v -> onConfirmClick(v));
                    return;
                }
            case FOOTER_MORE:
                view.findViewById(R.id.serp_load_more).setOnClickListener(v -> onLoadMoreClick(v));
                return;
            case FOOTER_ERROR:
                view.setOnClickListener(v -> onErrorRetryClick(v));
                return;
            case NO_MATCH:
                // Each status except REPUBLISH sets its own empty-state title. REPUBLISH keeps the
                // layout's title and notifies the listener instead, if one is set.
                switch (this.status) {
                    case PENDING:
                        ((TextView) view.findViewById(R.id.subset_ads_no_match_title)).setText(R.string.account_subset_ads_empty_pending_title);
                        return;
                    case PENDING_PAYMENT:
                        ((TextView) view.findViewById(R.id.subset_ads_no_match_title)).setText(R.string.account_subset_ads_empty_pending_payment_title);
                        return;
                    case UNCONFIRMED:
                        ((TextView) view.findViewById(R.id.subset_ads_no_match_title)).setText(R.string.account_subset_ads_empty_unconfirmed_title);
                        return;
                    case REJECTED:
                        ((TextView) view.findViewById(R.id.subset_ads_no_match_title)).setText(R.string.account_subset_ads_empty_rejected_title);
                        return;
                    case REPUBLISH:
                        if (this.listener != null) {
                            this.listener.onNoMatchRepublish();
                            return;
                        }
                        return;
                    default:
                        return;
                }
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
                int daysLeftTextResource;
                ViewHolder vh = (ViewHolder) view.getTag();
                SimpleAd ad = getItem(position);
                // Positions are written on every bind, so the handlers look up the ad this row
                // shows now. Plain pending rows get no tags because none of their buttons have
                // listeners.
                if (this.status == Status.PENDING || this.status == Status.PENDING_PAYMENT) {
                    if (this.status == Status.PENDING_PAYMENT) {
                        vh.payButton.setTag(Integer.valueOf(position));
                    }
                } else {
                    vh.confirmButton.setTag(Integer.valueOf(position));
                    vh.deleteButton.setTag(Integer.valueOf(position));
                    if (this.status == Status.REJECTED) {
                        daysLeftTextResource = R.string.account_subset_ads_rejection_time;
                        // The rejection text is hidden when there is no rejection, or when it has
                        // no reasons and an empty note; otherwise it shows the text built by
                        // buildRejectionText.
                        if (ad.getRejection() == null || (ad.getRejection().getReasons().isEmpty() && !StringUtils.isNotEmpty(ad.getRejection().getNote()))) {
                            vh.rejectionView.setVisibility(8);
                        } else {
                            vh.rejectionView.setVisibility(0);
                            vh.rejectionView.setText(buildRejectionText(ad.getRejection()));
                        }
                    } else if (this.status == Status.REPUBLISH) {
                        vh.editButton.setTag(Integer.valueOf(position));
                        vh.republishButton.setTag(Integer.valueOf(position));
                        vh.republishButton.setVisibility(0);
                        // Republish rows show only the republish button, hiding edit, rejection
                        // text, confirm, delete and both dividers.
                        ViewUtils.setVisibility(8, vh.editButton, vh.rejectionView, vh.confirmButton, vh.deleteButton, view.findViewById(R.id.subset_divider), view.findViewById(R.id.subset_divider_2));
                        // Republishable ads show no remaining-time text.
                        daysLeftTextResource = -1;
                    } else {
                        daysLeftTextResource = R.string.account_subset_ads_unconfirmed_time;
                    }
                    // The days-left text is hidden when the ad has no expiry or the status is
                    // REPUBLISH. Otherwise the REJECTED or UNCONFIRMED string gets its "unit"
                    // placeholder filled with the expiry date formatted with TimeUnit.HOURS.
                    if (ad.getExpires() == null || daysLeftTextResource == -1) {
                        vh.daysLeftView.setVisibility(8);
                    } else {
                        vh.daysLeftView.setText(StringResources.getFormattedString(daysLeftTextResource, "unit", DateFormatter.format(DateParser.of(ad.getExpires()), TimeUnit.HOURS)));
                    }
                }
                vh.adView.enableDateOnBump();
                vh.adView.bind(ad, false, false, true, true, false);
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

    public void setListener(SubsetAdsListener listener) {
        this.listener = listener;
    }

    public void setTotalListener(TotalListener totalListener) {
        this.totalListener = totalListener;
    }
}
