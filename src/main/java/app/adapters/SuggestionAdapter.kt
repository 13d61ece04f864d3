/*
 * Shows search suggestions in a popup, listing category suggestions first and shop suggestions
 * after them in one list of mixed types. updateSuggestions reports the new row count to the height
 * listener, then rebinds all rows. bind picks the layout by each item's type and styles the text
 * against the current query. Taps pass the raw suggestion object, a ShopSuggestion or a
 * CategorySuggestion, to the DataChangeCallback.
 */
package app.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ShopPopupItemBinding
import callback.DataChangeCallback
import app.category.CategoryRegistry
import com.bikroy.R
import com.bumptech.glide.Glide
import app.image.ImageSize
import app.image.ImageUrlBuilder
import app.imageloading.ImageRequestOptions
import se.bratato.mvvm.model.shoppopup.CategorySuggestion
import se.bratato.mvvm.model.shoppopup.ShopSuggestion
import app.valmemex.ShopSuggestionsPopup

class SuggestionAdapter(private val context: Context,
                        private val filterListener: ShopSuggestionsPopup.OnHeightChangedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds CategorySuggestion and ShopSuggestion items; it is typed as Any, so bind must check
     * each item's type.
     */
    private val suggestions: MutableList<Any> = mutableListOf()
    private var listener: DataChangeCallback? = null
    /**
     * Changed only by setQuery, which does not rebind, so a new query shapes only the rows bound
     * afterwards.
     */
    private var query: String = ""

    fun updateSuggestions(shopSuggestionList: List<ShopSuggestion>, categorySuggestionList: List<CategorySuggestion>) {
        suggestions.clear()
        suggestions.addAll(categorySuggestionList)
        suggestions.addAll(shopSuggestionList)
        // Called before notifyDataSetChanged so the popup can resize for the new count; zero
        // suggestions reports 0.
        filterListener.onHeightChanged(suggestions.size)
        notifyDataSetChanged()
    }

    private fun styleTitle(shopName: String): SpannableString {
        val name = SpannableString(shopName)
        // Both sides are compared after trimming, so their lengths can differ. For query " abc "
        // (5 chars) against shop "abc" (3), coerceAtMost keeps the bold span at 0..3, inside the
        // name.
        if (shopName.trim().equals(query.trim(), ignoreCase = true)) {
            name.setSpan(StyleSpan(Typeface.BOLD), 0, query.length.coerceAtMost(shopName.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return name
    }

    // Bolds an exact query match and colours the category (or its parent) name inside the title
    private fun styleSuggestion(title: String, categoryId: Int): SpannableString {
        val span = SpannableString(title)
        // Here the match is exact, so query.length equals title.length and the whole title is
        // bolded.
        if (title.equals(query, ignoreCase = true)) {
            span.setSpan(StyleSpan(Typeface.BOLD), 0, query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val categoryNode = CategoryRegistry.INSTANCE.getCategoryById(categoryId)
        if (categoryNode != null) {
            val catName = categoryNode.name
            var start = title.indexOf(catName, title.length, true)
            // A result of 0 or -1 is not coloured and falls through to the parent category's name,
            // which is tried the same way.
            if (start > 0) {
                span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_link)), start, start + categoryNode.name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                val parent = categoryNode.parent
                if (parent != null) {
                    val parentCatName = parent.name
                    start = title.indexOf(parentCatName, title.length, true)
                    if (start > 0) {
                        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_link)), start, start + parent.name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        return span
    }

    fun setQuery(query: String) {
        this.query = query
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SuggestionViewHolder).bind(suggestions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mBinding = ShopPopupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SuggestionViewHolder(mBinding)
    }

    /**
     * Holds only the binding inflated last; each view holder keeps its own.
     */
    private lateinit var mBinding: ShopPopupItemBinding

    inner class SuggestionViewHolder(itemViewBinding: ShopPopupItemBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding: ShopPopupItemBinding

        fun bind(suggestion: Any) {
            // Logo visibility is set in both branches because rows are recycled between shop and
            // category items.
            if (suggestion is ShopSuggestion) {
                binding.shopLogo.visibility = View.VISIBLE
                val builder = ImageUrlBuilder.of(suggestion.baseUri, suggestion.logoImageId).setLogo(true)
                // The defaults come from ImageRequestOptions; the placeholder shows while the logo
                // loads.
                val requestOptions = ImageRequestOptions().defaults() as ImageRequestOptions
                Glide.with(context)
                        .load(builder.build(ImageSize.LIST))
                        .apply(requestOptions.placeholder(R.drawable.icon_no_image_large_item_serp))
                        .into(binding.shopLogo)
                binding.shopName.text = styleTitle(suggestion.name)
            } else if (suggestion is CategorySuggestion) {
                binding.shopLogo.visibility = View.GONE
                val category = suggestion as CategorySuggestion
                binding.shopName.text = styleSuggestion(category.name, category.categoryId)
            }
            // An item of any other type keeps its old text but still gets the click handler.
            binding.root.setOnClickListener { listener?.invoke(suggestion) }
        }

        init {
            this.binding = itemViewBinding
        }
    }

    fun getListener(): DataChangeCallback? {
        return listener
    }

    fun setListener(listener: DataChangeCallback?) {
        this.listener = listener
    }

    fun getContext(): Context {
        return context
    }

}
