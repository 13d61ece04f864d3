/*
 * Converts a dp value to whole pixels using the given resources' display metrics, dropping any
 * fractional part.
 */
package app.binding

import android.content.res.Resources
import android.util.TypedValue

fun dpToPixels(dp: Float, resources: Resources): Int {
    return applyDimensionPx(TypedValue.COMPLEX_UNIT_DIP, dp, resources)
}

private fun applyDimensionPx(
    unit: Int, dimension: Float, resources: Resources
): Int {
    return TypedValue.applyDimension(unit, dimension, resources.displayMetrics).toInt()
}
