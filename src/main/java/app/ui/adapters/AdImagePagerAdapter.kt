/*
 * Shows a list of ad images as swipeable pages, one Glide-loaded image per page, with no resizing
 * transformation applied. setImages replaces the whole list and tells the pager to rebuild.
 * instantiateItem builds and attaches a page, and destroyItem detaches it.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.ui.binding.ItemImageViewpagerAdReviewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import se.bratato.mvvm.model.AdImageWrapper

class AdImagePagerAdapter : PagerAdapter() {
    private val images = mutableListOf<AdImageWrapper>()

    fun setImages(newImages: List<AdImageWrapper>) {
        images.clear()
        images.addAll(newImages)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = images.size

    /**
     * instantiateItem returns the page view itself as the key object, so a direct comparison is
     * enough to match a view to its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding =
            ItemImageViewpagerAdReviewBinding.inflate(LayoutInflater.from(container.context), container, false)
        val itemView = binding.root

        val adImage = images[position]
        val context = container.context

        Glide.with(context)
            .load(adImage.adImage?.uri)
            .apply(RequestOptions().dontTransform())
            .into(binding.imagePreview)

        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key object is the page view from instantiateItem, which is why the cast to View
        // holds.
        container.removeView(`object` as View)
    }
}
