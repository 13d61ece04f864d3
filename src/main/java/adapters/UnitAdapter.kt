/*
 * Shows the units of a money field as rows inflated from ListItemPopupViewBinding, and hands the
 * tapped unit to a UnitListener.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPopupViewBinding
import se.bratato.api.models.response.AdFormFieldMoney

class UnitAdapter(private val values: List<AdFormFieldMoney.Unit>, private val itemListener: UnitListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface UnitListener {
        fun onUnitSelected(selectedValue: AdFormFieldMoney.Unit)
    }

    /**
     * The clicked view is not used; only the unit reaches the listener.
     */
    private fun onUnitClick(unit: AdFormFieldMoney.Unit, view: View) {
        itemListener.onUnitSelected(unit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val itemBinding = ListItemPopupViewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false)
        return UnitViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder cast below holds because onCreateViewHolder only creates UnitViewHolder rows.
        val unit = values[position]
        (holder as UnitViewHolder).label.text = unit.label
        // The listener is set again on every bind, so a recycled row reports the unit at its
        // current position.
        holder.label.setOnClickListener { view -> onUnitClick(unit, view) }
    }

    class UnitViewHolder(itemBinding: ListItemPopupViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val label = itemBinding.popupListItem
    }
}
