/*
 * Accepts a keystroke only while the resulting text could still grow into an integer between the
 * two bounds, in either order; other edits are dropped.
 */
package app.common.ui

import android.text.InputFilter
import android.text.Spanned

class RangeInputFilter(private var minValue: Int, private var maxValue: Int) : InputFilter {

    private fun isInRange(a: Int, b: Int, c: Int): Boolean {
        return if (b > a) c in a..b else c in b..a
    }

    /**
     * Non-positive values must already be in range. A positive value is widened by appending
     * digits: with bounds 10..50, "3" reaches 30..39 and is kept, while "6" jumps from 6 to 60
     * past 50 and is refused.
     */
    private fun canReachRange(value: Int): Boolean {
        if (value <= 0) return isInRange(minValue, maxValue, value)
        val lo = minOf(minValue, maxValue).toLong()
        val hi = maxOf(minValue, maxValue).toLong()
        var v = value.toLong()
        var span = 1L
        while (v <= hi) {
            if (v + span - 1 >= lo) return true
            v *= 10
            span *= 10
        }
        return false
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned,
                        dstart: Int, dend: Int): CharSequence? = try {
        // Builds the text as it would be after the edit. Null keeps the edit and "" drops it, so
        // text that does not parse, including an empty field, is refused.
        if (canReachRange(Integer.parseInt(dest.subSequence(0, dstart).toString() +
                    source.subSequence(start, end).toString() +
                    dest.subSequence(dend, dest.length).toString())))
            null
        else
            ""
    } catch (nfe: NumberFormatException) {
        ""
    }

}
