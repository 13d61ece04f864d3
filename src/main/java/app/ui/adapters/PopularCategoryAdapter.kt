/*
 * Shows categories with a name and icon each and reports a tapped row to the
 * CategoryClickListener. A category with a type takes its icon from that type; without one, a few
 * slugs map to bundled drawables and any other is fetched with Glide from baseUrl plus the
 * category id.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.category.CategoryNode
import app.ui.binding.PopularCategoryItemBinding
import com.bikroy.R
import com.bumptech.glide.Glide
import app.imageloading.ImageRequestOptions

class PopularCategoryAdapter(
    private val categories: List<CategoryNode>,
    private val mItemClickListener: CategoryClickListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Prefix for remote icon URLs, null until setBaseUrl is called.
     */
    private var baseUrl: String? = null

    interface CategoryClickListener {
        fun onCategorySelected(category: CategoryNode)
    }

    private fun onCategoryClick(adapter: PopularCategoryAdapter, category: CategoryNode, view: View) {
        adapter.mItemClickListener.onCategorySelected(category)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularCategoryViewHolder {
        val itemBinding = PopularCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PopularCategoryViewHolder(itemBinding)
    }

    /**
     * The URL is built when a row binds, so only rows bound after this call use the new value.
     */
    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = categories[position]
        val categoryHolder = holder as PopularCategoryViewHolder

        categoryHolder.label.text = category.name
        // Example: a type-less category with slug "cars" gets icon_car, while one with slug
        // "books" and id 42 loads baseUrl + "/42", showing icon_new until the image arrives.
        if (category.type == null) {
            val iconResourceId = getIconForSlug(category.slug!!)
            if (iconResourceId != 0) {
                categoryHolder.icon.setImageResource(iconResourceId)
            } else {
                // No bundled icon for this slug, load it from the server
                Glide.with(categoryHolder.icon.context)
                    .applyDefaultRequestOptions(ImageRequestOptions().placeholder(R.drawable.icon_new))
                    .load(baseUrl + "/" + category.id)
                    .into(categoryHolder.icon)
            }
        } else {
            category.type?.let { type ->
                categoryHolder.icon.setImageResource(type.searchIconResourceId)
            }
        }
        // Unlike the other lists here, the whole item view takes the click, not just the label.
        categoryHolder.itemView.setOnClickListener { view -> onCategoryClick(this, category, view) }
    }

    /**
     * Returns 0 for any slug not listed, which onBindViewHolder reads as having no bundled icon.
     */
    private fun getIconForSlug(slug: String): Int {
        return when (slug) {
            "cars" -> R.drawable.icon_car
            "motorbikes-scooters" -> R.drawable.icon_motorbike
            "mobile-phones" -> R.drawable.icon_mobile
            else -> 0
        }
    }

    class PopularCategoryViewHolder(itemBinding: PopularCategoryItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val label: TextView = itemBinding.popularCategoryName
        val icon: ImageView = itemBinding.icon
    }
}
