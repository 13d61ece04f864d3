/*
 * Shows the options of an enum form field as a selectable list that can be filtered by label. The
 * options passed in are copied into visibleOptions at construction, and applyFilter rebuilds that
 * list in the original order. Each bound row draws one of two layouts, depending on whether the
 * option has a tooltip, and gets a background for selected or unselected. A click reports the
 * option to the listener, then moves selectedKey and redraws the rows that changed.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.ThemeUtils
import app.ui.binding.FieldOptionBinding
import com.bikroy.R
import se.bratato.api.models.response.AdFormFieldEnum
import se.bratato.widget.BetterTextView

class FieldEnumAdapter(
    private val originalValues: List<AdFormFieldEnum.Value>,
    var selectedKey: String,
    private val itemListener: OnOptionClickListener
) : RecyclerView.Adapter<FieldEnumAdapter.OptionViewHolder>() {

    /**
     * The rows actually shown: a subset of originalValues in their original order, and always the
     * backing list for positions and getItemCount.
     */
    private val visibleOptions = mutableListOf<AdFormFieldEnum.Value>()
    /**
     * The last key applied by applyFilter; it is compared against the next key to skip needless
     * rebuilds.
     */
    private var filterKey: String = ""

    init {
        visibleOptions.addAll(originalValues)
    }

    class OptionViewHolder(
        itemBinding: FieldOptionBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        val root: ConstraintLayout = itemBinding.root
        val label: BetterTextView = itemBinding.label
        val tooltip: BetterTextView = itemBinding.toolTip
    }

    interface OnOptionClickListener {
        fun onOptionClick(value: AdFormFieldEnum.Value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val binding = FieldOptionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return OptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val optionGroup = visibleOptions[position]

        // Without a tooltip the label row is hidden, and the option's label goes into the tooltip
        // view in the dark colour with a type icon; with a tooltip both views are used and the
        // tooltip is greyed.
        if (optionGroup.tooltip.isNullOrEmpty()) {
            holder.label.visibility = View.GONE
            holder.tooltip.text = optionGroup.label
            holder.tooltip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    holder.tooltip.context,
                    R.attr.primary_dark
                )
            )
            // iconForKey returns 0 for unknown keys, which leaves the left drawable empty.
            holder.tooltip.setCompoundDrawablesWithIntrinsicBounds(
                iconForKey(optionGroup.key), 0, 0, 0
            )
        } else {
            holder.label.text = optionGroup.label
            // Visibility is set again because a recycled holder may still have the label GONE from
            // an earlier bind.
            holder.label.visibility = View.VISIBLE
            holder.tooltip.text = optionGroup.tooltip
            holder.tooltip.setTextColor(
                ThemeUtils.resolveThemeAttr(
                    holder.tooltip.context,
                    R.attr.property_grey
                )
            )
            // Clears any icon left on a recycled holder by an option that had no tooltip.
            holder.tooltip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        holder.root.setOnClickListener {
            itemListener.onOptionClick(optionGroup)
            // Looks the old selection up in visibleOptions, so a selected option that is filtered
            // out gives -1 and only the clicked row is refreshed.
            val previousIndex = visibleOptions.indexOfFirst { it.key == selectedKey }
            selectedKey = optionGroup.key
            // Skips the extra refresh when the same row is clicked again, because that row is
            // redrawn just below anyway.
            if (previousIndex != -1 && previousIndex != position) {
                notifyItemChanged(previousIndex)
            }
            notifyItemChanged(position)
        }

        // The match is exact and case-sensitive, so a selectedKey of "SUV-4x4" does not mark the
        // "suv-4x4" row.
        val background = if (optionGroup.key.equals(selectedKey)) {
            ContextCompat.getDrawable(
                    holder.root.context,
                    R.drawable.background_linnen_grey_radius_4dp
            )
        } else {
            ContextCompat.getDrawable(
                    holder.root.context,
                    R.drawable.background_snow_slush_border_primary_background_radius_4dp
            )
        }

        holder.root.background = background

    }

    override fun getItemCount(): Int = visibleOptions.size

    fun applyFilter(searchKey: String) {
        // Compares case-insensitively against the trimmed new key, so "Car " after "car" returns
        // early without filtering again.
        if (filterKey.equals(searchKey.trim(), true)) {
            return
        }

        filterKey = searchKey

        visibleOptions.clear()

        // A whitespace-only key is not empty, so it goes to the loop, where it trims to "". Every
        // label contains "", so all options stay visible.
        if (searchKey.isEmpty()) {
            visibleOptions.addAll(originalValues)
        } else {
            for (value in originalValues) {
                if (value.label.contains(searchKey.trim(), true)) {
                    visibleOptions.add(value)
                }
            }
        }


        // The whole list is rebuilt, so there are no per-item change positions to report.
        notifyDataSetChanged()
    }

    // Vehicle type icon for an option key, or 0 when there is none
    private fun iconForKey(key: String) = when (key) {
        "scooters" -> R.drawable.icon_motor_type_scooters
        "e_bikes" -> R.drawable.icon_motor_type_e_bikes
        "e-bikes" -> R.drawable.icon_motor_type_e_bikes
        "motorbikes" -> R.drawable.icon_motor_type_motorbikes
        "motorcycle" -> R.drawable.icon_motor_type_motorbikes
        "quadricycles" -> R.drawable.icon_motor_type_quadricycles
        "hatchback" -> R.drawable.ic_cartype_hatchback
        "estate" -> R.drawable.ic_cartype_estate
        "convertible" -> R.drawable.ic_cartype_convertible
        "mpv" -> R.drawable.ic_cartype_mpv
        "saloon" -> R.drawable.ic_cartype_saloon
        "coupe-sports" -> R.drawable.ic_cartype_coupe
        "suv-4x4" -> R.drawable.ic_cartype_suv
        else -> 0
    }

}
