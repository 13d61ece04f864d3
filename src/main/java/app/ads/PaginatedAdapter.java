/*
 * A ListView adapter that lays out a paged ad list as one flat run of positions: a header when
 * there are items, the items, a panel row, then optional state, loading or more, done and error
 * footers, and a closing spacer. load chooses a request from createRequest by LoadType, and the
 * subscription's onResult or error handler sets footerState and moves state through setState,
 * which tells the listener and refreshes the list. getCount and getItemType derive from the same
 * count helpers and must stay in step. Subclasses supply the request, pagination parsing, layouts
 * and binding, and fill items through addItems.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.Pagination;
import se.bratato.api.models.response.SimpleAd;

public abstract class PaginatedAdapter extends BaseAdapter {
    protected final Context context;

    /**
     * Holds the loaded ads; removeAdById and getItem cast each entry to SimpleAd.
     */
    private final List items;

    /**
     * Counts removals since the last result; each removeItem call adds one and onResult sets it
     * back to zero.
     */
    private int removedCount;
    /**
     * Starts as DONE so that the first load call passes its not-loading guard.
     */
    private LoadState state = LoadState.DONE;
    private boolean allowEmpty;

    @Nullable
    private PaginatedAdapter.StateListener stateListener;
    /**
     * Status row to show: FOOTER_ERROR is counted by getErrorFooterCount and placed near the end,
     * while any other value, such as NO_MATCH, is counted by getFooterStateCount and placed right
     * after the panel.
     */
    @Nullable
    private ItemType footerState;
    @Nullable
    private io.reactivex.rxjava3.core.Observable request;
    @Nullable
    private Pagination pagination;
    /**
     * Last response from onResult; hasNextPage reads pagination only once this is non-null.
     */
    @Nullable
    private Object data;

    protected abstract void bindHeader(View convertView, ItemType itemType);

    protected abstract io.reactivex.rxjava3.core.Observable createRequest(@Nullable String params);

    protected abstract void bindItemView(View convertView, ItemType itemType, int position);

    protected abstract Pagination parsePagination(Object data);

    protected abstract int getLayoutRes(ItemType itemType);

    public PaginatedAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    protected final void addItems(List newItems) {
        this.items.addAll(newItems);
    }

    /**
     * Takes an adapter position that includes the header row, so it subtracts the header count to
     * get the list index; positions outside the item range are ignored. If the removal empties the
     * list and empty lists are not allowed, the adapter switches to the NO_MATCH failed state
     * instead of a plain refresh.
     */
    private void removeItem(int position) {
        int offset = this.getHeaderCount();

        if (position >= offset && position < offset + getItemCount()) {
            ++this.removedCount;
            this.items.remove(position - offset);
            if (this.items.isEmpty() && !this.allowEmpty) {
                this.footerState = ItemType.NO_MATCH;
                this.setState(LoadState.FAILED);
            } else {
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * The listener hears only real transitions, but the list is refreshed on every call, since
     * footerState may have changed even when state did not.
     */
    private void setState(LoadState state) {
        LoadState oldState = this.state;
        this.state = state;
        if (this.stateListener != null && oldState != state) {
            this.stateListener.onStateChanged(state);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Clearing data makes hasNextPage false until the next result; state and pagination are left
     * as they are.
     */
    private void reset() {
        this.data = null;
        this.footerState = null;
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * A header row exists only when at least one item is loaded.
     */
    protected int getHeaderCount() {
        return this.getItemCount() > 0 ? 1 : 0;
    }

    protected int getPanelCount() {
        return this.items.isEmpty() ? 0 : 1;
    }

    protected int getDoneFooterCount() {
        return 0;
    }

    protected int getSpacerCount() {
        return 1;
    }

    private int getFooterStateCount() {
        return this.footerState != null && this.footerState != ItemType.FOOTER_ERROR ? 1 : 0;
    }

    /**
     * One row while LOADING, or while DONE with a next page; zero for FIRST_LOADING, REFRESHING
     * and FAILED. For example, DONE with a next-page URL gives 1, and getItemType turns that row
     * into FOOTER_MORE because the state is not loading.
     */
    private int getLoadingFooterCount() {
        return this.state != LoadState.LOADING && (this.state != LoadState.DONE || !this.hasNextPage()) ? 0 : 1;
    }

    /**
     * The error footer is hidden during a refresh.
     */
    private int getErrorFooterCount() {
        return this.footerState == ItemType.FOOTER_ERROR && this.state != LoadState.REFRESHING ? 1 : 0;
    }

    protected final int getItemCount() {
        return this.items.size();
    }

    public final List getItemList() {
        return items;
    }

    /**
     * Walks the cumulative row counts in a fixed order. Example: 3 items, DONE, a next page, no
     * footerState gives header 1, items 3, panel 1, loading 1, spacer 1, so 7 rows: 0 HEADER, 1 to
     * 3 ITEM, 4 FOOTER_PANEL, 5 FOOTER_MORE, 6 SPACER. An empty FAILED list with NO_MATCH gives 0
     * NO_MATCH and 1 SPACER.
     */
    private ItemType getItemType(int position) {
        // While the first page loads, the whole list is a single placeholder row.
        if (this.state == LoadState.FIRST_LOADING) {
            return ItemType.EMPTY_LOADING;
        } else {
            int headerCount = this.getHeaderCount();
            int itemCount = this.getItemCount();
            int panelCount = this.getPanelCount();
            int footerStateCount = this.getFooterStateCount();
            int loadingFooterCount = this.getLoadingFooterCount();
            int errorFooterCount = this.getErrorFooterCount();
            int doneFooterCount = this.getDoneFooterCount();

            if (position < headerCount) {
                return ItemType.HEADER;
            } else if (position < headerCount + itemCount) {
                return ItemType.ITEM;
            } else if (position < headerCount + itemCount + panelCount) {
                return ItemType.FOOTER_PANEL;
            } else if (position < headerCount + itemCount + panelCount + footerStateCount) {
                return this.footerState;
            } else if (position < headerCount + itemCount + panelCount + footerStateCount + loadingFooterCount && this.state.isLoading() && this.state != LoadState.REFRESHING) {
                return ItemType.FOOTER_LOADING;
            } else if (position < headerCount + itemCount + panelCount + footerStateCount + loadingFooterCount && this.hasNextPage() && this.state != LoadState.REFRESHING) {
                return ItemType.FOOTER_MORE;
            } else if (position < headerCount + itemCount + panelCount + footerStateCount + loadingFooterCount + doneFooterCount) {
                return ItemType.FOOTER_DONE;
            } else {
                // Positions after the error footer, including any beyond getCount, map to SPACER.
                return position < headerCount + itemCount + panelCount + footerStateCount + loadingFooterCount + doneFooterCount + errorFooterCount ? this.footerState : ItemType.SPACER;
            }
        }
    }

    /**
     * A refresh clears the old items and data before the new response is stored. onResult does not
     * add the response to items, so the emptiness check sees only what addItems has put there; an
     * empty list with allowEmpty off ends in FAILED with NO_MATCH, anything else in DONE.
     */
    private void onResult(LoadType type, Object data) {
        if (type == LoadType.REFRESH) {
            this.reset();
        }

        this.data = data;
        this.footerState = null;
        this.removedCount = 0;
        this.pagination = this.parsePagination(data);
        if (this.items.isEmpty() && !this.allowEmpty) {
            this.footerState = ItemType.NO_MATCH;
            this.setState(LoadState.FAILED);
        } else {
            this.setState(LoadState.DONE);
        }

    }

    protected final void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public final void setStateListener(@Nullable PaginatedAdapter.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Finds the first ad with a matching id and turns its list index into an adapter position by
     * adding the header count, because removeItem expects adapter positions. Example: with a
     * header and a match at index 2, position 3 is passed and removeItem removes index 3 - 1 = 2.
     * No match leaves the list unchanged.
     */
    public final void removeAdById(String adId) {
        int position = -1;

        for(int i = 0; i < this.items.size(); ++i) {
            SimpleAd ad = (SimpleAd)this.items.get(i);
            if (ad.getId().equals(adId)) {
                position = this.getHeaderCount() + i;
                break;
            }
        }

        if (position >= 0) {
            this.removeItem(position);
        }

    }

    @Override
    public final int getCount() {
        if (this.state == LoadState.FIRST_LOADING) {
            return 1;
        } else {
            // Must add the same parts that getItemType walks through, or positions and types fall
            // out of step.
            int count = this.getHeaderCount() + this.getItemCount() + this.getPanelCount() + this.getFooterStateCount() + this.getLoadingFooterCount() + this.getErrorFooterCount() + this.getDoneFooterCount() + this.getSpacerCount();
            return count;
        }
    }

    @Override
    public final SimpleAd getItem(int position) {
        int headerCount = this.getHeaderCount();
        int itemCount = this.getItemCount();
        // Returns null for every row that is not an ad.
        return position >= headerCount && position < headerCount + itemCount ? (SimpleAd)this.items.get(position - headerCount) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @Override
    public final int getItemViewType(int position) {
        // The ItemType ordinal is the view type, so it always lies below getViewTypeCount.
        return this.getItemType(position).getOrdinalValue();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemType itemType = this.getItemType(position);
        if (convertView == null) {
            // A view is inflated and given bindHeader only when no recycled view is passed in;
            // bindItemView runs on every call.
            convertView = LayoutInflater.from(this.context).inflate(this.getLayoutRes(itemType), parent, false);
            this.bindHeader(convertView, itemType);
        }

        this.bindItemView(convertView, itemType, position);
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only ad rows are clickable; areAllItemsEnabled returns false so the list asks this
        // method for each row.
        return this.getItemType(position) == ItemType.ITEM;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    public final boolean isLoading() {
        return this.state.isLoading();
    }

    public final boolean isRefreshing() {
        return this.state == LoadState.REFRESHING;
    }

    public final boolean isFailed() {
        return this.state.isFailed();
    }

    /**
     * Depends on onResult having set pagination together with data.
     */
    public final boolean hasNextPage() {
        return this.data != null && this.pagination.getNextPageUrl() != null;
    }

    /**
     * Ignored while any load is running. NEW clears everything first, so it always shows the
     * FIRST_LOADING placeholder; REFRESH keeps the current items visible in REFRESHING. RETRY
     * clears the error row and requests the next page when one is known, else the first page
     * (null). PAGE uses the next-page URL when there is one; NEW and REFRESH always request with
     * null.
     */
    public final void load(LoadType type) {
        if (!this.state.isLoading()) {
            if (type == LoadType.NEW) {
                this.reset();
            }

            if (type == LoadType.REFRESH) {
                this.setState(LoadState.REFRESHING);
            } else if (this.items.isEmpty()) {
                this.setState(LoadState.FIRST_LOADING);
            } else {
                this.setState(LoadState.LOADING);
            }

            if (type == LoadType.RETRY) {
                this.footerState = null;
                this.request = this.createRequest(this.hasNextPage() ? this.pagination.getNextPageUrl() : null);
            } else {
                String nextPageUrl = null;
                if (type == LoadType.PAGE && this.hasNextPage()) {
                    nextPageUrl = this.pagination.getNextPageUrl();
                }

                this.request = this.createRequest(nextPageUrl);
            }

            // Success goes to onResult with the same LoadType. An error code of 0 while no items
            // are loaded shows the full NO_INTERNET_CONNECTION row; any other error keeps the
            // items, shows FOOTER_ERROR and hands the code to ErrorHandler's own onCode.
            this.request.subscribe((o) -> this.onResult(type, o), new ErrorHandler() {
                @Override
                protected void onCode(int code) {
                    if (PaginatedAdapter.this.items.isEmpty() && code == 0) {
                        PaginatedAdapter.this.footerState = ItemType.NO_INTERNET_CONNECTION;
                        PaginatedAdapter.this.setState(LoadState.FAILED);
                    } else {
                        PaginatedAdapter.this.footerState = ItemType.FOOTER_ERROR;
                        PaginatedAdapter.this.setState(LoadState.FAILED);
                        super.onCode(code);
                    }

                }
            });
        }
    }

    /**
     * Ordinals serve as view types, so reordering constants changes the numbers getItemViewType
     * reports.
     */
    protected static enum ItemType {
        EMPTY_LOADING,
        HEADER,
        ITEM,
        FOOTER_PANEL,
        FOOTER_MORE,
        FOOTER_LOADING,
        FOOTER_DONE,
        FOOTER_ERROR,
        SPACER,
        NO_MATCH,
        NO_INTERNET_CONNECTION;

        private ItemType() {
        }

        private int getOrdinalValue() {
            return this.ordinal();
        }
    }

    public interface StateListener {
        /**
         * Called only when setState moves to a different state.
         */
        void onStateChanged(LoadState state);
    }
}
