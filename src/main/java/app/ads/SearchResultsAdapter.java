/*
 * A RecyclerView adapter for search results built on ListingAdapter: it maps each view type number
 * to a ViewType, picks a layout and a holder for it from two matching switches, and binds ad,
 * banner, area guide, header, no-internet, engagement and loading rows. Callers set the query,
 * sort settings, layout type, expanded flag and auto-load flag. Paging is driven from binding and
 * clicks: binding a loading footer with autoLoad on requests the next page, and the load-more row,
 * error row and no-internet button call load with PAGE, RETRY and NEW. Subclasses supply item
 * layouts, item and engagement binding, the banner cache and whether ads are enabled.
 */
package app.ads;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import account.FeatureFlags;
import account.PropertyGuide;
import app.analytics.AnalyticsTracker;
import app.common.ui.PropertyGuideText;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.UrlLauncher;
import app.location.LocationTree;
import bannerads.BannerCache;
import bannerads.BannerSlot;

import com.bikroy.R;

import java.util.List;

import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.LayoutType;
import se.bratato.api.models.response.SortOption;
import se.bratato.api.models.response.SortOrder;

import resources.StringResources;

public abstract class SearchResultsAdapter extends ListingAdapter {

    /**
     * Fixed at construction; its category decides the jobs-theme checks in bottomCount and
     * trailingCount.
     */
    private final Query query;
    @Nullable
    private SortOrder sortOrder;
    /**
     * The sort option list returned by getSortOptions, separate from the result rows returned by
     * getItems.
     */
    @Nullable
    private List items;
    @Nullable
    private SortOption sortOption;
    @Nullable
    protected Context context;

    /**
     * Read when a BannerHolder is created, so a change affects only banner holders made
     * afterwards; null is padded like CLASSIC.
     */
    private LayoutType layoutType;

    private boolean expanded;

    /**
     * When false, a bound loading footer does not request the next page, so paging waits for the
     * load-more action.
     */
    private boolean autoLoad = true;

