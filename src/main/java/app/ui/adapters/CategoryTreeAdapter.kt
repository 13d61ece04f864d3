/*
 * Shows a two-level category tree as one flat RecyclerView list, where parent rows open to show
 * their child rows directly beneath them. Opening and closing edit the shared rows list in place:
 * expandCategory inserts a parent's childes right after it and collapseCategory deletes the
 * non-parent rows that follow it, each time finding the parent's current index by id and then
 * refreshing the whole list. onParentClick keeps at most one parent open by first collapsing the
 * one remembered in expandedParentId. Parents without children and all child rows go straight to
 * the listener as a category pick.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.hide
import app.binding.show
import app.category.CategoryNode
import app.common.ui.CategoryIcons
import app.common.ui.ThemeUtils
import app.ui.binding.CategoryChildBinding
import app.ui.binding.CategoryParentBinding
import com.bikroy.R
import se.bratato.mvvm.model.ExpandableCategoryRow

class CategoryTreeAdapter(
    private val context: Context,
    private val rows: MutableList<ExpandableCategoryRow>,
    private val listener: CategoryListener,
    private val singleExpand: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Id of the parent last toggled by a click, or NO_EXPANDED_PARENT before any; it keeps that id
     * even when the click closed the parent.
     */
    private var expandedParentId: Int? = NO_EXPANDED_PARENT

    interface CategoryListener {
        fun onCategoryClicked(category: CategoryNode)
        /**
         * Called with the parent's row index once its children are inserted; collapsing never
         * calls it.
         */
        fun onCategoryExpandToggled(position: Int)
    }

    /**
     * A parent with no children acts as a leaf and is reported as picked. Otherwise the previously
     * opened parent, if it is a different one, is collapsed first; that can shift rows, so expand
     * and collapse look the clicked row up again by id instead of using a stored position.
     * Collapsing a parent that is already closed removes nothing, because no child rows follow it.
     */
    private fun onParentClick(adapter: CategoryTreeAdapter, row: ExpandableCategoryRow, view: View) {
        val children = row.category.children
        if (children.isNullOrEmpty()) {
            adapter.listener.onCategoryClicked(row.category)
        } else {
            // Collapse the previously expanded parent when another parent is clicked
            if (adapter.expandedParentId != NO_EXPANDED_PARENT && adapter.expandedParentId != row.category.id) {
                adapter.collapseCategory(adapter.expandedParentId!!)
            }
            adapter.expandedParentId = row.category.id
            // This reads the clicked row's own flag, so a second click on the open parent closes
            // it.
            if (row.isExpanded) {
                adapter.collapseCategory(row.category.id!!)
            } else {
                adapter.expandCategory(row.category.id!!)
            }
        }
    }

    private fun onChildClick(adapter: CategoryTreeAdapter, row: ExpandableCategoryRow, view: View) {
        adapter.listener.onCategoryClicked(row.category)
    }

    /**
     * Example: rows [A, B, C] with B holding childes [b1, b2]; B is at pos 1, so the pre-increment
     * puts b1 at index 2 and b2 at index 3, giving [A, B, b1, b2, C]. A parent whose childes is
     * null is still marked expanded but gets no rows and no listener call.
     */
    private fun expandCategory(categoryId: Int) {
        val pos = findRowIndex(categoryId)
        val row = rows[pos]
        row.isExpanded = true
        val childes = row.childes
        if (childes != null) {
            // Insert the child rows directly below their parent
            var childPos = 0
            childes.forEach { childRow ->
                rows.add(pos + ++childPos, childRow)
            }
            notifyDataSetChanged()
            listener.onCategoryExpandToggled(pos)
        }
    }

    private fun collapseCategory(categoryId: Int) {
        val pos = findRowIndex(categoryId)
        rows[pos].isExpanded = false
        // removeAt shifts later rows down, so i stays put and each pass checks the next row; with
        // [A, B, b1, b2, C] and B at 1, i stays 2 while b1 and b2 go, and the loop stops at C, or
        // at the list end when B is last.
        var i = pos + 1
        // Remove the child rows up to the next parent row
        while (i != rows.size) {
            if (rows[i].isParent) {
                break
            } else {
                rows.removeAt(i)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Linear scan by category id; returns the first match, or -1 when no row has that id.
     */
    private fun findRowIndex(categoryId: Int): Int {
        var index = 0
        rows.forEach { row ->
            if (row.category.id == categoryId) {
                return index
            }
            index++
        }
        return -1
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * The same isParent flag picks the layout in onCreateViewHolder and the holder cast in
     * onBindViewHolder, which keeps the two in step.
     */
    override fun getItemViewType(position: Int): Int {
        return if (rows[position].isParent) {
            TYPE_PARENT
        } else {
            TYPE_CHILD
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]

        if (row.isParent) {
            val parentViewHolder = holder as ParentViewHolder
            // The top row gets no divider line above it.
            if (position == 0) {
                hide(parentViewHolder.divider)
            } else {
                show(parentViewHolder.divider)
            }
            parentViewHolder.label.text = row.category.name
            // Parent icons come from the category's type, while child icons are looked up by slug.
            parentViewHolder.icon.setImageResource(row.category.type!!.colorIconResourceId)

            // Open parents get an up arrow, a darker label and a tinted background, closed ones a
            // down arrow and plain colours; a parent without children shows no arrow in either
            // state.
            if (row.isExpanded) {
                if (!row.category.children.isNullOrEmpty()) {
                    parentViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.icon_arrow_up_light_grey,
                        0
                    )
                } else {
                    parentViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                parentViewHolder.label.setTextColor(
                    ThemeUtils.impl.resolveThemeAttr(
                        context,
                        R.attr.primary_dark
                    )
                )
                parentViewHolder.root.setBackgroundColor(
                    ThemeUtils.impl.resolveThemeAttr(
                        context,
                        R.attr.snow_slush
                    )
                )
            } else {
                if (!row.category.children.isNullOrEmpty()) {
                    parentViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.icon_arrow_down_light_grey,
                        0
                    )
                } else {
                    parentViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                parentViewHolder.label.setTextColor(
                    ThemeUtils.impl.resolveThemeAttr(
                        context,
                        R.attr.category_non_selected_text_color
                    )
                )
                parentViewHolder.root.setBackgroundColor(
                    ThemeUtils.impl.resolveThemeAttr(
                        context,
                        R.attr.pure_white
                    )
                )
            }
            // Set on every bind so the lambda holds the row this recycled holder now shows.
            parentViewHolder.root.setOnClickListener { view ->
                onParentClick(this, row, view) }
        } else {
            val childHolder = holder as ChildViewHolder
            childHolder.label.text = row.category.name
            childHolder.icon.setImageResource(CategoryIcons.drawableForCategory(row.category.slug))
            childHolder.root.setOnClickListener { view ->
                onChildClick(this, row, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_PARENT) {
            val binding = CategoryParentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ParentViewHolder(binding)
        } else {
            val binding = CategoryChildBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ChildViewHolder(binding)
        }
    }

    class ParentViewHolder(itemBinding: CategoryParentBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val label = itemBinding.categoryParentName
        val icon = itemBinding.categoryParentIcon
        val divider = itemBinding.dividerLine
        val root = itemBinding.categoryParentRoot
    }

    class ChildViewHolder(itemBinding: CategoryChildBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val label = itemBinding.categoryChildName
        val icon = itemBinding.categoryChildIcon
        val root = itemBinding.categoryChildRoot
    }

    companion object {
        private const val NO_EXPANDED_PARENT = -1
        /**
         * View type ids returned by getItemViewType and read back in onCreateViewHolder.
         */
        private const val TYPE_PARENT = 1
        private const val TYPE_CHILD = 2
    }
}
