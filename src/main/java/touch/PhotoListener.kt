package touch

import androidx.recyclerview.widget.RecyclerView

/**
 * Clicks, deletes and drag starts on the photos of an image upload grid.
 */
interface PhotoListener {

    fun onPhotoClicked(position: Int)

    fun onPhotoDeleted(position: Int)

    /**
     * The holder may be null; it is the row whose drag should start.
     */
    fun onStartDrag(holder: RecyclerView.ViewHolder?)
}