    public SearchResultsAdapter(@NonNull Context context, @NonNull Query query) {
        super();
        this.context = context;
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    @Nullable
    public List getSortOptions() {
        return items;
    }

    public void removeAd(String id) {
        removeItemById(id);
    }

    public boolean hasHeaderItem() {
        // True only when there are results and the first one passes isSpotlightItem.
        return !getItems().isEmpty() && isSpotlightItem(getItems().get(0));
    }

    public int getTotalCount() {
        // The same number that bindHeader shows in the results header.
        return getRemainingCount();
    }

    public boolean isBuyNowAvailable() {
        return isAdsEnabled();
    }

    /** Whether the results are expanded beyond the chosen location to all locations. */
    public boolean isShowingAllLocations() {
        return isExpanded();
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    @Nullable
    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(@NonNull SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Nullable
    public SortOption getSortOption() {
        return sortOption;
    }

    public void setSortOption(@NonNull SortOption sortOption) {
        this.sortOption = sortOption;
    }

    public void setItems(@NonNull List items) {
        this.items = items;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    protected ViewType getViewType(int viewType) {
        // The view type number is used as an index into ViewType.values(), so a number outside
        // that range throws ArrayIndexOutOfBoundsException.
        return ViewType.values()[viewType];
    }

    /**
     * EMPTY_LOADING, ITEM and ENGAGEMENT_POST take their layout from the subclass so it can vary
     * them; every other listed type uses a fixed layout, and any ViewType not listed gets -1.
     */
    protected int getLayoutRes(int viewType) {
        final ViewType type = getViewType(viewType);
        switch (type) {
            case EMPTY_LOADING:
            case ITEM:
                return getItemLayout(type);
            case BANNER:
                return R.layout.ad_item_banner_view;
            case PROPERTY_GUIDE:
                return R.layout.ad_details_area_guide;
            case HEADER:
                return R.layout.search_results_list_header_count;
            case FOOTER_MORE:
                return R.layout.ad_list_item_load_more;
            case FOOTER_LOADING:
                return R.layout.ad_list_item_loading;
            case FOOTER_DONE:
                return R.layout.ad_list_item_done;
            case FOOTER_ERROR:
                return R.layout.ad_list_item_error;
            case SPACER:
                return R.layout.ad_list_item_spacer;
            case NO_MATCH:
                return R.layout.search_results_no_match;
            case NO_INTERNET_CONNECTION:
                return R.layout.search_results_no_internet;
            case ENGAGEMENT_POST:
                return getItemLayout(type);
            default:
                return -1;
        }
    }

    protected abstract int getItemLayout(ViewType type);

    public abstract boolean isAdsEnabled();

    @Override
    protected int bottomCount() {
        // One row only when a done footer is shown and the query's category is not a jobs theme.
        // For example, a finished non-jobs search with results gives 1, and a jobs search always
        // gives 0.
        return doneFooterCount() > 0 ? (ThemeHelper.isJobsTheme(getQuery().getCategory()) ? 0 : 1) : 0;
    }

    @Override
    protected int trailingCount() {
        // One row only when the error type is NO_MATCH and the category is not a jobs theme.
        return getErrorType() == ViewType.NO_MATCH ?
                (ThemeHelper.isJobsTheme(getQuery().getCategory()) ? 0 : 1) :
                0;
    }

    @Override
    protected int doneFooterCount() {
        // One done row when there is no next page, isFinished is false and there is at least one
        // content row.
        return !hasNextPage() && !isFinished() && contentCount() > 0 ? 1 : 0;
    }

    @Override
    protected int footerPanelCount() {
        // This adapter never shows a footer panel.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating through the theme helper lets the row layouts take on the current theme.
        inflater = ThemeUtils.inflateWithTheme(parent.getContext(), inflater);

        final View view = inflater.inflate(getLayoutRes(viewType), parent, false);
        // This switch must pair each ViewType with the holder its layout expects, since the bind
        // methods cast holders to these classes.
        final ViewType type = getViewType(viewType);
        switch (type) {
            case EMPTY_LOADING:
                return new EmptyLoadingHolder(view);
            case ITEM:
                return createItemHolder(view);
            case BANNER:
                return new BannerHolder(view);
            case PROPERTY_GUIDE:
                return new AreaGuideHolder(view);
            case HEADER:
                return new HeaderHolder(view);
            case FOOTER_MORE:
                return new LoadMoreHolder(view);
            case FOOTER_LOADING:
                return new LoadingFooterHolder(view);
            case FOOTER_DONE:
                return new DoneFooterHolder(view);
            case FOOTER_ERROR:
                return new ErrorFooterHolder(view);
            case SPACER:
                return new SpacerHolder(view);
            case NO_MATCH:
                return new NoMatchHolder(view);
            case NO_INTERNET_CONNECTION:
                return new NoInternetHolder(view);
            case ENGAGEMENT_POST:
                return new EngagementPostHolder(view);
            default:
                return new DefaultHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type instead of working it out again from the position.
        int type = holder.getItemViewType();
        ViewType type1 = getViewType(type);

        switch (type1) {
            case ITEM:
                bindItem(holder, position);
                break;
            case BANNER:
                 bindBanner((BannerHolder) holder, position);
                break;
            case PROPERTY_GUIDE:
                bindAreaGuide((AreaGuideHolder) holder, position);
                break;
            case HEADER:
                bindHeader(holder);
                break;
            case NO_INTERNET_CONNECTION:
                bindNoInternet((NoInternetHolder) holder);
                break;
            case ENGAGEMENT_POST:
                bindEngagementPost((EngagementPostHolder) holder, position);
                break;
            case EMPTY_LOADING:
                bindLoadingItem(holder);
                break;
            case FOOTER_LOADING:
                // Binding the loading footer is what triggers the next page; the autoLoad,
                // next-page and not-loading checks stop a footer that is bound again from starting
                // duplicate requests.
                if (autoLoad && hasNextPage() && !isLoading()) {
                    load(LoadType.PAGE);
                }
                break;
            default:
                break;
        }
    }

    /** Binds the placeholder item shown while the first page loads. */
    protected void bindLoadingItem(@NonNull RecyclerView.ViewHolder holder) {
    }

    /**
     * The wrapper is emptied on every bind, so a row with no cached banner for its position shows
     * nothing and never keeps an earlier banner.
     */
    private void bindBanner(BannerHolder holder, int position) {
        final LinearLayout view = (LinearLayout) holder.itemView;
        final BannerSlot cachedView = getAdProvider().getBanner(position);
        view.removeAllViews();

        if (cachedView != null) {
            final View bannerView = cachedView.getView();
            // This is to avoid the error:
            // java.lang.IllegalStateException: The specified child already has a parent.
            if(bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeAllViews();
            }
            // The cached banner view can be detached from its earlier row and added here on a
            // later bind.
            view.addView(bannerView);
        }
    }

    /**
     * {@link BannerHolder} is a wrapper for the ad banner view.
     * It sets the padding for the ad wrapper.
     */
    public class BannerHolder extends BaseHolder {
        public BannerHolder(View view) {
            super(view);
            // Both cases use a gap_16 top padding; only the bottom differs, gap_8 for non-classic
            // layouts and gap_16 otherwise.
            if (layoutType != null && layoutType != LayoutType.CLASSIC) {
                view.setPadding(0, getDimenPixels(R.dimen.gap_16), 0, getDimenPixels(R.dimen.gap_8));
            } else {
                view.setPadding(0, getDimenPixels(R.dimen.gap_16), 0, getDimenPixels(R.dimen.gap_16));
            }
        }
    }

    private class HeaderHolder extends BaseHolder {
        TextView resultsView;
        LinearLayout pillsLayout;

        HeaderHolder(View view) {
            super(view);

            pillsLayout = view.findViewById(R.id.serp_filter_pills_layout);
            resultsView = (TextView) view.findViewById(R.id.search_result_view);
            // The header row is disabled so it does not react like a result row.
            view.setEnabled(false);
        }

        TextView getResultsView() {
            return resultsView;
        }
    }

    /**
     * Builds the header text, a space, the count, a space and the plural word chosen by the count,
     * and styles only the digits. Example: for count 42, start is the header length plus one and
     * the bold span covers the two characters of "42".
     */
    protected void bindHeader(RecyclerView.ViewHolder holder) {
        HeaderHolder headerHolder = (HeaderHolder) holder;

        int count = getRemainingCount();
        final String countStr = Integer.toString(count);
        final String header = StringResources.getString(
                R.string.search_results_header_item_count);

        SpannableStringBuilder builder = new SpannableStringBuilder(header)
                .append(" ");
        int start = builder.length();
        builder.append(countStr)
                .append(" ")
                .append(StringResources.getQuantityString(
                        R.plurals.search_results_header_item_count_ads, count));
        builder.setSpan(
                new TextAppearanceSpan(context, R.style.NewText_Heading_Small_Bold),
                start,
                start + countStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) headerHolder.getResultsView()).setText(builder);
    }

    /**
     * Holds the area guide card; it is hidden when no area guide is available.
     */
    public class AreaGuideHolder extends BaseHolder {
        private final TextView titleView;
        private final TextView ratingView;
        private final TextView firstView;
        private final TextView secondView;
        private final TextView byView;
        private final TextView moreInsightView;
        private final ImageView imageView;

        public AreaGuideHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.areaGuideTitle);
            ratingView = view.findViewById(R.id.neighbourhoodRating);
            firstView = view.findViewById(R.id.greatFirst);
            secondView = view.findViewById(R.id.greatSecond);
            byView = view.findViewById(R.id.byPropertyGuide);
            moreInsightView = view.findViewById(R.id.areaGuideMoreInsight);
            imageView = view.findViewById(R.id.areaGuideImage);
        }
    }

    /**
     * Shows the card only when PropertyGuide has an area guide and the feature is enabled.
     * Otherwise the row is hidden with height 0 so it takes no space; the visible branch sets
     * height back to WRAP_CONTENT because a recycled holder may have been collapsed earlier.
     */
    private void bindAreaGuide(AreaGuideHolder holder, int position) {
        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        final PropertyGuide propertyGuideRoute = PropertyGuide.INSTANCE;

        if (propertyGuideRoute.getAreaGuide() != null && propertyGuideRoute.isAreaGuideEnabled()) {
            holder.itemView.setVisibility(View.VISIBLE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.itemView.setLayoutParams(layoutParams);
            final SearchResultsAdapter.AreaGuideHolder areaGuideHolder = (SearchResultsAdapter.AreaGuideHolder) holder;
            final LocationTree.LocationNode areaGuide = propertyGuideRoute.getAreaGuide();
            final String locale = FeatureFlags.INSTANCE.getLocale().getLanguage();

            // The click opens the area guide page for this location and records the tap.
            areaGuideHolder.itemView.setOnClickListener(view -> onAreaGuideClick(areaGuide, view));
            areaGuideHolder.titleView.setText(StringResources.format(R.string.location_area_guide, "location", areaGuide.getName()));
            areaGuideHolder.ratingView.setText(propertyGuideRoute.getRating());
            areaGuideHolder.firstView.setText(propertyGuideRoute.getFirstHighlight());
            areaGuideHolder.secondView.setText(propertyGuideRoute.getSecondHighlight());
            areaGuideHolder.byView.setText(PropertyGuideText.buildIconText(context, R.string.by_pg));
            areaGuideHolder.moreInsightView.setText(StringResources.format(R.string.more_insights_on_location, "location", areaGuide.getName()));

            // Loads the guide image scaled to fit inside the image view.
            com.bumptech.glide.Glide.with(context).load(propertyGuideRoute.getImageUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().centerInside())
                    .into(areaGuideHolder.imageView);
        } else {
            holder.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    protected int getDimenPixels(@DimenRes int id) {
        // getDimension returns pixels as a float and the cast drops the fraction, so 16.5 becomes
        // 16.
        return (int) context.getResources().getDimension(id);
    }

    private void onAreaGuideClick(LocationTree.LocationNode areaGuide, View view) {
        // The URL is built from the location's slug, while analytics receives its name.
        UrlLauncher.open(context, PropertyGuideText.propertyGuideAreaUrl(areaGuide.getSlug()));
        AnalyticsTracker.trackTap("Home", "AreaGuide", areaGuide.getName(), null);
    }

    /**
     * {@link LoadMoreHolder} is a view that contains a button to
     * load more ads.
     */
    private class LoadMoreHolder extends BaseHolder {
        public LoadMoreHolder(View view) {
            super(view);
            // Only the button inside the row starts the next page.
            view.findViewById(R.id.serp_load_more).setOnClickListener(this::onLoadMoreClick);
        }

        private void onLoadMoreClick(View view) {
            load(LoadType.PAGE);
        }
    }

    private class LoadingFooterHolder extends BaseHolder {
        public LoadingFooterHolder(View view) {
            super(view);
        }
    }

    private class EmptyLoadingHolder extends BaseHolder {
        public EmptyLoadingHolder(View view) {
            super(view);
        }
    }

    private class DoneFooterHolder extends BaseHolder {
        public DoneFooterHolder(View view) {
            super(view);
        }
    }

    private class ErrorFooterHolder extends BaseHolder {
        public ErrorFooterHolder(View view) {
            super(view);
            // The whole error row is clickable and retries the failed request.
            view.setOnClickListener(this::onRetryClick);
        }

        private void onRetryClick(View view) {
            load(LoadType.RETRY);
        }
    }

    private class SpacerHolder extends BaseHolder {
        public SpacerHolder(View view) {
            super(view);
        }
    }

    private void bindNoInternet(NoInternetHolder holder) {
        // The retry button is disabled while a refresh is running.
        holder.retryButton.setEnabled(!isRefreshing());
    }

    /**
     * Hold a not internet connection view/layout and a retry button.
     * The button is disabled while refreshing.
     */
    private class NoInternetHolder extends BaseHolder {
        public View retryButton;

        public NoInternetHolder(View view) {
            super(view);
            retryButton = view.findViewById(R.id.no_internet_button_retry);
            // The row itself is disabled; only the retry button reacts, and it starts a fresh load
            // from the first page.
            view.setEnabled(false);
            retryButton.setOnClickListener(this::onReloadClick);
        }

        private void onReloadClick(View view) {
            load(LoadType.NEW);
        }
    }

    public class EngagementPostHolder extends BaseHolder {
        public EngagementPostHolder(View view) {
            super(view);
        }
    }

    protected abstract void bindEngagementPost(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    protected abstract BannerCache getAdProvider();

    protected abstract RecyclerView.ViewHolder createItemHolder(View view);

    private class DefaultHolder extends BaseHolder {
        public DefaultHolder(View view) {
            super(view);
        }
    }

    private class NoMatchHolder extends BaseHolder {
        public NoMatchHolder(View view) {
            super(view);
        }
    }

    /**
     * {@link BaseHolder} makes every holder span the full width in a staggered grid.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View view) {
            super(view);
            // Only staggered grid layout params can take a full span; under any other layout
            // manager the view is left unchanged.
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            }
        }
    }

    public interface Listener {
        void onItemClick(int position);

        void onQuerySelected(Query query);
    }
}
