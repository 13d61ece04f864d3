package app.common.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import account.FeatureFlags
import androidx.annotation.StringRes
import com.bikroy.R
import resources.StringResources
import se.bratato.api.models.response.AreaGuideGreatPoint

object PropertyGuideText {

    /**
     * Formats a unit count string with the number portion bolded.
     * The full text is built from the total units string resource and the unit count is made bold.
     *
     * @param unitCount The formatted unit count number (e.g. "352").
     * @return A [SpannableString] with the unit count bolded.
     */
    @JvmStatic
    fun formatUnitCount(unitCount: String): SpannableString {
        val full = StringResources.format(R.string.total_units, "unit_count", unitCount)
        // unitCount must appear in the formatted text, and only its first occurrence is bolded. If
        // it is absent, start is -1.
        val start = full.indexOf(unitCount)
        val spannable = SpannableString(full)
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + unitCount.length, 0)
        return spannable
    }

    /**
     * Extracts the first two point titles from area guide great points.
     * @param greatPoints The list of [AreaGuideGreatPoint] objects.
     * @return A [Pair] containing the extracted titles.
     */
    @JvmStatic
    fun extractPointTitles(greatPoints: List<AreaGuideGreatPoint>): Pair<String, String> {
        // Titles are read in order across all groups as one flat list. Example: groups [[A], [B,
        // C]] give (A, B). Missing titles stay "".
        var title1 = ""
        var title2 = ""
        var index = 0
        run {
            var greatPointIndex = 0
            while (greatPointIndex < greatPoints.size) {
                var pointIndex = 0
                while (pointIndex < greatPoints[greatPointIndex].points.size) {
                    when (index) {
                        0 -> title1 = greatPoints[greatPointIndex].points[pointIndex].title
                        1 -> title2 = greatPoints[greatPointIndex].points[pointIndex].title
                    }
                    // This break leaves only the inner loop. Once index passes 1, the outer loop
                    // keeps running but assigns nothing more.
                    if (++index > 1) break
                    pointIndex++
                }
                greatPointIndex++
            }
        }
        return Pair(title1, title2)
    }

    // -- Slug -> Property Guide CMS URL

    @JvmStatic
    fun cmsAreaGuideUrl(locationL2Slug: String?): String {
        val base = StringResources.getString(R.string.pg_cms_base_url)
        // Only the language code is sent, e.g. "bn" for bn_BD.
        val locale = FeatureFlags.locale.language
        // The slug is inserted without URL encoding, and a null slug becomes the text "null". The
        // escaped \$ produces a literal dollar sign.
        return "${base}area-guides?locale=$locale&populate[featuredImage][populate][image]=true&populate[greatPoint][populate][points]=*&filters[\$or][1][locationL2][slug][\$eq]=$locationL2Slug"
    }

    @JvmStatic
    fun cmsNewProjectUrl(newProjectSlug: String): String {
        val base = StringResources.getString(R.string.pg_cms_base_url)
        val locale = FeatureFlags.locale.language
        return "${base}new-projects?locale=$locale&populate[locationL2]=*&populate[featuredImage][populate][image]=true&populate[developer][populate][logo][populate][image]=true&populate[totalUnits][populate]=true&filters[slug][\$eq]=$newProjectSlug"
    }

    // -- Slug -> Property Guide URL

    @JvmStatic
    fun propertyGuideAreaUrl(locationL2Slug: String): String {
        val base = StringResources.getString(R.string.property_guides_url)
        val locale = FeatureFlags.locale.language
        // A "/" is added after this base, whereas the CMS base above is joined with no separator.
        return "$base/$locale/area-guide/$locationL2Slug"
    }

    @JvmStatic
    fun propertyGuideNewProjectUrl(newProjectSlug: String): String {
        val base = StringResources.getString(R.string.property_guides_url)
        val locale = FeatureFlags.locale.language
        return "$base/$locale/new-projects/$newProjectSlug"
    }

    // -- Helpers

    /**
     * Builds a Spannable from [fullText] in which the {pg_logo}
     * placeholder is shown as the property guide icon.
     */
    @JvmStatic
    fun buildIconText(context: Context, @StringRes fullText: Int): Spannable {
        val textString = context.getString(fullText)
        val editable = SpannableStringBuilder(textString)
        val start = textString.indexOf("{pg_logo}")
        val imageSpan = DrawableImageSpan(
            context,
            R.drawable.icon_property_guide_small
        )
        // 9 is the length of "{pg_logo}". The string must contain the placeholder, or start is -1.
        editable.setSpan(imageSpan, start, start + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return editable
    }

}
