/*
 * Shows featured shop logos, where each list item's root view is itself the ImageView (the cast in
 * ShopViewHolder). The inflated layout must therefore have an ImageView as its root. A logo is
 * loaded through Glide, with the shop placeholder drawable used while loading and on error. If the
 * logo or its base URI is missing, the placeholder is set directly. setShops clears and refills
 * the list the caller passed in, then redraws every row.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.image.ImageUrlBuilder
import com.bikroy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import se.bratato.api.models.response.SimpleShop

class SimpleShopAdapter(
    mContext: Context, mSimpleShops: MutableList<SimpleShop>,
    mOnItemClickListener: OnShopClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context = mContext
    private val shops: MutableList<SimpleShop> = mSimpleShops
    private val itemListener = mOnItemClickListener

    interface OnShopClickListener {
        fun onShopClick(position: Int, adId: SimpleShop)
    }

    class ShopViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView as ImageView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShopViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dsd_featured_shop_item_view, parent, false)
        return ShopViewHolder(view)
    }

    override fun getItemCount() = shops.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ad = shops[position]
        val shopViewHolder = holder as ShopViewHolder

        // This runs only when a logo object exists. The URL comes from the logo's base URI and id
        // at horizontal-card size.
        ad.logo?.let { logo ->
            Glide.with(context)
                .applyDefaultRequestOptions(
                    RequestOptions()
                        .error(R.drawable.icon_featured_shop_place_holder).dontAnimate()
                        .placeholder(R.drawable.icon_featured_shop_place_holder)
                )
                .load(ImageUrlBuilder.create(logo.getBaseUri(), logo.getId())
                    .build(ImageSize.LIST_HORIZONTAL_CARD_IMAGE))
                .into(shopViewHolder.image)
        }

        // This runs after the Glide call, so a logo whose base URI is null still ends up showing
        // the placeholder.
        if (ad.logo == null || ad.logo?.getBaseUri() == null)
            shopViewHolder.image.setImageResource(R.drawable.icon_featured_shop_place_holder)
        // The position is captured at bind time and is reported along with the shop.
        shopViewHolder.itemView.setOnClickListener { itemListener.onShopClick(position, ad) }
    }

    fun setShops(simpleAds: List<SimpleShop>) {
        shops.clear()
        shops.addAll(simpleAds)
        notifyDataSetChanged()
    }
}
