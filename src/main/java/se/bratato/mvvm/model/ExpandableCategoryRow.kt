/*
 * Recursive category row where child rows nest through childes, and isExpanded is the only mutable
 * field.
 */
package se.bratato.mvvm.model

import app.category.CategoryNode

data class ExpandableCategoryRow(val category: CategoryNode,
                                 val childes: List<ExpandableCategoryRow>? = null,
                                 val isParent: Boolean = false,
                                 var isExpanded: Boolean = false)
