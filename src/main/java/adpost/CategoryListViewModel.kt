/*
 * Filters the children of one registry category for display: setCategoryId picks the parent, and
 * each read of subcategories rebuilds the list from CategoryRegistry, so it always reflects the
 * registry's current state.
 */
package adpost

import app.category.CategoryNode
import app.category.CategoryRegistry
import se.bratato.api.models.AdType

class CategoryListViewModel : BaseViewModel() {

    /**
     * Stays 0 until setCategoryId is called, so a read before then looks up id 0.
     */
    private var categoryId: Int = 0
    private var adType: AdType = AdType.FOR_SALE

    val subcategories: List<CategoryNode>
        get() {
            val subcategoryList = ArrayList<CategoryNode>()
            val parentCategory = CategoryRegistry.INSTANCE.getCategory(categoryId)
            // A missing or deactivated parent, or one with null children, yields an empty list
            // rather than null.
            if (parentCategory != null && !parentCategory.isDeactivated) {

                if (parentCategory.children != null) {
                    for (categoryNode in parentCategory.children) {

                        if (!categoryNode.isDeactivated) {
                            if (categoryNode.containsAdType(adType)) {
                                subcategoryList.add(categoryNode)
                            }
                        }
                    }
                }
            }

            return subcategoryList
        }

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }
}
