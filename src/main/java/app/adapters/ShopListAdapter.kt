/*
 * Shows a fixed list of shops through data binding and forwards row taps to an optional listener.
 * The list is given once in the constructor, and there is no method to change it.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ShopDetailBinding
import com.bikroy.R
import se.bratato.api.models.response.Shop
import se.bratato.api.models.response.SimpleShop

class ShopListAdapter(private val shops: List<Shop>, private val clickListener: ShopClickListener?) : RecyclerView.Adapter<ShopListAdapter.ShopViewHolder>() {

    class ShopViewHolder(private val binding: ShopDetailBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Sets the shop variable and runs executePendingBindings, so the row shows this shop at
         * once, before RecyclerView measures it, rather than on a later frame.
         */
        fun bind(shop: Shop): ShopDetailBinding {
            this.binding.shop = shop
            this.binding.executePendingBindings()
            return this.binding
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.classic_shops_list_item, parent, false)
        return ShopViewHolder(binding!!)
    }

    override fun getItemCount(): Int {
        return shops.size
    }

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        val shop = shops[position]
        holder.bind(shop)
        holder.itemView.setOnClickListener {
            // A Shop is passed where SimpleShop? is expected, so Shop must be assignable to
            // SimpleShop. A null clickListener makes taps do nothing.
            clickListener?.onClick(shop)
        }
    }

    /**
     * Holds only the binding inflated last; each view holder keeps its own.
     */
    private var binding: ShopDetailBinding? = null


    interface ShopClickListener {
        fun onClick(shop: SimpleShop?)
    }
}
