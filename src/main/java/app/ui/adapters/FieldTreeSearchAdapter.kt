/*
 * Shows the values of a tree form field as plain text rows that can be narrowed by a text filter.
 * values holds the full source and filteredValues holds what is shown. updateValues resets both
 * lists, and getFilter's Filter matches labels and swaps filteredValues when it publishes. The row
 * whose key equals searchKey is drawn bold in green, and a click hands the row's value to the
 * listener.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.ThemeUtils
import com.bikroy.R
import se.bratato.api.models.response.AdFormFieldTree

class FieldTreeSearchAdapter(
    private var values: List<AdFormFieldTree.Value>,
    private val itemListener: OnValueSelectedListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private val filteredValues: MutableList<AdFormFieldTree.Value> = mutableListOf()
    private var searchKey: String = ""
    /**
     * Set in onCreateViewHolder, which runs before any onBindViewHolder, and then used to resolve
     * theme colours while binding.
     */
    private lateinit var mContext: Context

    init {
        filteredValues.addAll(values)
    }

    /**
     * Replacing the rows also drops any filter result, so every new value is shown until the
     * filter runs again.
     */
    fun updateValues(rows: List<AdFormFieldTree.Value>) {
        this.values = rows
        filteredValues.clear()
        filteredValues.addAll(rows)
        notifyDataSetChanged()
    }

    /**
     * Only stores the key; rows pick up the highlight the next time they are bound, for example
     * after updateValues or a filter pass.
     */
    fun setSearchKey(key: String) {
        this.searchKey = key
    }

    override fun getFilter(): Filter = object : Filter() {

        private val results = FilterResults()

        // Android's Filter runs this off the main thread and hands the result to publishResults on
        // the main thread.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filtered = mutableListOf<AdFormFieldTree.Value>()
            // Reads the current list reference once, so the loop walks a single list even if
            // updateValues swaps values meanwhile.
            val source = values
            if (constraint.isNullOrBlank()) {
                filtered.addAll(source)
            } else {
                for (c in source) {
                    // Rows with a null label never match a non-blank constraint; matching is a
                    // case-insensitive substring, so "sam" matches "Samsung".
                    if (c.label != null && c.label!!.contains(constraint, ignoreCase = true)) {
                        filtered.add(c)
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filtered
            filterResults.count = filtered.size
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            @Suppress("UNCHECKED_CAST")
            val filtered = results?.values as? List<AdFormFieldTree.Value>
            // When the result is missing or not a list, the shown rows stay as they were, but the
            // adapter is still told to redraw.
            if (filtered != null) {
                filteredValues.clear()
                filteredValues.addAll(filtered)
            }
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return filteredValues.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = filteredValues[position]
        // Every holder comes from onCreateViewHolder, so the cast to ValueViewHolder holds.
        val valueHolder = holder as ValueViewHolder
        valueHolder.textView.text = item.label
        valueHolder.textView.setOnClickListener {
            itemListener.onValueSelected(item)
        }

        // The typeface and colour are set in both branches so a recycled row never keeps the
        // highlight of an earlier key.
        if (item.key.equals(searchKey)) {
            valueHolder.textView.setTypeface(null, Typeface.BOLD)
            valueHolder.textView.setTextColor(ThemeUtils.resolveThemeAttr(mContext, R.attr.primary_green))
        } else {
            valueHolder.textView.setTypeface(null, Typeface.NORMAL)
            valueHolder.textView.setTextColor(ThemeUtils.resolveThemeAttr(mContext, R.attr.primary_dark))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return ValueViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.list_item_tree_field, parent, false)
        )
    }

    interface OnValueSelectedListener {
        fun onValueSelected(value: AdFormFieldTree.Value)
    }

    class ValueViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root of list_item_tree_field must itself be a TextView, or this cast throws when the
         * holder is created.
         */
        val textView = itemView as TextView
    }

}
