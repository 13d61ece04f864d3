/*
 * Turns the category tree in the shared registry into expandable rows, each wrapping a category
 * together with its active children as child rows. The three builders differ in where they start
 * and in filtering. They start either from the children of the registry's back category or from
 * one category looked up by id, and one of them also filters both levels by ad type. Nothing is
 * cached, so each call reads the registry afresh.
 */
package adpost

import app.category.CategoryRegistry

import se.bratato.api.models.AdType
import se.bratato.mvvm.model.ExpandableCategoryRow

class CategoryViewModel : BaseViewModel() {

    fun getCategoryRows(): List<ExpandableCategoryRow> {
        val rows = mutableListOf<ExpandableCategoryRow>()
        val backCategory = CategoryRegistry.INSTANCE.backCategory
        if (backCategory != null) {
            for (parent in backCategory.getChildren()) {
                if (parent.isDeactivated()) continue
                // A parent with no child list gets null rather than an empty list, while a parent
                // whose children are all deactivated gets an empty list.
                val children = parent.getChildren()?.let { parentChildren ->
                    val childRows = mutableListOf<ExpandableCategoryRow>()
                    for (child in parentChildren) {
                        if (child.isDeactivated()) continue
                        childRows.add(ExpandableCategoryRow(child))
                    }
                    childRows
                }
                rows.add(ExpandableCategoryRow(parent, children, true))
            }
        }
        return rows
    }

    fun getSubcategoryRows(categoryId: Int): List<ExpandableCategoryRow> {
        val rows = mutableListOf<ExpandableCategoryRow>()
        // The result has at most one row: the looked-up category itself, holding its active
        // children. There is no row if that category is missing or deactivated.
        val category = CategoryRegistry.INSTANCE.getCategoryById(categoryId)
        if (category != null && !category.isDeactivated()) {
            val children = category.getChildren()?.let { childList ->
                val childRows = mutableListOf<ExpandableCategoryRow>()
                for (child in childList) {
                    if (child.isDeactivated()) continue
                    childRows.add(ExpandableCategoryRow(child))
                }
                childRows
            }
            rows.add(ExpandableCategoryRow(category, children, true))
        }
        return rows
    }

    fun getRowsForAdType(adType: AdType): List<ExpandableCategoryRow> {
        val rows = mutableListOf<ExpandableCategoryRow>()
        val backCategory = CategoryRegistry.INSTANCE.backCategory
        if (backCategory != null) {
            for (parent in backCategory.getChildren()) {
                // The parent must itself contain the ad type, so a matching child under a
                // non-matching parent is never shown.
                if (parent.isDeactivated() || !parent.containsAdType(adType)) continue
                val children = parent.getChildren()?.let { parentChildren ->
                    val childRows = mutableListOf<ExpandableCategoryRow>()
                    for (child in parentChildren) {
                        if (child.isDeactivated() || !child.containsAdType(adType)) continue
                        childRows.add(ExpandableCategoryRow(child))
                    }
                    childRows
                }
                rows.add(ExpandableCategoryRow(parent, children, true))
            }
        }
        return rows
    }
}
