/*
 * Feeds a ViewPager one page for each AdImage. Each page is a freshly inflated layout into which
 * Glide loads the image, and it is removed from the container when the pager drops it.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.ui.binding.ItemImageViewpagerAdReviewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import se.bratato.models.AdImage

/**
 * The pages of the ad review's image pager: one uploaded image per page.
 */
class ImagePagerAdapter : PagerAdapter() {
    private val images = mutableListOf<AdImage>()

    /**
     * Copies the given images into the adapter's own list, so later changes to the caller's list
     * show only after it is passed in again.
     */
    fun setImages(newImages: List<AdImage>) {
        images.clear()
        images.addAll(newImages)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = images.size

    /**
     * The key instantiateItem returns is the page view itself, so a view matches only its own key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    /**
     * POSITION_NONE makes the pager destroy and rebuild every page after notifyDataSetChanged, so
     * replaced images appear.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding =
            ItemImageViewpagerAdReviewBinding.inflate(LayoutInflater.from(container.context), container, false)
        val itemView = binding.root

        Glide.with(container.context)
            .load(images[position].uri)
            .apply(RequestOptions().dontTransform())
            .into(binding.imagePreview)

        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
