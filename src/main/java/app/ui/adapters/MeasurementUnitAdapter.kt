/*
 * Lists the units of a measurement field as popup rows and reports the tapped unit to an
 * OnUnitClickListener. The unit list is fixed at construction, and nothing in the adapter replaces
 * it. Each row only shows the unit's label text.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPopupViewBinding
import se.bratato.api.models.response.AdFormFieldMeasurement
import se.bratato.widget.BetterTextView

class MeasurementUnitAdapter(
        values: List<AdFormFieldMeasurement.Unit>,
        itemListener: OnUnitClickListener,
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnUnitClickListener {
        fun onUnitClick(unit: AdFormFieldMeasurement.Unit)
    }

    private val units: List<AdFormFieldMeasurement.Unit> = values
    private val itemListener: OnUnitClickListener = itemListener
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): UnitViewHolder {
        val binding = ListItemPopupViewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        return UnitViewHolder(binding)
    }

    class UnitViewHolder(
        itemBinding: ListItemPopupViewBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Assigned in init from the inflated popup row binding.
         */
        val label: BetterTextView

        init {
            label = itemBinding.popupListItem
        }
    }

    override fun getItemCount(): Int {
        return units.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindUnit(holder as UnitViewHolder, position)
    }

    fun bindUnit(holder: UnitViewHolder, position: Int) {
        val unit = units[position]
        holder.label.text = unit.label
        // The callback captures the Unit object itself rather than its position, so the listener
        // gets the unit that was shown even if rows change later.
        holder.label.setOnClickListener { v ->
            itemListener.onUnitClick(unit)
        }
    }

}
