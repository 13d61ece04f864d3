/*
 * Defines fixed pseudo-categories that group the category tree by ad type. Each has a negative
 * filter id derived from its ordinal, an optional list of child category ids and a label resource.
 * The static lookups scan all constants to map a filter id to an ad type, an ad type to filter
 * ids, and to test whether a category id belongs to any filter's child list. A filter's id can be
 * replaced at run time, so lookups see whichever id was set last.
 */
package app.category;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

import se.bratato.BratatoApplication;
import se.bratato.api.models.AdType;

enum CategoryFilter
{
    SELL(AdType.FOR_SALE, null, R.string.category_filter_sell),
    OFFER_PROPERTY(AdType.FOR_RENT, null, R.string.category_filter_offer_property),
    /**
     * Reads app resources while the enum class initialises, so the application context must exist
     * before any constant is first touched.
     */
    JOB(AdType.FOR_SALE, BratatoApplication.appContext.getResources().getIntArray(R.array.filter_job_child_ids), R.string.category_filter_job),
    BUY(AdType.TO_BUY, null, R.string.category_filter_buy),
    RENT(AdType.TO_RENT, null, R.string.category_filter_rent);

    private final AdType adType;
    private final int[] childIds;
    /**
     * Not final because setFilterId can replace the ordinal-based default.
     */
    private int filterId;
    private final int labelResId;

    private CategoryFilter(AdType adType, int[] childIds, int labelResId) {
        // Ordinal 0 (SELL) gives -1 and ordinal 4 (RENT) gives -5, so default ids are below zero
        // and distinct per constant.
        this.filterId = -ordinal() - 1;
        this.adType = adType;
        this.childIds = childIds;
        this.labelResId = labelResId;
    }

    /**
     * Returns null when no filter currently has this id, for example any ordinary category id.
     */
    static AdType findAdType(int filterId) {
        for (CategoryFilter categoryFilter : values()) {
            if (categoryFilter.getFilterId() == filterId) {
                return categoryFilter.getAdType();
            }
        }
        return null;
    }

    /**
     * SELL and JOB share FOR_SALE, so by default FOR_SALE yields [-1, -3] in declaration order.
     */
    static List<Integer> idsForAdType(AdType adType) {
        List<Integer> filterIds = new ArrayList<Integer>();
        for (CategoryFilter categoryFilter : values()) {
            if (categoryFilter.getAdType() == adType) {
                filterIds.add(categoryFilter.getFilterId());
            }
        }
        return filterIds;
    }

    /**
     * Matches only JOB's current id; once setFilterId replaces it, the old -3 no longer counts.
     */
    static boolean isJobFilterId(int filterId) {
        for (CategoryFilter categoryFilter : values()) {
            if (categoryFilter.getFilterId() == filterId && categoryFilter == JOB) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only filters with a non-null child list are searched, which among the shown constants is JOB
     * alone.
     */
    static boolean containsChildId(int categoryId) {
        for (CategoryFilter categoryFilter : values()) {
            if (categoryFilter.hasChildIds() && org.apache.commons.lang3.ArrayUtils.contains(categoryFilter.getChildIds(), categoryId)) {
                return true;
            }
        }
        return false;
    }

    AdType getAdType() {
        return this.adType;
    }

    int getFilterId() {
        return this.filterId;
    }

    /* package */ int[] getChildIds() {
        return this.childIds;
    }

    /* package */ int getLabelResId() {
        return this.labelResId;
    }

    /**
     * The registry uses this to choose between a separate grouping node (several ids) and reusing
     * the single child category as the filter node.
     */
    boolean hasMultipleChildren() {
        return this.childIds != null && this.childIds.length > 1;
    }

    boolean hasChildIds() {
        return this.childIds != null;
    }

    void setFilterId(int filterId) {
        this.filterId = filterId;
    }
}
