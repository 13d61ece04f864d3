/*
 * Renders the values of a multi-choice form field as checkbox rows, ticking those whose key is in
 * selectedKeys. A checkbox tap reports the opposite of the state seen at bind time to the
 * ValueListener and asks for that row to be rebound.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiSelectionFieldBinding
import se.bratato.api.models.response.AdFormFieldMulti

class MultiSelectAdapter(
    values: List<AdFormFieldMulti.Value>,
    selectedKeys: Set<String>,
    private val itemListener: ValueListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val values: List<AdFormFieldMulti.Value> = values
    private val selectedKeys: Set<String> = selectedKeys

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewHolder {
        val itemBinding = MultiSelectionFieldBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MultiViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as MultiViewHolder, position)
    }

    fun bindHolder(holder: MultiViewHolder, position: Int) {
        val value = values[position]

        holder.label.text = value.label
        // Captured when the row binds, so a later tap reports the inverse of this value instead of
        // reading the checkbox.
        val selected = selectedKeys.contains(value.key)
        holder.checkbox.isChecked = selected
        holder.checkbox.setOnClickListener { view ->
            onValueClick(this, selected, value, position, view) }
    }

    private fun onValueClick(
        adapter: MultiSelectAdapter,
        selected: Boolean,
        value: AdFormFieldMulti.Value,
        position: Int,
        view: View
    ) {
        adapter.itemListener.onValueToggled(!selected, value)
        // The rebind reads the checked state again from selectedKeys, so what the row shows
        // afterwards follows that set rather than the tap itself.
        adapter.notifyItemChanged(position)
    }

    class MultiViewHolder(itemBinding: MultiSelectionFieldBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val label = itemBinding.multiLabel
        val checkbox = itemBinding.multiCheckbox
    }

    interface ValueListener {
        fun onValueToggled(selected: Boolean, value: AdFormFieldMulti.Value)
    }
}
