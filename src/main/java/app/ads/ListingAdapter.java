/*
 * Drives a paged RecyclerView list. load() asks the subclass for a request and subscribes to it;
 * onResult or the error handler's onCode then set the load state and error type. The adapter's
 * positions are split into segments: header, content items, footer panel, error row, loading or
 * more row, and then the subclass rows, the done row, the retry row and a spacer. getItemCount
 * adds up the segment sizes, and getItemViewType subtracts them in turn to find the segment a
 * position falls in. Subclasses add rows through addItems and supply pagination, segment counts
 * and id matching. Every load state change may notify a StateListener and posts a full data-set
 * refresh.
 */
package app.ads;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import bannerads.PropertyGuideMarker;
import bannerads.BannerSlot;
import bannerads.EngagementPostMarker;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.Pagination;
import se.bratato.api.models.response.SimpleAd;

public abstract class ListingAdapter extends RecyclerView.Adapter {
    /**
     * Holds the observable from the latest load() call and is replaced on each call.
     */
    private Observable request;
    /**
     * load() returns early only while loadState.isLoading() holds, so the starting value of DONE
     * lets the first load run.
     */
    private LoadState loadState = LoadState.DONE;
    /**
     * Holds the last value emitted by a request. When it is null, hasNextPage() is false and
     * getRemainingCount() returns 0, and reset() sets it back to null.
     */
    private Object params;
    private Pagination pagination;
    /**
     * Content rows. An entry may be a data object or one of the class objects BannerSlot.class,
     * PropertyGuideMarker.class or EngagementPostMarker.class, which getItemViewType matches by
     * identity to give special view types.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Null means no error. NO_MATCH and NO_INTERNET_CONNECTION show as their own row through
     * errorFooterCount, while FOOTER_ERROR shows as the retry row through retryFooterCount.
     */
    private ViewType errorType;
    /**
     * Counts removeItemById removals since the last result, and getRemainingCount subtracts it
     * from the total. onResult resets it to 0.
     */
    private int removedCount;
    private boolean headerVisible = true;
    private StateListener stateListener;
    protected String listType = "";

    public enum ViewType {
        EMPTY_LOADING,
        HEADER,
        ITEM,
        BANNER,
        PROPERTY_GUIDE,
        FOOTER_PANEL,
        FOOTER_MORE,
        FOOTER_LOADING,
        FOOTER_DONE,
        FOOTER_ERROR,
        SPACER,
        NO_MATCH,
        NO_INTERNET_CONNECTION,
        ENGAGEMENT_POST;

        /**
         * The view-type int passed to RecyclerView is the enum ordinal, so reordering the
         * constants changes every type id.
         */
        private int typeId() {
            return ordinal();
        }
    }

    public interface StateListener {
        void onStateChanged(LoadState state);
    }

    /**
     * The argument is null for the first page, for a refresh or for a new list; otherwise it is
     * the pagination's next page URL. Each emitted value reaches onResult as params.
     */
    protected abstract Observable createRequest(String nextPageUrl);

    protected abstract boolean hasId(Object item, String id);

    protected abstract boolean isSpotlightItem(Object item);

    protected abstract void clearData();

    protected abstract int footerPanelCount();

    protected abstract int doneFooterCount();

    protected abstract int trailingCount();

    protected abstract int bottomCount();

    protected abstract Pagination getPagination(Object params);

    /**
     * A REFRESH clears the old rows here, when the result arrives, rather than in load(), so the
     * old rows stay visible while refreshing. The empty check runs after getPagination, so if
     * items is still empty at that point the list shows NO_MATCH with state FAILED.
     */
    private void onResult(final LoadType loadType, final Object params) {
        if (loadType == LoadType.REFRESH) {
            reset();
        }

        this.params = params;
        errorType = null;
        removedCount = 0;
        pagination = getPagination(params);

        if (items.isEmpty()) {
            errorType = ViewType.NO_MATCH;
            setLoadState(LoadState.FAILED);
        } else {
            setLoadState(LoadState.DONE);
        }
    }

    private void notifyChanged() {
        notifyDataSetChanged();
    }

