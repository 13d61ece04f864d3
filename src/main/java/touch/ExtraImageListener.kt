package touch

/**
 * Moves and swipe-deletes reported by [ExtraImageDragCallback].
 */
interface ExtraImageListener {

    fun onExtraImageDeleted(position: Int)

    /**
     * Positions are adapter positions; return true only when the item was moved.
     */
    fun onPhotoMoved(from: Int, to: Int): Boolean
}
