package app.common.ui

import android.graphics.Rect
import android.view.View
import androidx.annotation.Dimension
import androidx.recyclerview.widget.RecyclerView

/**
 * PaddingItemDecoration
 *
 * An ItemDecoration allows the application to add a special drawing and layout offset to specific item views from the adapter's data set.
 * This can be useful for drawing dividers between items, highlights, visual grouping boundaries and more.
 * This class can be used with RecyclerView to make children of the first level of widgets padded appropriately.
 */
class PaddingItemDecoration(
    private val left: Int,
    private val right: Int = 0,
    private val top: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {
    /**
     * The default of -1 equals RecyclerView.NO_POSITION.
     */
    private var edgePosition = -1
    private var edgeRightPadding = 0

    fun setEdgePosition(position: Int) {
        edgePosition = position
    }

    fun setEdgeRightPadding(@Dimension padding: Int) {
        edgeRightPadding = padding
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition: Int = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as ones being removed, keep whatever offsets
        // outRect already has.
        if (childAdapterPosition >= 0) {
            outRect.left = left
            outRect.right = right
            outRect.top = top
            outRect.bottom = bottom
        }
        // Only the right offset of the edge item is replaced; its other sides keep the normal
        // values.
        if (childAdapterPosition == edgePosition) {
            outRect.right = edgeRightPadding
        }
    }
}
