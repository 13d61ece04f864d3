/*
 * Fills horizontal cards for recently viewed ads from a shared list of SimpleAd. replaceAds swaps
 * the list contents, and onBindViewHolder delegates to bindAd. bindAd sets the title, first image,
 * delivery, featured, member and verified badges, and a styled price from buildPriceText. Every
 * view is set in both branches of its condition, so a recycled card keeps nothing from the ad it
 * showed before. A tap on a card reports its bind-time position and ad.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.hide
import app.binding.makeInvisible
import app.binding.show
import resources.StringResources
import app.common.ui.AdIcons
import app.common.ui.ThemeUtils
import app.common.ui.ViewUtils
import app.image.ImageSize
import app.image.ImageUrlBuilder
import app.imageloading.ImageRequestOptions
import app.ui.binding.AdItemDsdRecentlyViewBinding
import com.bikroy.R
import com.bumptech.glide.Glide
import se.bratato.api.models.response.SimpleAd

class RecentlyViewedAdAdapter(
        private val mContext: Context,
        private val mSimpleAds: MutableList<SimpleAd>,
        private val mOnItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RecentlyViewedAdAdapter.SimpleAdViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, ad: SimpleAd)
    }

    /**
     * Changes the list handed to the constructor in place, so the caller's list holds the new ads
     * too.
     */
    fun replaceAds(simpleAds: List<SimpleAd>) {
        mSimpleAds.clear()
        mSimpleAds.addAll(simpleAds)
        notifyDataSetChanged()
    }

    /**
     * Builds the price line as the amount, then an optional negotiable note, then an optional
     * struck-through MRP and discount. Amount "1,000", negotiable "Negotiable" and no discounts
     * give "1,000 Negotiable".
     */
    private fun buildPriceText(money: SimpleAd.Money): SpannableStringBuilder {

        val priceBuilder = SpannableStringBuilder()
        // ThemeUtils is an object, and this local only names it for the colour lookups below.
        val resourceManager = ThemeUtils

        // The amount is always shown, in bold with the primary green colour across its whole
        // length.
        val sAmount = SpannableString(money.amount)
        sAmount.setSpan(ForegroundColorSpan(resourceManager.resolveThemeAttr(mContext, R.attr.primary_green)), 0, money.amount.length, 0)
        sAmount.setSpan(StyleSpan(Typeface.BOLD), 0, money.amount.length, 0)
        priceBuilder.append(sAmount)

        val negotiableText = money.negotiable
        if (negotiableText != null) {
            // The leading space separates the note from the amount; the grey, italic and 0.875
            // size cover that space as well.
            val sNegotiable = SpannableString(" " + negotiableText)
            sNegotiable.setSpan(ForegroundColorSpan(resourceManager.resolveThemeAttr(mContext, R.attr.property_grey)), 0, sNegotiable.length, 0)
            sNegotiable.setSpan(RelativeSizeSpan(0.875f), 0, sNegotiable.length, 0)
            sNegotiable.setSpan(StyleSpan(Typeface.ITALIC), 0, sNegotiable.length, 0)
            priceBuilder.append(sNegotiable)
        }

        val discounts = money.discounts
        // With discounts, an MRP "1,200" and a discount of "17%" make the line read roughly "1,000
        // 1,200 <discount text>", with the MRP struck through.
        if (discounts != null) {
            // MRP
            val sMRP = SpannableStringBuilder(discounts.mrp)
            sMRP.setSpan(StrikethroughSpan(), 0, discounts.mrp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sMRP.setSpan(RelativeSizeSpan(0.875f), 0, sMRP.length, 0)
            sMRP.setSpan(ForegroundColorSpan(resourceManager.resolveThemeAttr(mContext, R.attr.property_grey)), 0, sMRP.length, 0)
            priceBuilder.append(" ")
            priceBuilder.append(sMRP)

            // Discount text
            val discountText = StringResources.format(R.string.discount_off, "discount", discounts.discount)
            val sDiscount = SpannableStringBuilder(discountText)
            sDiscount.setSpan(RelativeSizeSpan(0.875f), 0, sDiscount.length, 0)
            sDiscount.setSpan(ForegroundColorSpan(resourceManager.resolveThemeAttr(mContext, R.attr.nineties_red)), 0, sDiscount.length, 0)
            priceBuilder.append(" ")
            priceBuilder.append(sDiscount)
        }

        return priceBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleAdViewHolder {
        return SimpleAdViewHolder(
                AdItemDsdRecentlyViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: SimpleAdViewHolder, position: Int) {
        bindAd(holder, position)
    }

    override fun getItemCount(): Int {
        return mSimpleAds.size
    }

    /**
     * Called from onBindViewHolder for each visible position; it reads the ad at that position in
     * mSimpleAds.
     */
    fun bindAd(holder: SimpleAdViewHolder, position: Int) {
        val simpleAd = mSimpleAds[position]

        // Title
        holder.binding.adTitle.text = simpleAd.title

        // Image
        if (simpleAd.hasImages()) {
            // Loads only the ad's first image, sized for the horizontal card.
            Glide.with(mContext)
                    .load(ImageUrlBuilder.build(simpleAd.images.baseUri, simpleAd.images.firstId)
                            .size(ImageSize.LIST_HORIZONTAL_CARD_IMAGE))
                    .apply(ImageRequestOptions().build())
                    .into(holder.binding.adImageView)
        } else {
            // Cancels any pending Glide load on this recycled view before blanking it, so an
            // earlier ad's image cannot land on this card later.
            Glide.with(mContext).clear(holder.binding.adImageView)
            holder.binding.adImageView.setImageDrawable(null)
        }

        // Free delivery badge
        if (simpleAd.hasBuyNowOptions() && simpleAd.buyNowOptions.isFreeDelivery) {
            holder.binding.adFreeDelivery.show()
        } else {
            holder.binding.adFreeDelivery.hide()
        }

        // Featured badge
        if (simpleAd.isByFeaturedMember) {
            holder.binding.adFeaturedBadge.show()
        } else {
            holder.binding.adFeaturedBadge.hide()
        }

        // Member badge
        if (AdIcons.getMembershipBadge(simpleAd) != 0) {
            holder.binding.adMemberIcon.show()
            ViewUtils.setAuthorizedDealerVisibility(holder.binding.adAuthorizedMemberText, simpleAd.isByAuthorizedDealer)
            holder.binding.adMemberIcon.setImageResource(AdIcons.getMembershipBadge(simpleAd))
        } else {
            holder.binding.adMemberIcon.makeInvisible()
            holder.binding.adAuthorizedMemberText.makeInvisible()
        }

        // Verified badge
        if (simpleAd.isVerified) {
            holder.binding.adVerifiedBadge.show()
            // The same verified badge says employer for job ads and seller for every other ad.
            if (simpleAd.isJob) {
                holder.binding.adVerifiedBadge.text = mContext.getString(R.string.verified_employer_capital)
            } else {
                holder.binding.adVerifiedBadge.text = mContext.getString(R.string.verified_seller_capital)
            }
        } else {
            holder.binding.adVerifiedBadge.hide()
        }

        // Price
        val priceText = buildPriceText(simpleAd.money)
        holder.binding.adPrice.text = priceText

        // The position is captured at bind time and is sent together with the ad.
        holder.binding.root.setOnClickListener { mOnItemClickListener.onItemClick(position, simpleAd) }
    }

    class SimpleAdViewHolder(val binding: AdItemDsdRecentlyViewBinding) : RecyclerView.ViewHolder(binding.root)
}
