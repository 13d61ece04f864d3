/*
 * Holds an immutable set of options for choosing a category: the category id, ad type, filter data
 * and three flags. Equality and hashing cover all six fields, so two instances built from the same
 * inputs compare equal and can serve as map keys. The hideRoot and leafRequired flags are stored
 * as nullable Boolean values, and their accessors read null as false.
 */
package se.bratato.extras;

import se.bratato.api.models.AdType;

public class CategoryExtras {

    private final Integer mCategory;
    private final AdType mAdType;
    private final String mFilterData;
    private final Boolean mMemberFilter;
    private final Boolean mHideRoot;
    private final Boolean mLeafRequired;

    /**
     * This four-argument form leaves hideRoot and leafRequired null, which hideRoot() and
     * isLeafRequired() later read as false. The primitive memberFilter is boxed into the Boolean
     * field.
     */
    public CategoryExtras(Integer category, AdType adType, String filterData, boolean memberFilter) {
        this(category, adType, filterData, memberFilter, null, null);
    }

    public CategoryExtras(Integer category, AdType adType, String filterData, Boolean memberFilter, Boolean hideRoot, Boolean leafRequired) {
        mCategory = category;
        mAdType = adType;
        mFilterData = filterData;
        mMemberFilter = memberFilter;
        mHideRoot = hideRoot;
        mLeafRequired = leafRequired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryExtras)) return false;
        CategoryExtras extras = (CategoryExtras) o;
        if (mMemberFilter != extras.mMemberFilter) return false;
        // Each nullable field is compared null-safely: two nulls match, but a null against a value
        // does not.
        if (mCategory != null ? !mCategory.equals(extras.mCategory) : extras.mCategory != null)
            return false;
        if (mAdType != extras.mAdType) return false;
        if (mFilterData != null ? !mFilterData.equals(extras.mFilterData) : extras.mFilterData != null)
            return false;
        if (mHideRoot != null ? !mHideRoot.equals(extras.mHideRoot) : extras.mHideRoot != null) {
            return false;
        }
        return mLeafRequired != null ? mLeafRequired.equals(extras.mLeafRequired) : extras.mLeafRequired == null;
    }

    public AdType getAdType() {
        return mAdType;
    }

    public Integer getCategory() {
        return mCategory;
    }

    public String getFilterData() {
        return mFilterData;
    }

    public boolean hasAdType() {
        return mAdType != null;
    }

    public boolean hasCategory() {
        return mCategory != null;
    }

    public boolean hasFilterData() {
        return getFilterData() != null;
    }

    @Override
    public int hashCode() {
        // This is the standard 31-multiplier hash over the same six fields that equals compares,
        // so equal objects give equal hashes. A null field contributes 0.
        int result = mCategory != null ? mCategory.hashCode() : 0;
        result = 31 * result + (mAdType != null ? mAdType.hashCode() : 0);
        result = 31 * result + (mFilterData != null ? mFilterData.hashCode() : 0);
        result = 31 * result + (mMemberFilter ? 1 : 0);
        result = 31 * result + (mHideRoot != null ? mHideRoot.hashCode() : 0);
        result = 31 * result + (mLeafRequired != null ? mLeafRequired.hashCode() : 0);
        return result;
    }

    public Boolean hideRoot() {
        // Null counts as false, so an instance made with the four-argument constructor returns
        // false here.
        return mHideRoot != null && mHideRoot;
    }

    public Boolean isLeafRequired() {
        return mLeafRequired != null && mLeafRequired;
    }

    public Boolean isMemberFilter() {
        return mMemberFilter;
    }
}
