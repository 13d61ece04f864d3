/*
 * Binds ads into horizontal cards that show an image, a title, a styled price and several badges.
 * The adapter keeps the MutableList passed in by the caller rather than a copy, so replaceAds and
 * setAds clear and refill that same list. onBindViewHolder sets both the shown and the hidden
 * state for every badge, because recycled holders keep whatever the previous ad left behind.
 * buildPriceText puts the amount, the optional negotiable note and the optional MRP into one
 * spanned string.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.hide
import app.binding.makeInvisible
import app.binding.show
import app.common.ui.AdIcons
import app.common.ui.ThemeUtils
import app.common.ui.ViewUtils
import app.image.ImageSize
import app.image.ImageUrlBuilder
import resources.StringResources
import app.ui.binding.AdItemHorizontalCardBinding
import com.bikroy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import se.bratato.api.models.response.SimpleAd

class SimpleAdAdapter(
        mContext: Context,
        mSimpleAds: MutableList<SimpleAd>,
        mOnItemClickListener: OnAdClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnAdClickListener {
        fun onAdClick(
                position: Int,
                adId: SimpleAd
        )
    }

    private val context = mContext
    private val ads = mSimpleAds
    private val itemListener = mOnItemClickListener

    /**
     * This does the same as setAds: it replaces the whole list and redraws every row.
     */
    fun replaceAds(simpleAds: List<SimpleAd>) {
        ads.clear()
        ads.addAll(simpleAds)
        notifyDataSetChanged()
    }

    class AdViewHolder(
            itemBinding: AdItemHorizontalCardBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        val adImage: ImageView = itemBinding.adImageView
        val title: TextView = itemBinding.adTitle
        val price: TextView = itemBinding.adPrice
        val priceOff: TextView = itemBinding.adPriceOff
        val freeDelivery: TextView = itemBinding.adFreeDelivery
        val featuredBadge: TextView = itemBinding.adFeaturedBadge
        val verifiedBadge: TextView = itemBinding.adVerifiedBadge
        val memberIcon: ImageView = itemBinding.adMemberIcon
        val authorizedMemberText: TextView = itemBinding.adAuthorizedMemberText
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AdViewHolder {
        val binding = AdItemHorizontalCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )

        return AdViewHolder(binding)
    }

    override fun getItemCount() = ads.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ad = ads[position]
        val adHolder = holder as AdViewHolder

        adHolder.title.text = ad.title

        if (ad.hasImages()) {
            Glide.with(context)
                    .load(ImageUrlBuilder.create(ad.images.getBaseUri(), ad.images.firstId)
                            .build(ImageSize.LIST_HORIZONTAL_CARD_IMAGE))
                    .apply(RequestOptions().fitCenter())
                    .into(adHolder.adImage)
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an image
            // from an earlier ad cannot arrive after this row has been rebound.
            Glide.with(context).clear(adHolder.adImage)
            adHolder.adImage.setImageDrawable(null)
        }

        if (ad.hasBuyNowOptions() && ad.buyNowOptions.isFreeDelivery) {
            adHolder.freeDelivery.show()
        } else {
            adHolder.freeDelivery.hide()
        }

        if (ad.isByFeaturedMember) {
            adHolder.featuredBadge.show()
        } else {
            adHolder.featuredBadge.hide()
        }

        AdIcons.getMembershipBadge(ad)
        // A result of 0 means no membership badge. Any other value is used as the drawable
        // resource for the member icon.
        if (AdIcons.getMembershipBadge(ad) != 0) {
            adHolder.memberIcon.show()
            adHolder.memberIcon.setImageResource(AdIcons.getMembershipBadge(ad))
            ViewUtils.setAuthorizedDealerVisibility(
                    adHolder.authorizedMemberText,
                    ad.isByAuthorizedDealer
            )
        } else {
            adHolder.memberIcon.makeInvisible()
            adHolder.authorizedMemberText.makeInvisible()
        }

        if (ad.isVerified) {
            adHolder.verifiedBadge.show()
            // Job ads get the "verified employer" label, and all other verified ads get "verified
            // seller".
            if (ad.isJob) {
                adHolder.verifiedBadge.text = context.getString(R.string.verified_employer_capital)
            } else {
                adHolder.verifiedBadge.text = context.getString(R.string.verified_seller_capital)
            }
        } else {
            adHolder.verifiedBadge.hide()
        }

        adHolder.price.text = buildPriceText(ad.money)
        if (ad.money.isDiscountAvailable) {
            adHolder.priceOff.show()
            // The discount value is passed under the key "discount" to fill the discount_off
            // string.
            adHolder.priceOff.text = StringResources.formatString(R.string.discount_off, "discount", ad.money.discount)
        } else {
            adHolder.priceOff.hide()
        }

        // The position is captured at bind time and reported along with the ad.
        adHolder.itemView.setOnClickListener { itemListener.onAdClick(position, ad) }
    }

    fun setAds(simpleAds: List<SimpleAd>) {
        ads.clear()
        ads.addAll(simpleAds)
        notifyDataSetChanged()
    }

    /**
     * Example: with amount "1,500", negotiable "Negotiable" and MRP "2,000", the result is "1,500
     * Negotiable2,000". "1,500" is bold in the primary green (spans cover 0 to 5). " Negotiable",
     * including its leading space, is grey, italic and 87.5% size. "2,000" is struck through, grey
     * and 87.5% size. The MRP is appended with no separator.
     */
    private fun buildPriceText(money: SimpleAd.Money): SpannableStringBuilder {
        val res = SpannableStringBuilder()

        val amountText = SpannableString(money.amount)
        amountText.setSpan(
                ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.primary_green)),
                0,
                money.amount.length,
                0)
        amountText.setSpan(StyleSpan(Typeface.BOLD), 0, money.amount.length, 0)
        res.append(amountText)

        val negotiableText = money.negotiable
        // When negotiable is null, only the amount and any MRP are appended.
        if (negotiableText != null) {
            // The leading space keeps the note apart from the amount, and the spans below cover
            // that space too.
            var negotiableString = SpannableString(" $negotiableText")
            val theme = ThemeUtils
            negotiableString.setSpan(
                    ForegroundColorSpan(theme.resolveThemeAttr(context, R.attr.property_grey)),
                    0, negotiableString.length, 0)
            negotiableString.setSpan(
                    RelativeSizeSpan(0.875f),
                    0, negotiableString.length, 0)
            negotiableString.setSpan(
                    StyleSpan(Typeface.ITALIC),
                    0, negotiableString.length, 0)
            res.append(negotiableString)
        }

        val discounts = money.discounts

        // The MRP block is added only when discounts is present. This check does not read
        // isDiscountAvailable, which is what controls the separate discount label.
        if (discounts != null) {
            val mrpString = SpannableStringBuilder(discounts.mrp)
            mrpString.setSpan(
                    StrikethroughSpan(), 0,
                    discounts.mrp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mrpString.setSpan(RelativeSizeSpan(0.875f), 0, mrpString.length, 0)
            mrpString.setSpan(
                    ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.property_grey)),
                    0, mrpString.length, 0)

            res.append(mrpString)
        }

        return res
    }
}