    /**
     * An index outside the list is ignored. Removing the last row switches to NO_MATCH and FAILED,
     * and setLoadState's posted refresh then updates the list instead of an immediate notify.
     */
    private void removeItem(final int index) {
        if (items.size() <= index) {
            return;
        }

        items.remove(index);

        if (items.isEmpty()) {
            errorType = ViewType.NO_MATCH;
            setLoadState(LoadState.FAILED);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The listener fires only when the state actually changes, but the data-set refresh is posted
     * on every call, even when the state is the same. new Handler() binds to the calling thread's
     * Looper, so this must run on a looper thread, and the refresh happens on a later turn of that
     * loop.
     */
    private void setLoadState(final LoadState newLoadState) {
        final LoadState previousLoadState = loadState;
        loadState = newLoadState;

        // Notify the state listener if the state has changed
        if (stateListener != null && previousLoadState != newLoadState) {
            stateListener.onStateChanged(newLoadState);
        }

        // Notify the change in a posted task
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                notifyChanged();
            }
        });
    }

    /**
     * clearData() lets the subclass drop its own data before the rows are cleared. Setting params
     * to null makes hasNextPage() false until the next result.
     */
    private void reset() {
        params = null;
        errorType = null;
        clearData();
        items.clear();
        notifyDataSetChanged();
    }

    protected int headerCount() {
        return headerVisible ? 1 : 0;
    }

    protected int contentCount() {
        return items.size();
    }

    /**
     * Returns 1 for any non-null errorType other than FOOTER_ERROR, which means NO_MATCH or
     * NO_INTERNET_CONNECTION.
     */
    private int errorFooterCount() {
        return (errorType != null && errorType != ViewType.FOOTER_ERROR) ? 1 : 0;
    }

    protected int extraCount() {
        return 1;
    }

    /**
     * The retry row is hidden while a refresh is in progress, even if the last error is still set.
     */
    private int retryFooterCount() {
        return (errorType == ViewType.FOOTER_ERROR && loadState != LoadState.REFRESHING) ? 1 : 0;
    }

    /**
     * Returns 1 while a page request is in flight in state LOADING. FIRST_LOADING instead
     * collapses the list to one row. It also returns 1 when the state is DONE and there is another
     * page, and getItemViewType then shows that row as FOOTER_MORE.
     */
    private int loadingFooterCount() {
        return (loadState == LoadState.LOADING || (loadState == LoadState.DONE && hasNextPage()))
                ? 1 : 0;
    }

    /**
     * Calls made while loading are ignored. NEW clears everything first. REFRESH shows REFRESHING
     * and keeps the rows. Other load types show FIRST_LOADING when the list is empty and LOADING
     * otherwise. For example, with 20 rows and a next page, PAGE sets LOADING and calls
     * createRequest with the next URL. Types other than PAGE and RETRY always ask for the first
     * page by passing null.
     */
    public final void load(final LoadType loadType) {
        if (loadState.isLoading()) {
            return;
        }

        if (loadType == LoadType.NEW) {
            reset();
        }

        if (loadType == LoadType.REFRESH) {
            setLoadState(LoadState.REFRESHING);
        } else {
            if (items.isEmpty()) {
                setLoadState(LoadState.FIRST_LOADING);
            } else {
                setLoadState(LoadState.LOADING);
            }
        }

        if (loadType == LoadType.RETRY) {
            errorType = null;

            // Clearing errorType removes the error or retry row while the retry runs. The retry
            // then asks for the next page if there is one, and for the first page if not.
            request = createRequest(hasNextPage() ? pagination.getNextPageUrl() : null);
        } else {
            String query = null;
            if (loadType == LoadType.PAGE && hasNextPage()) {
                final Pagination pagination = this.pagination;

                query = pagination.getNextPageUrl();
            }

            request = createRequest(query);
        }

        // Errors are routed through onCode. A code of 0 with no rows shown becomes the full-list
        // NO_INTERNET_CONNECTION state, and super.onCode is skipped in that case. Any other error
        // becomes a FOOTER_ERROR retry row and is also passed to the base handler.
        request.subscribe(result -> onResult(loadType, result), new ErrorHandler() {

            @Override
            protected void onCode(final int p0) {
                if (items.isEmpty() && p0 == 0) {
                    errorType = ViewType.NO_INTERNET_CONNECTION;
                    setLoadState(LoadState.FAILED);
                } else {
                    errorType = ViewType.FOOTER_ERROR;
                    setLoadState(LoadState.FAILED);

                    super.onCode(p0);
                }
            }
        });
    }

    public final ViewType getErrorType() {
        return errorType;
    }

    public final boolean isRefreshing() {
        return loadState == LoadState.REFRESHING;
    }

    public final boolean isLocationType() {
        return "location".equals(listType);
    }

    /**
     * Takes an adapter position, which counts the header. For example, with the header visible,
     * position 1 gives items.get(0). Positions outside the content segment give null.
     */
    public final Object getItem(final int adapterPosition) {
        final int headerCount = headerCount();
        final int count = contentCount();

        if (adapterPosition >= headerCount && adapterPosition < count + headerCount) {
            return items.get(adapterPosition - headerCount);
        }

        return null;
    }

    /**
     * Relies on pagination having been set whenever params is non-null, which onResult does.
     */
    public final boolean hasNextPage() {
        return params != null && pagination.getNextPageUrl() != null;
    }

    /**
     * When the first row is a spotlight item, it is cast to SimpleAd and a matching spotlight is
     * removed from its list. That loop does not break, so the last match is removed. After that,
     * only the first row whose hasId matches is removed, and removedCount is incremented.
     */
    public final void removeItemById(final String id) {
        if (items.isEmpty()) {
            return;
        }

        if (isSpotlightItem(items.get(0))) {
            final List<SimpleAd> spotlights = ((SimpleAd) items.get(0)).getSpotlights();
            int spotlightRemovedIndex = -1;

            for (int i = 0; i < spotlights.size(); i++) {
                if (spotlights.get(i).getId().equals(id)) {
                    spotlightRemovedIndex = i;
                }
            }

            if (spotlightRemovedIndex >= 0) {
                spotlights.remove(spotlightRemovedIndex);
            }
        }

        int indexToBeRemoved = -1;

        for (int i = 0; i < items.size(); i++) {
            if (hasId(items.get(i), id)) {
                indexToBeRemoved = i;
                break;
            }
        }

        if (indexToBeRemoved >= 0) {
            removeItem(indexToBeRemoved);
            removedCount += 1;
        }
    }

    /**
     * Returns the server total minus local removals. For example, a total of 40 with 2 removed
     * gives 38. It returns 0 before any result.
     */
    public final int getRemainingCount() {
        return params != null && pagination != null ? (pagination.getTotal().intValue() - removedCount) : 0;
    }

    public final boolean isLoading() {
        return loadState.isLoading();
    }

    public final boolean hasError() {
        return errorType != null;
    }

    public final boolean hasMore() {
        return hasNextPage();
    }

    public final boolean hasMorePages() {
        return hasNextPage();
    }

    public final boolean isBusy() {
        return loadState.isFailed();
    }

    public final boolean isFinished() {
        return loadState.isLoading();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public final List getItems() {
        return items;
    }

    /**
     * Does not notify the adapter, so the caller must refresh for the change in header count to
     * show.
     */
    public void setHeaderVisible(final boolean visible) {
        headerVisible = visible;
    }

    public final void setStateListener(final StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * While in FIRST_LOADING only the EMPTY_LOADING row exists. Otherwise the segment sizes are
     * summed. For example: header 1, 20 rows, state DONE with a next page, no error, subclass
     * counts of 0 and extraCount 1 give 1+20+1+1 = 23.
     */
    @Override
    public int getItemCount() {
        if (loadState == LoadState.FIRST_LOADING) {
            return 1;
        }

        return headerCount() + contentCount() + footerPanelCount() + errorFooterCount() +
                loadingFooterCount() + retryFooterCount() + doneFooterCount() + extraCount() +
                trailingCount() + bottomCount();
    }

    /**
     * Each segment's size is subtracted from index in turn. In the example of 23 rows, index 21
     * becomes 0 after the header and content and lands in the loading segment, where DONE with a
     * next page gives FOOTER_MORE. Index 22 passes through every segment and gives SPACER, which
     * is the extraCount row.
     */
    @Override
    public int getItemViewType(int index) {
        if (loadState == LoadState.FIRST_LOADING) {
            return ViewType.EMPTY_LOADING.typeId();
        }

        final int headerCount = headerCount();
        final int contentCount = contentCount();
        final int footerPanelCount = footerPanelCount();
        final int errorFooterCount = errorFooterCount();
        final int loadingFooterCount = loadingFooterCount();
        final int retryFooterCount = retryFooterCount();
        final int doneFooterCount = doneFooterCount();
        final int trailingCount = trailingCount();
        final int bottomCount = bottomCount();

        if (index < headerCount) {
            return ViewType.HEADER.typeId();
        }

        index -= headerCount;

        if (index < contentCount) {
            // The header count is added back because getItem expects an adapter position.
            final Object item = getItem(index + headerCount);
            return item == BannerSlot.class
                    ? ViewType.BANNER.typeId()
                    : item == PropertyGuideMarker.class
                    ? ViewType.PROPERTY_GUIDE.typeId()
                    : item == EngagementPostMarker.class
                    ? ViewType.ENGAGEMENT_POST.typeId()
                    : ViewType.ITEM.typeId();
        }

        index -= contentCount;

        if (index < footerPanelCount) {
            return ViewType.FOOTER_PANEL.typeId();
        }

        index -= footerPanelCount;

        // errorFooterCount only counts NO_MATCH and NO_INTERNET_CONNECTION, so the error type's
        // own id is used as the view type.
        if (index < errorFooterCount) {
            return errorType.typeId();
        }

        index -= errorFooterCount;

        // The same row is a spinner while a request is in flight, and FOOTER_MORE when another
        // page is waiting.
        if (index < loadingFooterCount && loadState.isLoading() &&
                loadState != LoadState.REFRESHING) {
            return ViewType.FOOTER_LOADING.typeId();
        }

        if (index < loadingFooterCount && hasNextPage() && loadState != LoadState.REFRESHING) {
            return ViewType.FOOTER_MORE.typeId();
        }

        index -= loadingFooterCount;

        if (index < bottomCount) {
            return ViewType.ENGAGEMENT_POST.typeId();
        }

        index -= bottomCount;

        if (index < doneFooterCount) {
            return ViewType.FOOTER_DONE.typeId();
        }

        index -= doneFooterCount;

        if (index < trailingCount) {
            return ViewType.ENGAGEMENT_POST.typeId();
        }

        // Here errorType is FOOTER_ERROR, since retryFooterCount is non-zero only in that case.
        if (index < retryFooterCount) {
            return errorType.typeId();
        }

        return ViewType.SPACER.typeId();
    }

    /**
     * Appends rows without notifying the adapter; they appear at the next refresh from
     * setLoadState or another notify.
     */
    protected final void addItems(final List items) {
        this.items.addAll(items);
    }
}
