/*
 * Rewrites ASCII digits 0 to 9 as Bengali digit characters, but only when the locale's string form
 * is exactly bn_BD; any other locale, and every non-digit character, passes through unchanged.
 */
package app.common.ui

import java.util.Locale

class BengaliNumerals {

    companion object DigitConverter {

        private fun convertDigits(s: String): String {
            var result = s

            // The chained replacements cannot disturb each other, since each inserted character
            // lies outside the ASCII digits searched for later.
            result = result.replace("0", "০")
            result = result.replace("1", "১")
            result = result.replace("2", "২")
            result = result.replace("3", "৩")
            result = result.replace("4", "৪")
            result = result.replace("5", "৫")
            result = result.replace("6", "৬")
            result = result.replace("7", "৭")
            result = result.replace("8", "৮")
            result = result.replace("9", "৯")

            return result
        }

        @JvmStatic
        fun localize(local: Locale, text: String): String {
            return if (local.toString() == "bn_BD") {
                convertDigits(text)
            } else text
        }

    }

}
