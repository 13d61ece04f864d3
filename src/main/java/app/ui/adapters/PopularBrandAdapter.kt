/*
 * Shows a row of brand icons and reports the tapped brand to the listener. Each brand uses a
 * bundled drawable when iconForBrand knows its key; otherwise Glide loads the image from baseUrl
 * followed by the key. updateItems swaps both the rows and the base URL before redrawing.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bikroy.R
import com.bumptech.glide.Glide
import se.bratato.api.models.response.AdFormFieldTree

/**
 * The values list passed in is kept and changed in place by updateItems, so the caller's list
 * changes with it.
 */
class PopularBrandAdapter(
        private var values: MutableList<AdFormFieldTree.Value>,
        private val itemListener: OnBrandClickListener,
        private val context: Context,
        private var baseUrl: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedKey: String = ""

    interface OnBrandClickListener {
        fun onBrandClick(brand: AdFormFieldTree.Value)
    }

    class BrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.popular_icon)
    }

    /**
     * The base URL is replaced first, so the redraw loads remote icons from the new location.
     */
    fun updateItems(rows: List<AdFormFieldTree.Value>, baseUrl: String) {
        this.baseUrl = baseUrl
        // Clears and refills the list given to the constructor rather than replacing it.
        this.values.clear()
        this.values.addAll(rows)
        notifyDataSetChanged()
    }

    fun setSelectedKey(key: String) {
        selectedKey = key
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_parent_popular_tree_field, parent, false)
        return BrandViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = values[position]
        // Every holder comes from onCreateViewHolder, so the cast to BrandViewHolder holds.
        val brandHolder = holder as BrandViewHolder

        // Brands without a bundled icon load theirs from the base URL
        if (iconForBrand(item.key) == 0) {
            // The URL is plain concatenation with no separator added, so a key "lenovo" becomes
            // baseUrl + "lenovo".
            Glide.with(context).load(baseUrl + item.key).into(brandHolder.icon)
        } else {
            brandHolder.icon.setImageResource(iconForBrand(item.key))
        }

        brandHolder.icon.setOnClickListener {
            itemListener.onBrandClick(item)
        }
    }

    override fun getItemCount(): Int = values.size

    /**
     * Returns a drawable resource id for known brand keys and 0 for any other key, which the bind
     * step reads as "load remotely".
     */
    private fun iconForBrand(key: String) = when (key) {
        "samsung" -> R.drawable.icon_samsung
        "apple" -> R.drawable.icon_apple
        "symphony" -> R.drawable.icon_symphony
        "hero" -> R.drawable.icon_hero
        "bajaj" -> R.drawable.icon_bajaj
        "tvs" -> R.drawable.icon_tvs
        "yamaha" -> R.drawable.icon_yamaha
        "xiaomi" -> R.drawable.icon_xiaomi
        "oppo" -> R.drawable.icon_oppo
        "nokia" -> R.drawable.icon_nokia
        "huawei" -> R.drawable.icon_huawei
        else -> 0
    }
}
