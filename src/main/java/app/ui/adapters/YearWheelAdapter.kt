/*
 * Supplies year labels to a wheel view. Any wheel index is mapped onto the years list through
 * clampIndex, and a year string maps back to its position.
 */
package app.ui.adapters

import se.bratato.mvvm.view.custom.wheelview.WheelAdapter
import se.bratato.mvvm.view.custom.wheelview.clamp

class YearWheelAdapter(
    private val years: List<Int>,
) : WheelAdapter() {

    private val minIndex: Int
        get() = 0

    private val maxIndex: Int
        get() = itemCount - 1

    // Wraps an index lying outside the range by one turn, then clamps it into the range
    private fun clampIndex(index: Int): Int {
        var wrapped = index
        val min = minIndex
        if (wrapped < min || wrapped > maxIndex) {
            wrapped = if (wrapped <= maxIndex) {
                wrapped + itemCount
            } else if (wrapped >= minIndex) {
                wrapped - itemCount
            } else {
                0
            }
        }
        // With 5 years: -1 wraps to 4, 6 wraps to 1, -7 becomes -2 and then 0, and 12 becomes 7
        // and then 4.
        val nonNegative = if (wrapped >= 0) wrapped else 0
        return if (nonNegative > maxIndex) maxIndex else nonNegative
    }

    override fun indexOfItem(vale: String): Int {
        // vale must parse as an Int, or toInt throws; a year not in the list gives -1 before
        // clamp.
        return years.indexOf(vale.toInt()).clamp(minIndex, maxIndex)
    }

    override fun getCurrentText(): String = "2022"

    override fun getTextAt(unwrappedIndex: Int): String = years[clampIndex(unwrappedIndex)].toString()

    override fun getItemCount(): Int = years.size
}
