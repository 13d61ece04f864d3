/*
 * Lists the given currencies as one text row each. Tapping a row passes that currency to the
 * CurrencySelectListener given at construction. The list is shown as it is passed in, and the
 * adapter keeps no selection state.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPopupViewBinding
import se.bratato.api.models.response.AdFromFieldMoneyRange

class CurrencyAdapter2(private val values: List<AdFromFieldMoneyRange.Currency>, private val itemListener: CurrencySelectListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CurrencySelectListener {
        fun onCurrencySelected(selectedValue: AdFromFieldMoneyRange.Currency)
    }

    private fun onCurrencyClick(currency: AdFromFieldMoneyRange.Currency, view: View) {
        itemListener.onCurrencySelected(currency)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {
        val itemBinding = ListItemPopupViewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false)
        return CurrencyViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return values.size
    }

    /**
     * The cast holds because onCreateViewHolder only makes CurrencyViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currency = values[position]
        (holder as CurrencyViewHolder).label.text = currency.label
        // The listener is set again on every bind, so a recycled row reports the currency it now
        // shows, not an earlier one.
        holder.label.setOnClickListener { view -> onCurrencyClick(currency, view) }
    }

    class CurrencyViewHolder(itemBinding: ListItemPopupViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val label = itemBinding.popupListItem
    }
}
