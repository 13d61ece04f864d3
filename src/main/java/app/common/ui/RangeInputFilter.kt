package app.common.ui

import android.text.InputFilter
import android.text.Spanned

class RangeInputFilter(private var minValue: Int, private var maxValue: Int) : InputFilter {

    private fun isInRange(a: Int, b: Int, c: Int): Boolean {
        return if (b > a) c in a..b else c in b..a
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned,
                        dstart: Int, dend: Int): CharSequence? = try {
        if (isInRange(minValue, maxValue, Integer.parseInt(dest.toString() + source.toString())))
            null
        else
            ""
    } catch (nfe: NumberFormatException) {
        ""
    }

}
