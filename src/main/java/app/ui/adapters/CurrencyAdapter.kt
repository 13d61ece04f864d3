/*
 * Lists the currencies of a money form field as text rows and hands the tapped one to the
 * CurrencyListener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPopupViewBinding
import se.bratato.api.models.response.AdFormFieldMoney

class CurrencyAdapter(private val values: List<AdFormFieldMoney.Currency>, private val itemListener: CurrencyListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CurrencyListener {
        fun onCurrencySelected(currency: AdFormFieldMoney.Currency)
    }

    private fun onCurrencyClick(adapter: CurrencyAdapter, currency: AdFormFieldMoney.Currency, view: View) {
        adapter.itemListener.onCurrencySelected(currency)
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
     * onCreateViewHolder only ever builds CurrencyViewHolder, so this cast holds for every holder
     * the adapter made.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as CurrencyViewHolder, position)
    }

    /**
     * The click listener sits on the label, not the whole item, so only taps on the label report a
     * selection; it is set on each bind so it carries the currency now at this position.
     */
    fun bindHolder(holder: CurrencyViewHolder, position: Int) {
        val currency = values[position]

        holder.label.text = currency.label
        holder.label.setOnClickListener { view -> onCurrencyClick(this, currency, view) }
    }

    class CurrencyViewHolder(itemBinding: ListItemPopupViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val label = itemBinding.popupListItem
    }
}
