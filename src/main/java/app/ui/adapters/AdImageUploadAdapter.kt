/*
 * Shows the photo slots of an ad being posted, where each AdImageWrapper is either a placeholder
 * (BindingKind.HOLDER) or an uploaded image. Only the placeholder at selectedPosition is active:
 * it is highlighted, labelled and clickable. The other placeholders have no click action. Image
 * slots load through Glide and send delete, click and long-press drag events to the PhotoListener.
 * The holder implements Selectable so drag handling can switch the border with the same two
 * drawables that binding uses. Neither setter asks for a redraw, so a change only appears after
 * the adapter is notified or the rows rebind.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.BindingKind
import app.binding.hide
import app.binding.hideAll
import app.binding.show
import app.binding.showAll
import touch.PhotoListener
import app.drag.Selectable
import app.ui.binding.ItemImageUploadPostAdBinding
import com.bikroy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import se.bratato.mvvm.model.AdImageWrapper

class AdImageUploadAdapter(
        mDragAndClickListener: PhotoListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is set in onCreateViewHolder and read while binding a placeholder, so it is only valid
     * after the first holder has been created.
     */
    lateinit var mContext: Context
    private var images: MutableList<AdImageWrapper> = ArrayList<AdImageWrapper>()
    private val dragAndClickListener = mDragAndClickListener
    /**
     * The index of the one placeholder that is treated as active. It defaults to the first slot.
     */
    private var selectedPosition: Int = 0

    class ImageViewHolder(
            itemBinding: ItemImageUploadPostAdBinding
    ) : RecyclerView.ViewHolder(itemBinding.root),
            Selectable {
        val placeHolderText: TextView = itemBinding.placeHolderTextView
        val placeHolderIcon: ImageView = itemBinding.placeHolderIcon
        val placeHolderContainer: View = itemBinding.placeHolderContainer
        val image: ImageView = itemBinding.imageView
        val deleteButton: TextView = itemBinding.delete

        override fun select() {
            itemView.setBackgroundResource(R.drawable.background_border_primary_link_radius_2)
        }

        override fun deselect() {
            itemView.setBackgroundResource(R.drawable.background_border_linen_grey_radius_2)
        }
    }

    fun setImages(images: List<AdImageWrapper>) {
        this.images.clear()
        this.images.addAll(images)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageViewHolder {
        mContext = parent.context
        val binding = ItemImageUploadPostAdBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindImage(holder as ImageViewHolder, position)
    }

    fun bindImage(holder: ImageViewHolder, position: Int) {
        val image = images[position]
        when(image.type) {
            BindingKind.HOLDER -> {
                holder.deleteButton.hideAll(holder.image)
                holder.placeHolderContainer.show()
                // Holders are recycled, so a view that earlier showed an image would still start a
                // drag unless its long-press handler is cleared here.
                holder.itemView.setOnLongClickListener(null)

                // Example: if selectedPosition is 2, the placeholder at index 2 gets the active
                // icon and the "add photo" label. A placeholder at index 3 gets the inactive icon
                // and ignores taps.
                if (selectedPosition == position) {
                    holder.itemView.setBackgroundResource(R.drawable.background_border_primary_link_radius_2)
                    holder.itemView.setOnClickListener { dragAndClickListener.onPhotoClicked(position) }
                    holder.placeHolderText.show()
                    holder.placeHolderText.setText(mContext.getString(R.string.add_photo))
                    holder.placeHolderIcon.setImageResource((R.drawable.icon_image_upload_holder_active))
                } else {
                    holder.placeHolderText.hide()
                    // This clears a click handler left over from an earlier binding of a recycled
                    // holder.
                    holder.itemView.setOnClickListener(null)
                    holder.placeHolderIcon.setImageResource(R.drawable.icon_image_upload_holder_inactive)
                    holder.itemView.setBackgroundResource(R.drawable.background_border_linen_grey_radius_2)
                }
            }

            else -> {
                holder.placeHolderContainer.hide()

                Glide.with(holder.image.context)
                    .load(image.adImage?.uri)
                    .apply(RequestOptions().centerInside())
                    .into(holder.image)

                holder.deleteButton.showAll(holder.image)
                // The index is captured when the row is bound, so the listener receives the
                // position this row had at that moment.
                holder.deleteButton.setOnClickListener { dragAndClickListener.onPhotoDeleted(position) }


                holder.itemView.setOnLongClickListener { v ->
                    dragAndClickListener.onStartDrag(holder)
                    // Returning true consumes the long press, so the same gesture does not also
                    // count as a click.
                    true
                }
                holder.itemView.setOnClickListener {
                    dragAndClickListener.onPhotoClicked(
                            position
                    )
                }
            }
        }

    }

    override fun getItemCount(): Int = images.size
}
