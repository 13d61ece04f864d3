package touch

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the photos of an upload list be dragged to a new place; the drag is started by the adapter
 * (long click -> [PhotoListener.onStartDrag]). In a linear list a photo can also be swiped away.
 */
class ExtraImageDragCallback(private val listener: ExtraImageListener) : ItemTouchHelper.Callback() {

    /**
     * Off so a long press does not start a second drag alongside the one the adapter starts.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = true

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // In a grid a photo moves in any direction and cannot be swiped (swipe flags 0). In a list
        // it moves up or down and swipes either way, with START and END following the layout
        // direction.
        return if (recyclerView.layoutManager is GridLayoutManager) {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            makeMovementFlags(dragFlags, 0)
        } else {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
            makeMovementFlags(dragFlags, swipeFlags)
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Either position can be RecyclerView.NO_POSITION (-1) during a layout change. The
        // listener's result tells ItemTouchHelper whether the move happened.
        return listener.onPhotoMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The swiped row stays gone only if the listener removes the item from the adapter.
        listener.onExtraImageDeleted(viewHolder.bindingAdapterPosition)
    }
}
