/*
 * Holds an ad type, a category id and a page index that callers set. From these it derives an icon
 * resource, the ad type's key, and the active direct child categories that contain the chosen ad
 * type.
 */
package adpost

import com.bikroy.R

import app.category.CategoryNode
import app.category.CategoryRegistry

import se.bratato.api.models.AdType

class AdTypeFilterViewModel : BaseViewModel() {

    private var adType: AdType = AdType.FOR_SALE
    private var categoryId: Int = 0
    private var pageIndex = 0

    fun setAdType(adType: AdType) {
        this.adType = adType
    }

    fun setCategoryId(id: Int) {
        categoryId = id
    }

    fun setPageIndex(index: Int) {
        pageIndex = index
    }

    fun getAdTypeKey(): String {
        return adType.key
    }

    fun getAdTypeIcon(): Int {
        // Only FOR_RENT gets the rent icon; every other ad type falls back to the sale icon.
        return if (adType == AdType.FOR_RENT) R.drawable.icon_home_for_rent else R.drawable.icon_home_for_sale
    }

    /**
     * Returns an empty list when the category is missing, deactivated or has no child list.
     * Grandchildren are never included.
     */
    fun getFilteredCategories(): List<CategoryNode> {
        val filtered = mutableListOf<CategoryNode>()
        val category = CategoryRegistry.INSTANCE.getCategoryById(categoryId)
        if (category != null && !category.isDeactivated()) {
            val children = category.getChildren()
            if (children != null) {
                for (child in children) {
                    if (child.isDeactivated()) continue
                    if (child.containsAdType(adType)) {
                        filtered.add(child)
                    }
                }
            }
        }
        return filtered
    }
}
