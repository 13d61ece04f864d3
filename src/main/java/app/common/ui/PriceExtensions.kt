package app.common.ui

/** The digits of the text, without separators or other characters ("" for null). */
fun String?.digitsOnly(): String = AdTextUtils.digitsOnly(this)

/** The price as plain digits without grouping separators. */
fun String.normalizePrice(): String = AdTextUtils.normalizePrice(this)
