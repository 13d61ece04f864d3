/*
 * SpotlightSerpAdapter adds a spotlight carousel row, inserted banner and guide markers, and
 * request analytics to the search results adapter. createRequest builds the first-page search,
 * recording analytics, the location promo flag and a fresh BannerCache, or follows a page URL.
 * getPagination passes the GetSerp response to parseSerp, which sets the sort state, prepends top
 * ads, inserts marker classes, adds a spotlight holder on page 1 and appends the results.
 * getItemViewType, onCreateViewHolder and onBindViewHolder send spotlight rows to
 * SpotlightViewHolder, whose Timer moves a ViewPager every five seconds; autoScrollEnabled is
 * shared by all its holders.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bikroy.R;

import app.adapters.ShopAdListAdapter;
import app.adapters.SpotlightAdGalleryAdapter;

import bannerads.BannerCache;
import bannerads.PropertyGuideMarker;
import bannerads.BannerSlot;

import app.analytics.AnalyticsTracker;
import app.analytics.ParamValue;

import app.location.LocationRepository;

import app.category.CategoryRegistry;

import text.StringUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import se.bratato.api.ApiWrapper;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.GetSerp;
import se.bratato.api.models.response.Pagination;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.widget.BetterTextView;

import resources.StringResources;

import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;

public abstract class SpotlightSerpAdapter extends SearchResultsAdapter {

    /**
     * Context kept for building gallery adapters and banner caches.
     */
    public Context context2;
    private final SearchResultsAdapter.Listener listener;
    private BannerCache bannerAd;
    /**
     * One flag for the whole adapter, read by every holder's timer task; once it is cleared, the
     * next tick cancels that holder's timer.
     */
    private final AtomicBoolean autoScrollEnabled = new AtomicBoolean();
    /**
     * Set in createRequest from the query's location, and false when there is no query or no known
     * location.
     */
    protected boolean hasLocationPromo;
    /**
     * Taken from the last parsed response and returned by isAdsEnabled.
     */
    private boolean buyNowApplicable;
    /**
     * The no-results filter key from the response, replaced on every parse.
     */
    private String noResultsFilterKey;

    public SpotlightSerpAdapter(Context context, Query query, SearchResultsAdapter.Listener listener) {
        super(context, query);
        context2 = context;
        this.listener = listener;
        // Ids are the adapter positions, as getItemId shows.
        setHasStableIds(true);
    }

    private enum ItemType {
        SPOT_LIGHT_PROMOTION_ITEM;

        private int getViewType() {
            // The spotlight row's view type is its ordinal 0 plus 100, which the view type checks
            // compare against.
            return ordinal() + 100;
        }
    }

    private void bindSpotlight(RecyclerView.ViewHolder viewHolder, int i) {
        SpotlightViewHolder spotlightViewHolder = (SpotlightViewHolder) viewHolder;
        SimpleAd simpleAd = (SimpleAd) getItem(i);
        // pageCount is set first, because onPageSelected wraps the page index with it.
        spotlightViewHolder.pageCount = simpleAd.getSpotlights().size();
        SpotlightAdGalleryAdapter spotlightAdGalleryAdapter = (SpotlightAdGalleryAdapter) spotlightViewHolder.viewPager.getAdapter();
        // The gallery adapter is created once per holder; a reused holder keeps it and only gets
        // the new spotlight list.
        if (spotlightAdGalleryAdapter == null && spotlightViewHolder.pageCount > 0) {
            SpotlightAdGalleryAdapter spotlightAdGalleryAdapter2 = new SpotlightAdGalleryAdapter(context2, simpleAd.getSpotlights());
            // Keeps two pages on each side of the current one alive.
            spotlightViewHolder.viewPager.setOffscreenPageLimit(2);
            spotlightViewHolder.viewPager.setAdapter(spotlightAdGalleryAdapter2);
            // From 1073741824 with 3 pages, the label from onPageSelected reads (1073741824 % 3) +
            // 1, which is "2 / 3".
            if (spotlightViewHolder.pageCount > 1) {
                // large start position for endless paging
                spotlightViewHolder.viewPager.setCurrentItem(1073741824);
            } else if (spotlightViewHolder.pageCount == 1) {
                spotlightViewHolder.viewPager.setCurrentItem(0);
            }
        } else {
            spotlightAdGalleryAdapter.setSimpleAds(simpleAd.getSpotlights());
            spotlightAdGalleryAdapter.notifyDataSetChanged();
        }
        // A single page never auto-scrolls, and stopAutoScroll also clears the flag shared by
        // every spotlight holder.
        if (spotlightViewHolder.pageCount > 1) {
            spotlightViewHolder.startAutoScroll();
        } else {
            spotlightViewHolder.stopAutoScroll();
            spotlightViewHolder.viewPager.setCurrentItem(0);
        }
    }

    private RecyclerView.ViewHolder createSpotlightHolder(View view) {
        return new SpotlightViewHolder(view);
    }

    private void onEngagementClick(View view) {
        listener.onQuerySelected(getQuery());
    }

    private void onItemClick(View view) {
        listener.onQuerySelected(getQuery());
    }

    protected Pagination parseSerp(GetSerp getSerp) {
        setItems(getSerp.getSerp().getSortOptions());
        setSortOption(getSerp.getSerp().getSortOption());
        setSortOrder(getSerp.getSerp().getSortOrder());
        noResultsFilterKey = getSerp.getSerp().getNoResultsFoundFilterKey();
        // This is the last page when the next-page URL is null or empty.
        boolean lastPage = (getSerp.getPagination().getNextPageUrl() == null || getSerp.getPagination().getNextPageUrl().isEmpty()) ? true : false;
        if (getSerp.getSerp().hasTopAds()) {
            // Each top ad goes in at index 0, so top ads A then B end up as B, A ahead of the
            // results.
            for (SimpleAd simpleAd : getSerp.getSerp().getTopAds()) {
                getSerp.getSerp().getResults().add(0, simpleAd.setInTopAdList(true));
            }
        }
        // Shop lists get neither banner nor guide markers.
        boolean isShopAdapter = this instanceof ShopAdListAdapter;
        if (!isShopAdapter) {
            // The order of these insertions matters, since each call reads the list size left by
            // the ones before it.
            insertAdsAtInterval(BannerSlot.class, getSerp.getSerp().getResults());
        }
        if (!isShopAdapter) {
            insertAdsEvery25(PropertyGuideMarker.class, getSerp.getSerp().getResults());
        }
        // The offset banner is added only outside the jobs theme and only when more pages follow.
        if (!isShopAdapter && !ThemeHelper.isJobsTheme(getQuery().getCategory()) && !lastPage) {
            insertAdAtOffset(BannerSlot.class, getSerp.getSerp().getResults());
        }
        boolean hasSpotlights = getSerp.getSerp().hasSpotlights();
        setExpanded(hasSpotlights);
        // The spotlight holder goes in last at index 0, so it sits above the top ads and does not
        // shift the marker positions.
        if (hasSpotlights && getSerp.getPagination().getPage().intValue() == 1) {
            // A blank ad that carries only the spotlights; isSpotlightItem recognizes it by its
            // non-null spotlight list.
            SimpleAd simpleAd2 = new SimpleAd();
            simpleAd2.setSpotlights(getSerp.getSerp().getSpotlights());
            getSerp.getSerp().getResults().add(0, simpleAd2);
        }
        addItems(getSerp.getSerp().getResults());
        this.buyNowApplicable = getSerp.getSerp().isBuyNowApplicable();
        return getSerp.getPagination();
    }

    @Override
    protected boolean isSpotlightItem(Object obj) {
        // Any SimpleAd with a non-null spotlight list counts, even when the list is empty.
        if (!(obj instanceof SimpleAd) || ((SimpleAd) obj).getSpotlights() == null) {
            return false;
        }
        return true;
    }

    @Override
    protected Pagination getPagination(Object obj) {
        return parseSerp((GetSerp) obj);
    }

    @Override
    protected void clearData() {
        // Only the flag is cleared; each running timer cancels itself on its next tick.
        autoScrollEnabled.set(false);
    }

    @Override
    protected void bindEngagementPost(RecyclerView.ViewHolder viewHolder, int i) {
        View view = viewHolder.itemView.findViewById(R.id.engagement_post_item_btn);
        if (view instanceof Button) {
            ((Button) view).setText(StringResources.format(R.string.engagement_post_btn, "market", StringResources.get(R.string.market)));
            view.setOnClickListener(v -> onEngagementClick(v));
        }
        viewHolder.itemView.setOnClickListener(v -> onItemClick(v));
    }

    @Override
    public BannerCache getAdProvider() {
        return bannerAd;
    }

    @Override
    public boolean isAdsEnabled() {
        return buyNowApplicable;
    }

    @Override
    public long getItemId(int i) {
        // Because the position is the id, an item's id changes when earlier items are inserted.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        if (isSpotlightItem(getItem(i))) {
            return ItemType.SPOT_LIGHT_PROMOTION_ITEM.getViewType();
        }
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder.getItemViewType() == ItemType.SPOT_LIGHT_PROMOTION_ITEM.getViewType()) {
            bindSpotlight(viewHolder, i);
        } else {
            super.onBindViewHolder(viewHolder, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == ItemType.SPOT_LIGHT_PROMOTION_ITEM.getViewType()) {
            // The spotlight layout is inflated through a themed inflater built from the parent's
            // context.
            return createSpotlightHolder(ThemeUtils.inflateWithTheme(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext())).inflate(R.layout.classic_serp_spotlight_item, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        // Stops this row's timer when it leaves the window, which also clears the shared flag.
        if (viewHolder instanceof SpotlightViewHolder) {
            ((SpotlightViewHolder) viewHolder).stopAutoScroll();
        }
        super.onViewDetachedFromWindow(viewHolder);
    }

    public class SpotlightViewHolder extends RecyclerView.ViewHolder {
        private final BetterTextView imageNumberText;
        private final ViewPager viewPager;
        /**
         * Stays 1 until the first bind sets the real page count.
         */
        private int pageCount = 1;
        private Timer timer;

        private void stopAutoScroll() {
            autoScrollEnabled.set(false);
            Timer timer2 = timer;
            if (timer2 != null) {
                timer2.cancel();
                // Cancel stops future ticks, and purge then drops the cancelled task from the
                // timer's queue.
                timer.purge();
                timer = null;
            }
        }

        private void startAutoScroll() {
            // The flag is set before the timer check, so a holder that already has a timer starts
            // advancing again.
            autoScrollEnabled.set(true);
            if (timer == null) {
                Timer timer2 = new Timer();
                timer = timer2;
                // The first tick runs at once, then one every 5000 ms on the Timer's own thread.
                timer2.schedule(new AutoScrollTask(), 0, 5000);
            }
        }

        private class AutoScrollTask extends TimerTask {
            private void advancePage() {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }

            @Override
            public void run() {
                if (autoScrollEnabled.get()) {
                    // The tick runs off the main thread, so the page change is posted to the
                    // pager's UI thread.
                    viewPager.post(() -> advancePage());
                    return;
                }
                // Once the shared flag is false, the tick cancels its own holder's timer.
                stopAutoScroll();
            }
        }

        SpotlightViewHolder(View view) {
            super(view);
            // In a staggered grid the spotlight row spans every column.
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            }
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            imageNumberText = (BetterTextView) view.findViewById(R.id.ad_detail_image_number);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageScrolled(int i, float f, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Position 7 with 3 pages shows (7 % 3) + 1, which is "2 / 3".
                    imageNumberText.setText(String.format("%d / %d", Integer.valueOf((i % pageCount) + 1), Integer.valueOf(pageCount)));
                }
            });
        }
    }

    /**
     * The size is read once before inserting. For 30 results with intervals 8 and 24, markers go
     * in at 8 and 16, and at i = 24 the marker is appended at the end instead. Each insertion
     * shifts later items, so the second marker follows 15 results.
     */
    protected void insertAdsAtInterval(Class cls, List list) {
        int size = list.size();
        int firstInterval = getFirstInterval();
        int spotlightInterval = getSpotlightInterval();
        // Lists shorter than the first interval are left unchanged.
        if (size >= firstInterval) {
            int i = firstInterval;
            while (i < size) {
                if (i == spotlightInterval) {
                    list.add(cls);
                } else {
                    list.add(i, cls);
                }
                i += firstInterval;
            }
        }
    }

    protected int getSpotlightInterval() {
        return 24;
    }

    protected int getFirstInterval() {
        return 8;
    }

    /**
     * An empty list is left as it is, a list shorter than the offset gets the marker at its end,
     * and otherwise it goes at index 11 with the default offset of 10.
     */
    protected void insertAdAtOffset(Class cls, List list) {
        int size = list.size();
        int secondOffset = getSecondOffset();
        if (size > 0) {
            if (size < secondOffset) {
                list.add(cls);
            } else {
                list.add(secondOffset + 1, cls);
            }
        }
    }

    protected int getSecondOffset() {
        return 10;
    }

    /**
     * Lists of 1 to 24 items get one marker at the end. Longer lists get one at each multiple of
     * 25 below the original size, so 60 items get markers at indices 25 and 50.
     */
    protected void insertAdsEvery25(Class cls, List list) {
        int size = list.size();
        if (size == 0) {
            return;
        }
        if (size < 25) {
            list.add(cls);
            return;
        }
        int i = 25;
        while (i < size) {
            list.add(i, cls);
            i += 25;
        }
    }

    @Override
    protected boolean hasId(Object obj, String str) {
        // Matches only a SimpleAd with a non-null id equal to the given string.
        return (obj instanceof SimpleAd) && ((SimpleAd) obj).getId() != null && ((SimpleAd) obj).getId().equals(str);
    }

    @Override
    protected Observable createRequest(String str) {
        // A null string means the first page; any other value is used as a page URL.
        if (str == null) {
            if (StringUtils.isNotEmpty(getQuery().toString())) {

                String category = CategoryRegistry.INSTANCE.getVerticalFor(getQuery().getCategory());
                ParamValue.ofVertical(category);
                if (getQuery().getCategory() != null) {
                    ParamValue.ofCategoryId(getQuery().getCategory());
                }
                if (getQuery().getLocation() != null) {
                    ParamValue.ofLocationId(getQuery().getLocation());
                }
                if (StringUtils.isNotEmpty(getQuery().asHttpQuery().toString())) {
                    ParamValue.ofSearchQuery(getQuery().asHttpQuery().toString());
                }
                // The promo flag comes from the stored location, and is false when the query has
                // no location or none is found.
                if (getQuery().getLocation() != null && LocationRepository.INSTANCE.getLocationById(getQuery().getLocation()) != null) {
                    hasLocationPromo = LocationRepository.INSTANCE.getLocationById(getQuery().getLocation()).hasPromo();
                } else {
                    hasLocationPromo = false;
                }
                AnalyticsTracker.trackRequest("Home", "Ads", category, getQuery().asHttpQuery().toString());
                // A new BannerCache is made for each first-page request from the banner form of
                // the query, and getAdProvider returns it.
                bannerAd = new BannerCache(context2, getQuery().asBannerHttpQuery());
                return ApiWrapper.getSerp(getQuery().asHttpQuery());
            }
            // An empty query fetches the default results with a fixed banner query.
            hasLocationPromo = false;
            AnalyticsTracker.trackRequest("Home", "Ads");
            bannerAd = new BannerCache(context2, "?page=serp");
            return ApiWrapper.getSerp();
        }
        // Page requests keep the current BannerCache and location promo flag.
        AnalyticsTracker.trackRequest("Home", "AdsPage");
        return ApiWrapper.getSerp(str);
    }
}
