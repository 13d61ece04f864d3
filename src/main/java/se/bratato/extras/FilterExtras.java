/*
 * Carries the state of a search filter as one immutable value. It holds the available and chosen
 * sort, the order and the layout, the seller and urgency flags, the category, location and ad
 * type, and the current filter data. It also holds a cached copy of the filters together with the
 * ad type they were cached for. Equality and hashing are delegated to Commons Lang builders over
 * all fourteen fields in the same order, which keeps equals and hashCode consistent. Most
 * accessors return the fields as stored, while the auth-dealer and urgent flags come back as
 * primitive booleans.
 */
package se.bratato.extras;

import androidx.annotation.Nullable;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.bratato.api.models.AdType;
import se.bratato.api.models.response.LayoutType;
import se.bratato.api.models.response.SortOption;
import se.bratato.api.models.response.SortOrder;

public class FilterExtras {
    private final List<SortOption> mSortOptions;
    private final SortOption mSortOption;
    private final SortOrder mOrder;
    private final LayoutType mLayoutType;
    private final Boolean mByPayingMember;
    private final Boolean mByAuthDealer;
    private final Integer mCategory;
    private final Integer mLocation;
    private final AdType mAdType;
    private final String mFilterData;
    /**
     * mCachedFilters and mCachedAdType are kept alongside the live mFilterData and mAdType and
     * take part in equality. Two instances that differ only in cached state are therefore unequal.
     */
    private final String mCachedFilters;
    private final AdType mCachedAdType;
    private final Boolean mUrgentAds;
    private final Boolean mBuyNow;

    /**
     * byAuthDealer and urgentAds arrive as primitives and are boxed, so those two fields are never
     * null. byPayingMember and buyNow may be null and keep that null, which gives them a
     * three-state value.
     */
    public FilterExtras(List<SortOption> sortOptions, SortOption sortOption, SortOrder order,
                        LayoutType layoutType, Boolean byPayingMember, boolean byAuthDealer,
                        Integer category, Integer location, AdType adType, String filterData,
                        String cachedFilters, AdType cachedAdType, boolean urgentAds, @Nullable Boolean buyNow) {
        mSortOptions = sortOptions;
        mSortOption = sortOption;
        mOrder = order;
        mLayoutType = layoutType;
        mByPayingMember = byPayingMember;
        mCategory = category;
        mLocation = location;
        mAdType = adType;
        mFilterData = filterData;
        mCachedFilters = cachedFilters;
        mCachedAdType = cachedAdType;
        mByAuthDealer = byAuthDealer;
        mUrgentAds = urgentAds;
        mBuyNow = buyNow;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FilterExtras)) return false;
        FilterExtras that = (FilterExtras) o;
        // EqualsBuilder compares each pair with equals when both are non-null and treats two nulls
        // as equal. mSortOptions is compared through List.equals, so the order of its elements
        // matters.
        return new EqualsBuilder()
                .append(mSortOptions, that.mSortOptions)
                .append(mSortOption, that.mSortOption)
                .append(mOrder, that.mOrder)
                .append(mLayoutType, that.mLayoutType)
                .append(mByPayingMember, that.mByPayingMember)
                .append(mByAuthDealer, that.mByAuthDealer)
                .append(mCategory, that.mCategory)
                .append(mLocation, that.mLocation)
                .append(mAdType, that.mAdType)
                .append(mFilterData, that.mFilterData)
                .append(mCachedFilters, that.mCachedFilters)
                .append(mCachedAdType, that.mCachedAdType)
                .append(mUrgentAds, that.mUrgentAds)
                .append(mBuyNow, that.mBuyNow)
                .isEquals();
    }

    public AdType getAdType() {
        return mAdType;
    }

    public AdType getCachedAdType() {
        return mCachedAdType;
    }

    public String getCachedFilters() {
        return mCachedFilters;
    }

    public Integer getCategory() {
        return mCategory;
    }

    public String getFilterData() {
        return mFilterData;
    }

    public LayoutType getLayoutType() {
        return mLayoutType;
    }

    public SortOrder getOrder() {
        return mOrder;
    }

    public SortOption getSortOption() {
        return mSortOption;
    }

    public List<SortOption> getSortOptions() {
        return mSortOptions;
    }

    public Integer getmLocation() {
        return mLocation;
    }

    public boolean hasAdType() {
        return mAdType != null;
    }

    public boolean hasCategory() {
        return mCategory != null;
    }

    public boolean hasSortOptions() {
        // Returns false for both a null list and an empty one, so a caller need not check for null
        // before looking at the size.
        return mSortOptions != null && mSortOptions.size() > 0;
    }

    @Override
    public int hashCode() {
        // 17 and 37 are the builder's seed and multiplier. Appending the same fields in the same
        // order as equals keeps the two methods consistent.
        return new HashCodeBuilder(17, 37).append(mSortOptions)
                .append(mSortOption)
                .append(mOrder)
                .append(mLayoutType)
                .append(mByPayingMember)
                .append(mByAuthDealer)
                .append(mCategory)
                .append(mLocation)
                .append(mAdType)
                .append(mFilterData)
                .append(mCachedFilters)
                .append(mCachedAdType)
                .append(mUrgentAds)
                .append(mBuyNow)
                .toHashCode();
    }

    /**
     * Returns the raw Boolean, which is null when the constructor received null, unlike the
     * primitive-returning isUrgentAds.
     */
    public Boolean isBuyNowAds() {
        return mBuyNow;
    }

    public boolean isByAuthDealer() {
        return mByAuthDealer != null && mByAuthDealer;
    }

    public Boolean isByPayingMember() {
        return mByPayingMember;
    }

    public boolean isUrgentAds() {
        return mUrgentAds != null && mUrgentAds;
    }

}
