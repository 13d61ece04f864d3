/*
 * Shows the promotion picker for one ad. It reads the ad, its purchasable products and a product
 * flow from intent extras, or loads the products from the API when they are missing. It builds one
 * card per promotion and keeps the chosen variant of each promotion kind in five index fields,
 * where -1 means unselected. A card tap turns a selection off, selects the urgent bundle's first
 * variant, or opens a configuration screen whose result writes an index back. Selection changes
 * are followed by updatePromotionViews and updateTotal, which redraw the cards, the total and the
 * price breakup from those indices. Continue then goes either to a zero-amount confirmation or to
 * checkout with the indices and products.
 */
package se.bratato.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.image.ImageSize
import app.image.ImageUrlBuilder
import json.JsonUtils
import com.bikroy.R
import com.bumptech.glide.Glide
import account.AccountManager
import account.AppSettings
import app.analytics.AdjustTracker
import app.analytics.AnalyticsTracker
import app.analytics.WebEngageTracker
import app.analytics.Analytics2 as EventLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ui.binding.ActivityPromotionBinding
import app.ui.binding.PromotionContainerBinding
import app.ui.binding.UrgentBundleContainerBinding
import se.bratato.BratatoApplication
import se.bratato.activity.account.MyAdsActivity
import se.bratato.activity.main.MainActivity
import se.bratato.activity.postedit.AppCheckoutActivity
import se.bratato.activity.postedit.AppCheckoutConfirmationActivity
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.request.PaymentStatus
import se.bratato.api.models.response.AdProducts
import se.bratato.api.models.response.Products
import se.bratato.api.models.response.Promotion
import se.bratato.api.models.response.PromotionType
import se.bratato.api.models.response.PromotionVariant
import se.bratato.api.models.response.SimpleAd
import se.bratato.models.ProductFlow
import se.bratato.mvvm.view.activity.PromotionConfigurationActivity
import se.bratato.widget.BetterTextView
import toast.Toaster
import app.resources.PromoVariant
import resources.StringResources
import app.search.AdPageType
import app.common.ui.BengaliNumerals
import app.common.ui.ClickableLinkSpan
import app.common.ui.ThemeHelper
import app.common.ui.ThemeUtils
import app.common.ui.ViewUtils
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.reflect.KMutableProperty0

/**
 * Start it through the companion intent builders. Each of them puts EXTRAS_TOKEN and
 * EXTRAS_PROMOTE_AD, and onCreate dereferences both with !!, so a launch without them fails at
 * startup.
 */
class PromotionActivity : BaseActivity() {
    private lateinit var binding: ActivityPromotionBinding
    /**
     * Null until it comes from the intent or from applyProducts after loading. updateTotal returns
     * early while it is null, and the !! reads in updateListingFees and getFormattedTotal assume
     * it has been set.
     */
    private var adProducts: AdProducts? = null
    private var promotedAd: SimpleAd? = null
    private var recommendedPromotion: Products.RecommendedPromotion? = null
    private var editAd = false
    private var jobAd = false
    /**
     * A non-job ad with fewer images than this cannot take the featured promotion.
     * createPromotionView disables that card, and updatePromotionViews greys its add icon.
     */
    private val minImageCount = 3
    /**
     * Cached from the ad in bindAd, so that updatePromotionViews can apply the minimum image rule
     * without holding the ad.
     */
    private var imageCount = 0
    private var categoryId = 0
    /**
     * Holds the index most recently set by a configuration result or by preselection. The per-kind
     * fields below are what pricing and checkout read.
     */
    private var selectedIndex = -1
    private var topAdIndex = -1 //position of selected variant
    private var bumpUpIndex = -1
    private var urgentAdIndex = -1
    private var featuredAdIndex = -1
    private var urgentBundleIndex = -1
    private var promotions: List<Promotion>? = null
    private var schedulePromotionKinds: List<PromotionType>? = null
    private var productFlow = ProductFlow.DEFAULT
    /**
     * Schedule labels keyed by promotion type name. buildPromotionJson reads them for analytics
     * and onContinueClicked passes them to checkout. LinkedHashMap keeps insertion order.
     */
    private val scheduleByType: MutableMap<String?, promotion.PromotionLabels> = LinkedHashMap()
    private var progressBar: ProgressBar? = null
    /**
     * Registered near the end of onCreate. It is only used from card taps, which cannot happen
     * before onCreate returns, so the lateinit is always set by then.
     */
    private lateinit var promotionConfigLauncher: ActivityResultLauncher<Intent>
    private val promotionViews: MutableList<View> = ArrayList()
    /**
     * Hidden by applyProducts when the loaded products contain no promotions.
     */
    private var infoText: TextView? = null

    // Selected variant index of each promotion type, -1 when not selected
    private val promotionSelections: Map<PromotionType, KMutableProperty0<Int>> = mapOf(
        PromotionType.BUMP_UP to this::bumpUpIndex,
        PromotionType.TOP_AD to this::topAdIndex,
        PromotionType.URGENT_AD to this::urgentAdIndex,
        PromotionType.FEATURED_AD to this::featuredAdIndex,
        PromotionType.URGENT_BUNDLE to this::urgentBundleIndex
    )

    private fun openLearnMore(kind: PromotionType) {
        val intent = PromotionLearnMoreActivity.createIntent(this, kind)
        startActivity(intent)
    }

    /**
     * Track continue event
     */
    private fun trackContinueEvent(ad: SimpleAd) {
        var jsonString = ""
        // Holds one object per line item. Example: a listing fee of Rs 500 and a selected Top Ad
        // variant with duration 168 give [{"Listing Fee":"Rs 500"},{"Promotion
        // Name":"TOP_AD","Promotion Duration":168}].
        val jsonArray = JSONArray()
        // The listing fee entry is added only when both currency and amount are present. Otherwise
        // the array starts directly with the promotions.
        if ((adProducts?.products?.listingFee?.currency != null) &&
            (adProducts?.products?.listingFee?.amount != null)
        ) {
            val listingFee = "${adProducts?.products?.listingFee?.currency} ${adProducts?.products?.listingFee?.amount}"
            val listingFeeObject = JSONObject()
            listingFeeObject.put("Listing Fee", listingFee)
            jsonArray.put(listingFeeObject)
        }
        // Promotions are appended in a fixed order: top ad, bump up, urgent, featured, urgent
        // bundle. Any kind whose index is -1 is skipped, so the array always reflects the current
        // selection.
        if (topAdIndex >= 0) {
            jsonArray.put(buildPromotionJson(PromotionType.TOP_AD, topAdIndex))
        }
        if (bumpUpIndex >= 0) {
            jsonArray.put(buildPromotionJson(PromotionType.BUMP_UP, bumpUpIndex))
        }
        if (urgentAdIndex >= 0) {
            jsonArray.put(buildPromotionJson(PromotionType.URGENT_AD, urgentAdIndex))
        }
        if (featuredAdIndex >= 0) {
            jsonArray.put(buildPromotionJson(PromotionType.FEATURED_AD, featuredAdIndex))
        }
        if (urgentBundleIndex >= 0) {
            jsonArray.put(buildPromotionJson(PromotionType.URGENT_BUNDLE, urgentBundleIndex))
        }
        jsonString = jsonArray.toString()
        // Maps the flow to the analytics screen type. ONLINE_MEMBERSHIP gives "OMP - Listing",
        // PROMOTION gives "Promotion", and every other flow, including DEFAULT and POST_EDIT,
        // gives "Post Ad".
        val scType = if (productFlow == ProductFlow.ONLINE_MEMBERSHIP) "OMP - Listing"
        else if (productFlow == ProductFlow.PROMOTION) "Promotion" else "Post Ad"

        // The continue event goes to EventLogger only for these two flows. onCreate logs
        // promotion_page_view for all other flows, so each flow is logged at only one of the two
        // points.
        if (productFlow == ProductFlow.ONLINE_MEMBERSHIP || productFlow == ProductFlow.POST_EDIT) {
            val bundle = Bundle()
            bundle.putString("item_id", ad.id)
            EventLogger.logEvent("post_ad_promotion_continue", ad.category.id.toInt(), ad.location.id.toInt(), bundle)
        }

        // The tap event is sent for every flow and carries the serialized selection array built
        // above.
        AnalyticsTracker.trackTap(scType, "Continue", jsonString, ad.id)
    }

    /**
     * Handle click events on non-learn more areas of promotions
     *
     * @param promotionType [PromotionType] of the promotion that is clicked upon
     */
    private fun setPromotionClickListener(view: View, promotionType: PromotionType) {
        // Looked up once, when the listener is attached, so the card keeps acting on the promotion
        // present at bind time. If the products hold no promotion of this kind, every tap on the
        // card is ignored.
        val promotion = adProducts?.products?.promotions?.find {
            it.kind == promotionType
        }
        view.setOnClickListener {
            if (promotion == null) return@setOnClickListener
            // A tap works as a toggle. A selected kind is cleared to -1. An unselected urgent
            // bundle is set straight to its first variant. Any other unselected kind opens the
            // configuration screen.
            if (getSelectedIndex(promotionType) != -1) {
                setPromotionIndex(promotionType, -1)
                updatePromotionViews()
                updateTotal()
            } else if (promotionType == PromotionType.URGENT_BUNDLE) {
                setPromotionIndex(promotionType, 0)
                updatePromotionViews()
                updateTotal()
            } else {
                // This branch is reached only when nothing is selected for the kind, so the index
                // passed on is always -1. The chosen index comes back through
                // promotionConfigLauncher's callback in onCreate.
                val intent = PromotionConfigurationActivity.createIntent(
                    this,
                    promotion,
                    isSchedulePromotion(promotion.kind),
                    getSelectedIndex(promotionType)
                )
                promotionConfigLauncher.launch(intent)
            }
        }
    }

    /**
     * Handle click events on learn more areas of promotions
     *
     * @param promotionType [PromotionType] of the promotion that is clicked upon
     */
    private fun setLearnMoreListener(view: View, promotionType: PromotionType) {
        view.setOnClickListener { openLearnMore(promotionType) }
    }

    /**
     * Indicates if a given promotion kind supports start and end time.
     *
     * @param kind of the promotion
     * @return boolean flag which indicates if the given kind supports schedule.
     */
    private fun isSchedulePromotion(kind: PromotionType?): Boolean =
        kind != null && schedulePromotionKinds != null && schedulePromotionKinds!!.contains(kind)

    /**
     * Writes through the bound property reference, so (TOP_AD, 2) sets topAdIndex to 2. A kind
     * with no entry in promotionSelections is ignored.
     */
    private fun setPromotionIndex(kind: PromotionType, index: Int) {
        promotionSelections[kind]?.set(index)
    }

    /**
     * True only when the products carry no listing fee, extra images or membership and no
     * promotion is selected. A null adProducts counts as having none of these. onContinueClicked
     * then skips checkout.
     */
    private fun hasNoProducts(): Boolean =
        !(adProducts?.products?.hasListing() == true ||
            adProducts?.products?.hasExtraImages() == true ||
            adProducts?.products?.hasMemberShipPackage() == true ||
            hasAnySelection())

    /**
     * Updates the promotion selection State indicators
     */
    private fun updatePromotionViews() {
        // Walks every card in the container and redraws its add/remove icon, price text and days
        // row from the current selection indices.
        val childCount = binding.promotionProductContainerLl.childCount
        for (i in 0 until childCount) {
            var v = binding.promotionProductContainerLl.getChildAt(i)
            // Only cards built by the non-bundle branch of createPromotionView carry the kind name
            // as a tag. Children without a string tag, such as the urgent bundle card, are skipped
            // here and handled after the loop.
            val pt = v.findViewById<View>(R.id.promotion_container)?.tag as? String
            var state = R.drawable.add_promotion
            val promote = v.findViewById<TextView>(R.id.iv_add_promotion)
            val promotionFrom = v.findViewById<BetterTextView>(R.id.promotion_from)
            val promotionDays = v.findViewById<BetterTextView>(R.id.promotion_days)
            val rlPromotionDays = v.findViewById<RelativeLayout>(R.id.rl_promotion_days)

            if (pt != null && promote != null) {
                // valueOf throws IllegalArgumentException for a name that is not a PromotionType.
                // The exception is caught so that such a card is skipped instead of ending the
                // loop.
                val promotionType = try {
                    PromotionType.valueOf(pt)
                } catch (iae: IllegalArgumentException) {
                    null
                }
                if (promotionType != null) {
                    val index = getSelectedIndex(promotionType)
                    val promotionSelected = index != -1
                    state =
                        if (promotionSelected) R.drawable.remove_promotion else R.drawable.add_promotion
                    promote.setCompoundDrawablesWithIntrinsicBounds(state, 0, 0, 0)
                    // Replaces the add/remove icon chosen just above, so an ineligible featured
                    // card shows the disabled icon whatever its selection state.
                    if (!jobAd && imageCount < minImageCount && promotionType == PromotionType.FEATURED_AD) {
                        promote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_disable, 0, 0, 0)
                    }
                    // A selected card shows the exact price of its chosen variant. An unselected
                    // card shows the "from" price of its first variant. If the products lack the
                    // kind, the card text is left unchanged.
                    adProducts?.products?.findPromotion(promotionType)?.let { p ->
                        val price =
                            if (promotionSelected) p.variants?.getOrNull(index) else p.variants?.firstOrNull()
                        price?.let {
                            promotionFrom.text = if (promotionSelected) {
                                price.currency + " " + price.translatedAmount
                            } else {
                                StringResources.format(
                                    R.string.promotion_ad_product_from,
                                    "currency",
                                    price.currency,
                                    "amount",
                                    price.translatedAmount
                                )
                            }

                            if (promotionSelected) {
                                rlPromotionDays.visibility = View.VISIBLE
                                // For a selected Top Ad variant with duration 72 this reads "3
                                // days", following getDurationDays.
                                promotionDays.text = "${getDurationDays(promotionType, it)} days"
                            } else {
                                rlPromotionDays.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }

        // The urgent bundle card is found by view id rather than by tag. Only its icon and days
        // row follow urgentBundleIndex, and its price text is not changed here.
        var container = binding.promotionProductContainerLl.findViewById<View>(R.id.urgent_bundle_container)
        container?.findViewById<TextView>(R.id.iv_add_promotion)
            ?.let { imageView ->
                imageView.setCompoundDrawablesWithIntrinsicBounds(if (urgentBundleIndex != -1) R.drawable.remove_promotion else R.drawable.add_promotion, 0, 0, 0)
            }
        container?.findViewById<RelativeLayout>(R.id.rl_promotion_days)?.let { rlPromotionDays ->
            rlPromotionDays.visibility = if (urgentBundleIndex != -1) View.VISIBLE else View.GONE
        }
    }

    /**
     * This is the total price that the user has to pay
     * for their ad posting, and it is the sum of listing fee and promotion prices*/
    private fun updateTotal() {
        // Called before products load, for example from setupListeners, in which case it does
        // nothing.
        if (adProducts == null) return
        // Example: a Rs listing fee of 500 plus a 1,250 promotion gives "Total : Rs. 1,750",
        // assuming the label string is "Total" and an English locale.
        val total = "${getString(R.string.promotion_total)} : ${getCurrencyLabel()}${getFormattedTotal()}"

        //price label
        binding.totalPrice.text = total

        //subtotal breakup
        updateListingFees()
    }

    /**
     * Iterates over each of the listing fee breakup items and makes a list for them
     * and the corresponding promotions in the pricing breakup view
     * */
    private fun updateListingFees() {
        val hasListing = adProducts?.products?.hasListing() == true
        val hasMemberships = adProducts?.products?.hasMemberShipPackage() == true
        val hasExtraImages = adProducts?.products?.hasExtraImages() == true

        // Clears the breakup before rebuilding it, so repeated calls from updateTotal and from the
        // total price tap never duplicate rows.
        binding.dynamicPriceBreakup.removeAllViews()

        //upsell items(prices + extra images + memberships)
        if (hasExtraImages) {
            val listingFeeItem = layoutInflater.inflate(
                R.layout.listing_fee_promotion_item,
                binding.dynamicPriceBreakup,
                false
            )
            val extraImagePrice = adProducts!!.products!!.extraImages
            val extraImageText = getString(R.string.extra_images_with_count)
            val extraImageFee = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
            extraImageFee.text = extraImageText
            val price = "${extraImagePrice.currency} ${extraImagePrice.translatedAmount}"
            val listingFeePrice = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price)
            listingFeePrice.text = price
            binding.dynamicPriceBreakup.addView(listingFeeItem)
        }

        if (hasListing) {
            val listingFeeItem = layoutInflater.inflate(
                R.layout.listing_fee_promotion_item,
                binding.dynamicPriceBreakup,
                false
            )
            val listingFeeName = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
            listingFeeName.setText(R.string.post_edit_ad_listing_fee)
            val listingFee = adProducts!!.products!!.listingFee
            val price = "${listingFee.currency} ${listingFee.translatedAmount}"
            val listingFeePrice = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price)
            listingFeePrice.text = price
            binding.dynamicPriceBreakup.addView(listingFeeItem)
        }
        if (hasMemberships) {
            val listingFeeItem =
                layoutInflater.inflate(
                    R.layout.listing_fee_promotion_item,
                    binding.dynamicPriceBreakup,
                    false
                )
            // Chooses the membership label from the package level. Any level beginning with
            // "plus", in any letter case, uses the plus string, and all other levels use the
            // premium string.
            val plus = adProducts!!.products!!.membershipPackage.level.startsWith("plus", ignoreCase = true)
            val membershipTextId =
                if (plus) R.string.membership_purchase_membership_plus else R.string.membership_purchase_membership_premium
            val membershipText = getString(membershipTextId)
            val membershipPrompt = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
            membershipPrompt.text = membershipText
            val membershipFee = adProducts!!.products!!.membershipPackage
            val membershipPrice =
                "${membershipFee.currency} ${membershipFee.translatedAmount}"
            val listingFeePrice = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price)
            listingFeePrice.text = membershipPrice
            binding.dynamicPriceBreakup.addView(listingFeeItem)
        }
        // Promotion rows follow the base fees in a fixed order: urgent bundle, bump up, top ad,
        // urgent, featured. Each row appears only when its index is set and the products contain
        // that kind.
        if (urgentBundleIndex != -1) {
            val promotion = adProducts!!.products!!.findPromotion(PromotionType.URGENT_BUNDLE)
            promotion?.let { value ->
                val listingFeeItem =
                    layoutInflater.inflate(
                        R.layout.listing_fee_promotion_item,
                        binding.dynamicPriceBreakup,
                        false
                    )
                val bumpUp = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
                bumpUp.setText(R.string.urgent_bundle)
                bumpUp.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.gap_5)
                // The stored index is used directly as a position in the variant list, so it must
                // be valid for the products currently held.
                val variant = value.variants!![urgentBundleIndex]
                val price = "${variant.currency} ${variant.translatedAmount}"
                val promotionFee= listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price)
                promotionFee.text = price
                binding.dynamicPriceBreakup.addView(listingFeeItem)
            }
        }
        if (bumpUpIndex != -1) {
            val promotion = adProducts!!.products!!.findPromotion(PromotionType.BUMP_UP)
            promotion?.let { value ->
                val listingFeeItem =
                    layoutInflater.inflate(
                        R.layout.listing_fee_promotion_item,
                        binding.dynamicPriceBreakup,
                        false
                    )
                val bumpUp = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
                // Bump-up days come from getDurationDays, which multiplies count by duration. The
                // other kinds below divide duration by 24 inline, which gives the same result
                // getDurationDays gives for those kinds.
                val bundle: String = StringResources.format(
                    R.string.promotion_bump_up_for_days,
                    "days",
                    getDurationDays(PromotionType.BUMP_UP, value.variants!![bumpUpIndex]).toString()
                )
                bumpUp.text = SpannableStringBuilder().append(BengaliNumerals.localize(AppSettings.INSTANCE.locale, bundle)).append(" ")

                val variant = value.variants!![bumpUpIndex]
                val price = "${variant.currency} ${variant.translatedAmount}"
                listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price).text = price
                binding.dynamicPriceBreakup.addView(listingFeeItem)
            }
        }
        if (topAdIndex != -1) {
            val promotion = adProducts!!.products!!.findPromotion(PromotionType.TOP_AD)
            promotion?.let {
                val listingFeeItem =
                    layoutInflater.inflate(
                        R.layout.listing_fee_promotion_item,
                        binding.dynamicPriceBreakup,
                        false
                    )
                val topAd = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
                val bundle: String = StringResources.format(
                    R.string.promotion_top_ad_for_days,
                    "days",
                    (it.variants!![topAdIndex].duration.toInt() / 24).toString()
                )
                topAd.text = SpannableStringBuilder().append(BengaliNumerals.localize(AppSettings.INSTANCE.locale, bundle)).append(" ")

                val variant = it.variants!![topAdIndex]
                val price = "${variant.currency} ${variant.translatedAmount}"
                listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price).text = price
                binding.dynamicPriceBreakup.addView(listingFeeItem)
            }
        }
        if (urgentAdIndex != -1) {
            val promotion = adProducts!!.products!!.findPromotion(PromotionType.URGENT_AD)
            promotion?.let {
                val listingFeeItem =
                    layoutInflater.inflate(
                        R.layout.listing_fee_promotion_item,
                        binding.dynamicPriceBreakup,
                        false
                    )
                val urgentAds = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
                val bundle: String = StringResources.format(
                    R.string.promotion_urgent_ads_for_days,
                    "days",
                    (it.variants!![urgentAdIndex].duration.toInt() / 24).toString()
                )
                urgentAds.text = BengaliNumerals.localize(AppSettings.INSTANCE.locale, bundle)

                val variant = it.variants!![urgentAdIndex]
                val price = "${variant.currency} ${variant.translatedAmount}"
                listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price).text = price
                binding.dynamicPriceBreakup.addView(listingFeeItem)
            }
        }
        if (featuredAdIndex != -1) {
            val promotion = adProducts!!.products!!.findPromotion(PromotionType.FEATURED_AD)
            promotion?.let {
                val listingFeeItem =
                    layoutInflater.inflate(
                        R.layout.listing_fee_promotion_item,
                        binding.dynamicPriceBreakup,
                        false
                    )
                val highlightedAds = listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_name)
                val bundle: String = StringResources.format(
                    R.string.promotion_feature_ad_for_days,
                    "days",
                    (it.variants!![featuredAdIndex].duration.toInt() / 24).toString()
                )
                highlightedAds.text = BengaliNumerals.localize(AppSettings.INSTANCE.locale, bundle)

                val variant = it.variants!![featuredAdIndex]
                val price = "${variant.currency} ${variant.translatedAmount}"
                listingFeeItem.findViewById<TextView>(R.id.listing_fee_item_price).text = price
                binding.dynamicPriceBreakup.addView(listingFeeItem)
            }
        }

        // In the PROMOTION flow Continue stays disabled until at least one promotion is selected.
        // Other flows keep the state set in onCreate.
        if (productFlow == ProductFlow.PROMOTION) {
            binding.promotionContinueButton.isEnabled = hasAnySelection()
        }
    }

    /**
     * Besides returning the card, this can change activity state. A card for the recommended kind
     * shows the recommended badge and may preselect a variant.
     */
    private fun createPromotionView(promotion: Promotion, ad: SimpleAd): View {
        return if (PromotionType.URGENT_BUNDLE == promotion.kind) {
            val viewBinding = UrgentBundleContainerBinding.inflate(LayoutInflater.from(context), null, false)
            // Requires at least one variant. The first variant gives the card's lowest, "from"
            // price.
            val firstVariant = promotion.variants!![0]
            viewBinding.urgentBundleFrom.text = StringResources.format(
                R.string.currency_amount,
                "currency",
                firstVariant.currency,
                "amount",
                firstVariant.translatedAmount
            )

            val bulletOneText = StringResources.getString(R.string.promotion_urgent_bundle_bullet1)
            val bulletTwoText = StringResources.getString(R.string.promotion_urgent_bundle_bullet2)
            val bulletThreeText = StringResources.getString(R.string.promotion_urgent_bundle_bullet3)

            val bulletText = StringResources.format(
                R.string.promotion_urgent_bundle_message,
                "bullet_one",
                bulletOneText,
                "bullet_two",
                bulletTwoText,
                "bullet_three",
                bulletThreeText
            )

            val bulletTextFormatted = SpannableString(bulletText)
            val gapSize = resources.getDimensionPixelSize(R.dimen.gap_8)
            // The first bullet is assumed to start the formatted message at offset 0. The second
            // and third bullets are located with indexOf, and the third span runs to the end of
            // the text.
            val startIndexB = bulletTextFormatted.indexOf(bulletTwoText)
            val startIndexC = bulletTextFormatted.indexOf(bulletThreeText)
            bulletTextFormatted.setSpan(
                BulletSpan(gapSize),
                0,
                bulletOneText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            bulletTextFormatted.setSpan(
                BulletSpan(gapSize),
                startIndexB,
                startIndexB + bulletTwoText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            bulletTextFormatted.setSpan(
                BulletSpan(gapSize),
                startIndexC,
                bulletTextFormatted.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            viewBinding.urgentBundleBulletText.text = bulletTextFormatted
            // When the recommended promotion is the urgent bundle, the badge is shown and Continue
            // is enabled even if the bundle is not preselected.
            if (recommendedPromotion != null && recommendedPromotion!!.kind == promotion.kind) {
                binding.recommended.visibility = View.VISIBLE
                binding.promotionContinueButton.isEnabled = true
                if (recommendedPromotion!!.isPreselection) {
                    // Assigned directly, without refreshing the UI here. bindAd calls
                    // updatePromotionViews and updateTotal once all cards are built.
                    urgentBundleIndex = 0
                }
                viewBinding.urgentBundleContainer.setBackgroundColor(
                    ThemeUtils.resolveThemeAttr(context, R.attr.olive_grey)
                )
                viewBinding.rootLayout.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.background_border_primary_green
                )
            }
            viewBinding.urgentBundleInfo.let { setLearnMoreListener(it, PromotionType.URGENT_BUNDLE) }
            viewBinding.root.let { setPromotionClickListener(it, PromotionType.URGENT_BUNDLE) }
            viewBinding.root
        } else {
            val viewBinding = PromotionContainerBinding.inflate(LayoutInflater.from(context), null, false)
            // The tag is how updatePromotionViews maps a card back to its PromotionType.
            viewBinding.promotionContainer.tag = promotion.kind.name
            val firstVariant = promotion.variants!![0]
            viewBinding.promotionFrom.text = StringResources.format(
                R.string.promotion_ad_product_from,
                "currency",
                firstVariant.currency,
                "amount",
                firstVariant.translatedAmount
            )

            when (promotion.kind) {
                PromotionType.BUMP_UP -> {
                    viewBinding.promotionIcon.setImageResource(R.drawable.icon_bump_up_promote)
                    viewBinding.promotionText.text = getString(R.string.promotion_bump_up)
                    viewBinding.promotionMessageText.text = getString(R.string.promotion_bump_up_message)
                }

                PromotionType.TOP_AD -> {
                    viewBinding.promotionIcon.setImageResource(R.drawable.icon_top_ad_promote)
                    viewBinding.promotionText.text = getString(R.string.promotion_top_ad)
                    viewBinding.promotionMessageText.text = getString(R.string.promotion_top_ad_message)
                }

                PromotionType.URGENT_AD -> {
                    viewBinding.promotionIcon.setImageResource(R.drawable.icon_urgent)
                    viewBinding.promotionText.text = getString(R.string.promotion_urgent_ad)
                    viewBinding.promotionMessageText.text = getString(R.string.promotion_urgent_ad_message)
                }

                PromotionType.FEATURED_AD -> {
                    viewBinding.promotionIcon.setImageResource(R.drawable.featured_ad)
                    viewBinding.promotionText.text = getString(R.string.featured_ad)
                    viewBinding.clFeaturedTag.visibility = View.VISIBLE
                    viewBinding.promotionMessageText.text = getString(R.string.featured_ad_message)
                    // Uses the ad's own image count, matching the imageCount check in
                    // updatePromotionViews. A job ad is never restricted, and any other ad with
                    // fewer than 3 images gets a disabled, greyed card and an error message.
                    if (!jobAd && (ad.images?.ids?.size ?: 0) < minImageCount) {
                        viewBinding.root.isEnabled = false
                        viewBinding.promotionContainer.setBackgroundColor(
                            ContextCompat.getColor(viewBinding.promotionContainer.context, R.color.disable_feature_ad_grey)
                        )
                        viewBinding.llFeatureAdError.visibility = View.VISIBLE
                        viewBinding.btvFeatureAdError.text = getString(R.string.feature_ad_error_message)
                    }
                }

                else -> Unit
            }

            viewBinding.root.let { setPromotionClickListener(it, promotion.kind) }
            viewBinding.promotionLearnMore.let { setLearnMoreListener(it, promotion.kind) }
            // Highlights the recommended card. With preselection on, its variant is selected at
            // once. Without it, the kind is explicitly cleared to -1. The total is refreshed in
            // both cases.
            if (recommendedPromotion != null && recommendedPromotion!!.kind == promotion.kind) {
                binding.recommended.visibility = View.VISIBLE
                viewBinding.promotionContainer.background =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.background_border_primary_green
                    )
                if (recommendedPromotion!!.isPreselection) {
                    // When the weekly bump-up preselection is on, the 7-day variant is chosen,
                    // falling back to index 0 when no variant lasts exactly 7 days. Every other
                    // preselection takes the first variant.
                    if (promotion.kind == PromotionType.BUMP_UP && PromoVariant.Site.isWeeklyBumpUpPreselected()) {
                        val index7 = findVariantIndex(promotion, 7)
                        val validIndex7 = if (index7 == -1) 0 else index7
                        setPromotionIndex(promotion.kind, validIndex7)
                        selectedIndex = validIndex7
                    } else {
                        setPromotionIndex(promotion.kind, 0)
                        selectedIndex = 0
                    }
                    updateTotal()
                } else {
                    setPromotionIndex(promotion.kind, -1)
                    selectedIndex = -1
                    updateTotal()
                }
            }
            viewBinding.root
        }
    }

    /**
     * Show the promotion list screen to allow user to choose promotion.
     * This is where promotions are added to the ad and the menu
     * of promotions is added here so that for every promotion the user
     * can choose amongst the variants*/
    private fun bindAd(ad: SimpleAd) {
        // Caches imageCount and jobAd before building the cards, because createPromotionView and
        // updatePromotionViews read them.
        imageCount = ad.images?.ids?.size ?: 0
        jobAd = ad.isJob
        binding.recommended.visibility = View.GONE
        PromoVariant.Site.isPromotionsInfoHidden()
        PromoVariant.Site.isWeeklyBumpUpPreselected()
        val r = binding.promotionProductContainerLl
        promotionViews.clear()
        // With promotions still null, no cards are added. promotions is filled in onCreate only
        // for flows other than DEFAULT and PROMOTION, and otherwise by applyProducts.
        val rpromotions = promotions ?: emptyList()
        binding.promotionsScheduleInfo.visibility = View.VISIBLE
        for (promotion in rpromotions) {
            val promotionView = createPromotionView(promotion, ad)
            promotionView.visibility = View.VISIBLE
            r.addView(promotionView)
        }

        // Runs once after all cards exist, so preselections made while creating the cards show up
        // in the icons and the total.
        updatePromotionViews()
        updateTotal()
    }

    /**
     * Returns the first variant whose day count matches, or -1. Example: bump-up variants of 3, 7
     * and 15 days with days = 7 give 1.
     */
    private fun findVariantIndex(p: Promotion, days: Int): Int {
        val variants = p.variants ?: return -1
        for (i in variants.indices) {
            val v = variants[i]
            val daysLeft = getDurationDays(p.kind, v)
            if (daysLeft == days) {
                return i
            }
        }
        return -1
    }

    /**
     * Uses the first variant's currency of the first promotion with ". " appended, so "Tk" becomes
     * "Tk. ". With no promotions it falls back to "Rs. ".
     */
    private fun getCurrencyLabel(): String {
        var currency = "Rs. "
        adProducts?.products?.promotions?.firstOrNull()?.let {
            currency = it.variants!![0].currency + ". "
        }
        return currency
    }

    /**
     * Returns 0 when the variant is not a PromotionVariant. Bump-up days are count * duration /
     * 1440, and all other kinds use duration / 24.
     */
    private fun getDurationDays(kind: Any?, variant: Any?): Int {
        if (kind == PromotionType.BUMP_UP) {
            val pt = variant as? PromotionVariant
            pt?.let {
                // Integer arithmetic. count 7 and duration 1440 give 7, count 1 and duration 4320
                // give 3, and any product below 1440 gives 0.
                return it.count * it.duration.toInt() / (1440)
            }
        } else {
            val pt = variant as? PromotionVariant
            pt?.let {
                // Truncates toward zero: duration 168 gives 7, and 30 gives 1.
                return it.duration.toInt() / (24)
            }
        }
        return 0
    }

    /**
     * Used only when the intent carried no products, such as a deeplink launch. The progress bar
     * stays visible until the request succeeds or fails.
     */
    private fun loadAvailableProducts(ad: SimpleAd) {
        progressBar!!.visibility = View.VISIBLE
        val mainHandler = Handler(Looper.getMainLooper())
        // Posted to the main looper with a 2000 ms delay, so the user can read the toast before
        // the screen closes.
        val finishRunnable = Runnable { this.finish() }
        // On success the products are handed to applyProducts, and the !! requires the response to
        // be non-null.
        ApiWrapper.getAvailableProducts(ad.id).subscribe(
            { products: AdProducts? -> applyProducts(this, mainHandler, finishRunnable, ad, products!!) },
            object : ErrorHandler() {
                // An error code is shown to the user in a toast, and the screen closes two seconds
                // later.
                override fun onCode(code: Int) {
                    progressBar!!.visibility = View.GONE
                    val message = StringResources.format(R.string.default_notification_error_code, "code", code.toString())
                    Toaster(BratatoApplication.appContext).show(message)
                    mainHandler.postDelayed(finishRunnable, 2000)
                }
            }
        )
    }

    /**
     * Returns the first promotion of the kind, or null when there is none or the promotions list
     * is null.
     */
    private fun Products.findPromotion(kind: PromotionType): Promotion? {
        return promotions?.firstOrNull { it.kind == kind }
    }

    /**
     * Returns an empty object when the promotions list is null or has no entry of this type. Reads
     * the promotions field, not adProducts.
     */
    private fun buildPromotionJson(type: PromotionType, index: Int): JSONObject {
        val jsonObject = JSONObject()
        promotions?.let {
            for (promotion in it) {
                if (promotion.kind == type) {
                    try {
                        jsonObject.put("Promotion Name", promotion.kind.name)
                        // The index must be a valid position in the variant list. Duration is
                        // written as an integer.
                        jsonObject.put("Promotion Duration", promotion.variants!![index].duration.toInt())
                        val scheduleLabels: promotion.PromotionLabels? = scheduleByType[type.getName()]
                        // A schedule entry is added only when scheduleByType holds labels under
                        // the type's name.
                        scheduleLabels?.let { labels -> jsonObject.put("Promotion Schedule", labels.scheduleId) }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return jsonObject
    }

    private fun getSelectedIndex(kind: PromotionType): Int {
        // Reads through the property reference. Kinds without an entry in promotionSelections
        // report -1.
        return promotionSelections[kind]?.get() ?: -1
    }

    /**
     * Requires loaded products, because of the !!. Sums every base fee on offer plus the price of
     * each selected variant.
     */
    private fun getFormattedTotal(): String {
        val products = adProducts!!.products!!
        var total = 0.0
        if (products.hasListing()) {
            total += products.listingFee.amount!!.toDouble()
        }
        if (products.hasExtraImages()) {
            total += products.extraImages.amount.toDouble()
        }
        if (products.hasMemberShipPackage()) {
            total += products.membershipPackage.amount.toDouble()
        }
        if (topAdIndex != -1) {
            products.findPromotion(PromotionType.TOP_AD)?.let {
                total += it.variants!![topAdIndex].amount.toDouble()
            }
        }
        if (bumpUpIndex != -1) {
            products.findPromotion(PromotionType.BUMP_UP)?.let {
                total += it.variants!![bumpUpIndex].amount.toDouble()
            }
        }
        if (urgentAdIndex != -1) {
            products.findPromotion(PromotionType.URGENT_AD)?.let {
                total += it.variants!![urgentAdIndex].amount.toDouble()
            }
        }
        if (featuredAdIndex != -1) {
            products.findPromotion(PromotionType.FEATURED_AD)?.let {
                total += it.variants!![featuredAdIndex].amount.toDouble()
            }
        }
        if (urgentBundleIndex != -1) {
            products.findPromotion(PromotionType.URGENT_BUNDLE)?.let {
                total += it.variants!![urgentBundleIndex].amount.toDouble()
            }
        }
        // Rounds to whole units with grouping separators, then localizes the digits. Example:
        // 1500.0 + 234.5 = 1734.5 formats as "1,735" in an English locale, since %f rounds half
        // up.
        val totalRounded = String.format(AppSettings.INSTANCE.locale, "%1\$,.0f", total)
        return BengaliNumerals.localize(AppSettings.INSTANCE.locale, totalRounded)
    }

    /**
     * Both listeners toggle the payment summary. The chevron icon on the total shows only while
     * the summary is closed.
     */
    private fun setupListeners() {
        binding.closeSummary.setOnClickListener {
            ViewUtils.setVisible(binding.paymentSummary, false)
            binding.totalPrice.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_chevron_up,
                0
            )
        }

        binding.totalPrice.setOnClickListener {
            // Opens nothing when products are missing or the formatted total is "0", so an empty
            // breakup is never shown.
            if (adProducts?.products == null || getFormattedTotal() == "0") return@setOnClickListener
            ViewUtils.setVisible(binding.paymentSummary, true)
            binding.totalPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            updateListingFees()
        }

        // Sets the initial total; this is a no-op when products are still loading.
        updateTotal()
    }

    /**
     * True when any of the five promotion indices is not -1.
     */
    private fun hasAnySelection(): Boolean =
        (urgentAdIndex != -1 ||
            bumpUpIndex != -1 ||
            topAdIndex != -1 ||
            urgentBundleIndex != -1 ||
            featuredAdIndex != -1)

    private fun onContinueClicked(view: View) {
        if (hasNoProducts()) {
            // With nothing to pay for, checkout is skipped and the confirmation opens directly as
            // POST_EDIT, with amount 0.0 and INITIATED status.
            AppCheckoutConfirmationActivity.startCheckoutConfirmationWithPackage(
                activity,
                promotedAd!!,
                false,
                PaymentStatus.INITIATED,
                promotedAd!!.id,
                false,
                null,
                0.0,
                false,
                ProductFlow.POST_EDIT,
                null,
                ""
            )
            return
        }
        val promotionIntent = Intent()
        promotionIntent.putExtra("EXTRAS_TOP_AD_INDEX", topAdIndex)
        promotionIntent.putExtra("EXTRAS_BUMP_UP_AD_INDEX", bumpUpIndex)
        promotionIntent.putExtra("EXTRAS_URGENT_AD_INDEX", urgentAdIndex)
        promotionIntent.putExtra("EXTRAS_SPOTLIGHT_INDEX", featuredAdIndex)
        promotionIntent.putExtra("EXTRAS_URGENT_BUNDLE_INDEX", urgentBundleIndex)
        // The analytics event is sent before checkout launches, using the current indices.
        trackContinueEvent(promotedAd!!)

        // Hands all five indices, the products and the schedule map to checkout. DEFAULT is passed
        // on as PROMOTION, and every other flow is passed unchanged.
        AppCheckoutActivity.launch(
            this,
            promotedAd!!,
            promotedAd!!.id,
            topAdIndex,
            bumpUpIndex,
            urgentAdIndex,
            featuredAdIndex,
            urgentBundleIndex,
            adProducts,
            scheduleByType,
            if (productFlow == ProductFlow.DEFAULT) ProductFlow.PROMOTION else productFlow
        )
    }

    /**
     * Logged-in users go to My Ads, and other users to the main screen's account tab. This screen
     * finishes in both cases.
     */
    private fun onMyAdsClicked(view: View) {
        if (AccountManager.INSTANCE.isLoggedIn()) {
            startActivity(MyAdsActivity.newIntent(context))
        } else {
            startActivity(MainActivity.createTabIntent(context, AdPageType.MY_ACCOUNT))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPromotionBinding.inflate(layoutInflater)
        val token = intent.getStringExtra("EXTRAS_TOKEN")
        // The token is the ad id, and the !! requires it to be present. Because activeTokens is a
        // set, screens open for the same ad share one entry, which onDestroy removes.
        activeTokens.add(token!!)
        setContentView(binding.root)
        setTitle(R.string.promotion_screen_title)
        setSupportActionBar(binding.toolbar.toolbar)
        infoText = findViewById(R.id.promotions_info)
        if (PromoVariant.Site.isPromotionsInfoHidden()) {
            binding.promotionsInfo.visibility = View.GONE
        }
        editAd = intent.getBooleanExtra("EXTRAS_IS_EDIT_AD", false)
        progressBar = findViewById(R.id.promotions_image_progress)
        promotedAd =
            JsonUtils.fromBundle(
                intent.getBundleExtra("EXTRAS_PROMOTE_AD"),
                SimpleAd::class.java
            )
        adProducts =
            JsonUtils.fromBundle(
                intent.getBundleExtra("EXTRAS_AD_PRODUCTS"),
                AdProducts::class.java
            )

        // A missing flow extra defaults to DEFAULT. It goes through the same bundle round-trip as
        // a supplied flow, so that one fromBundle call handles both cases.
        var bundle = intent.getBundleExtra("EXTRAS_PRODUCT_FLOW")
        if (bundle == null) {
            bundle = JsonUtils.toBundle(ProductFlow.DEFAULT)
        }

        productFlow = JsonUtils.fromBundle<ProductFlow?>(bundle, ProductFlow::class.java)!!

        // In DEFAULT and PROMOTION flows, Continue starts disabled and is enabled later by a
        // selection or by a recommended urgent bundle. These flows also send the screen-view
        // analytics.
        if (productFlow == ProductFlow.DEFAULT || productFlow == ProductFlow.PROMOTION) {
            categoryId = promotedAd!!.category!!.id.toInt()
            binding.promotionContinueButton.isEnabled = false
            supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_back_arrow)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            val accountId = if (AccountManager.INSTANCE.isLoggedIn()) {
                AccountManager.INSTANCE.getAccountId()
            } else {
                null
            }
            AnalyticsTracker.trackScreenView("Promotion", accountId, promotedAd!!.id)
            AdjustTracker(BratatoApplication.appContext).trackAdEvent(
                AdjustTracker.AdEvent.PROMOTION_SCREEN_VIEW,
                promotedAd
            )
            // Reports whether the screen was opened through createDeeplinkIntent with the flag
            // set, as "Yes" or "No".
            val isPromotionActivity = if (intent.getBooleanExtra("EXTRAS_VIA_DEEPLINK", false)) "Yes" else "No"
            val eventParams = mapOf(WebEngageTracker.EventParam.DEEPLINK to isPromotionActivity)
            WebEngageTracker.trackAdEventWithParams(
                WebEngageTracker.AnalyticsEvent.PROMOTION_PAGE_VIEWED,
                promotedAd!!.category.id,
                promotedAd!!.location.id,
                promotedAd,
                eventParams
            )
        } else {
            // Other flows copy promotions, schedule kinds and the recommendation from the supplied
            // products, and show the ad-posted header. The !! reads require that products were
            // passed.
            categoryId = promotedAd!!.category.id.toInt()
            promotions = adProducts!!.products!!.promotions
            schedulePromotionKinds = adProducts!!.products!!.schedulePromotionKinds
            // Overwritten only when the products carry a recommendation, so an earlier value is
            // never cleared to null.
            if (adProducts!!.products!!.recommendedPromotion != null) {
                recommendedPromotion = adProducts!!.products!!.recommendedPromotion
            }
            binding.makeStandOut.text = getString(R.string.ad_stand_out)

            supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_back_arrow)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            ViewUtils.setVisible(binding.promoteAdPostedContainer, true)
            ViewUtils.setVisible(binding.selectAdForPromotionTitle, false)
            binding.promotionContinueButton.isEnabled = true

            // When a fee, extra images or membership is due, the classic ad panel is hidden.
            // Otherwise the under-review message is shown, with a tappable My Ads link.
            if (adProducts!!.products!!.hasListing()
                || adProducts!!.products!!.hasExtraImages()
                || adProducts!!.products!!.hasMemberShipPackage()) {
                binding.promotionContinueButton.isEnabled = true
                binding.classicAdContainer.visibility = View.GONE
            } else {
                binding.promotionContinueButton.isEnabled = true
                binding.promoteAdReviewTitle.text = getString(R.string.post_edit_ad_listing_fee_cod_ad_under_review)

                val track_my = StringResources.getString(R.string.settings_notification_my_ads)
                val msg = StringResources.format(R.string.promotion_ad_posted_track_my_ads, "my_ads", track_my) + " \n\n " + getString(R.string.promotion_ad_posted_will_contact_you_shortly)

                val msgClickable = SpannableString(msg)
                val myAdsClickable: ClickableLinkSpan = ClickableLinkSpan(this).also {
                    it.setOnClickListener { view -> onMyAdsClicked(view) }
                }
                // The clickable span covers the first occurrence of the My Ads label inside the
                // formatted message.
                val clickLocation = msg.indexOf(track_my)
                msgClickable.setSpan(myAdsClickable, clickLocation, clickLocation + track_my.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                binding.promoteAdTrackMyAds.text = msgClickable
                binding.promoteAdTrackMyAds.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Products passed in the intent are bound at once. Otherwise they are fetched, and
        // applyProducts binds them when they arrive.
        if (adProducts == null) { // When adProducts are not available in intent
            loadAvailableProducts(promotedAd!!)
        } else {
            bindAd(promotedAd!!)
        }

        // Display ad details at top of screen.
        val location = promotedAd!!.location?.name + ", " + promotedAd!!.category?.name
        binding.adLocationCategory.text = location
        binding.adTitle.text = promotedAd!!.title
        binding.adPrice.text = promotedAd!!.money?.amount
        // The image is loaded only when the ad has at least one image id, and the first id is
        // used.
        if (!promotedAd!!.images?.ids.isNullOrEmpty()) {
            Glide.with(binding.adImage.context)
                .load(
                    ImageUrlBuilder.create(
                        promotedAd!!.images!!.baseUri,
                        promotedAd!!.images!!.ids!![0]
                    ).cropped(true).build(ImageSize.LIST)
                )
                .apply(
                    com.bumptech.glide.request.RequestOptions()
                        .fitCenter()
                )
                .into(binding.adImage)
        }

        // Page-view logging for flows other than these two. trackContinueEvent logs those two
        // flows instead.
        if (productFlow != ProductFlow.POST_EDIT &&
            productFlow != ProductFlow.ONLINE_MEMBERSHIP
        ) {
            val analyticsBundle = Bundle()
            analyticsBundle.putString("item_id", promotedAd!!.id)
            EventLogger.logEvent("promotion_page_view", promotedAd!!.category.id.toInt(), promotedAd!!.location.id.toInt(), analyticsBundle)
        }

        binding.promotionContinueButton.setOnClickListener { view: View -> this.onContinueClicked(view) }

        // Ads in a jobs category get a blue toolbar and a blue Continue button.
        if (ThemeHelper.isJobsTheme(categoryId)) {
            binding.toolbar.toolbar.setBackgroundColor(
                ThemeUtils.resolveThemeAttr(
                    this,
                    R.attr.primary_blue
                )
            )

            binding.promotionContinueButton.setBackgroundResource(R.drawable.background_button_blue)
        }

        // Registered during onCreate, before the activity starts. Only an OK result with data
        // changes state, and a cancelled configuration leaves the selection as it was.
        promotionConfigLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val resultIntent = result.data
                selectedIndex = resultIntent!!.getIntExtra("EXTRAS_SELECTED_INDEX", -1)
                // The promotion type extra chooses which index field receives the returned index,
                // and the UI is redrawn afterwards.
                when (PromotionType.valueOf(resultIntent.getStringExtra("EXTRAS_PROMOTION_TYPE") ?: "")) {
                    PromotionType.TOP_AD -> topAdIndex = selectedIndex
                    PromotionType.BUMP_UP -> bumpUpIndex = selectedIndex
                    PromotionType.URGENT_AD -> urgentAdIndex = selectedIndex
                    PromotionType.FEATURED_AD -> featuredAdIndex = selectedIndex
                    PromotionType.URGENT_BUNDLE -> urgentBundleIndex = selectedIndex
                    else -> {}
                }
                updatePromotionViews()
                updateTotal()
            }
        }
        // Runs last, so the listeners and the initial total see all state set above.
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this screen's ad id from the shared token set.
        intent.getStringExtra("EXTRAS_TOKEN")?.let { activeTokens.remove(it) }
    }

    companion object {
        /**
         * Shared by every instance of the screen, because it lives in the companion object. Holds
         * the ad ids of screens that are currently open.
         */
        private val activeTokens = HashSet<String>(4)

        @JvmStatic
        fun start(context: Context, ad: SimpleAd, adProducts: AdProducts, productFlow: ProductFlow) {
            context.startActivity(createIntent(context, ad, adProducts, productFlow))
        }

        /**
         * Puts the token, ad, flow and products as bundles. Because products are included,
         * onCreate binds at once without loading.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            ad: SimpleAd,
            adProducts: AdProducts,
            productFlow: ProductFlow
        ): Intent {
            val intent = Intent(context, PromotionActivity::class.java)
            intent.putExtra("EXTRAS_TOKEN", ad.id)
            intent.putExtra("EXTRAS_PROMOTE_AD", JsonUtils.toBundle(ad))
            intent.putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(productFlow))
            intent.putExtra("EXTRAS_AD_PRODUCTS", JsonUtils.toBundle(adProducts))
            return intent
        }

        /**
         * Same as createIntent, plus the edit flag that onCreate stores in editAd.
         */
        fun createEditIntent(
            context: Context,
            ad: SimpleAd,
            isEditAd: Boolean,
            adProducts: AdProducts,
            productFlow: ProductFlow
        ): Intent {
            val intent = Intent(context, PromotionActivity::class.java)
            intent.putExtra("EXTRAS_TOKEN", ad.id)
            intent.putExtra("EXTRAS_PROMOTE_AD", JsonUtils.toBundle(ad))
            intent.putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(productFlow))
            intent.putExtra("EXTRAS_AD_PRODUCTS", JsonUtils.toBundle(adProducts))
            intent.putExtra("EXTRAS_IS_EDIT_AD", isEditAd)
            return intent
        }

        /**
         * Carries no products, so onCreate loads them through loadAvailableProducts. The flow is
         * fixed to PROMOTION, and vDeep is reported to analytics as the deeplink flag.
         */
        @JvmStatic
        fun createDeeplinkIntent(context: Context, ad: SimpleAd, vDeep: Boolean): Intent {
            val intent = Intent(context, PromotionActivity::class.java)
            intent.putExtra("EXTRAS_TOKEN", ad.id)
            intent.putExtra("EXTRAS_PROMOTE_AD", JsonUtils.toBundle(ad))
            intent.putExtra("EXTRAS_PRODUCT_FLOW", JsonUtils.toBundle(ProductFlow.PROMOTION))
            intent.putExtra("EXTRAS_VIA_DEEPLINK", vDeep)
            return intent
        }

        fun startEdit(
            context: Context,
            ad: SimpleAd,
            isEditAd: Boolean,
            adProducts: AdProducts,
            productFlow: ProductFlow
        ) {
            context.startActivity(createEditIntent(context, ad, isEditAd, adProducts, productFlow))
        }

        /**
         * Receives the activity explicitly. It copies the loaded promotions, schedule kinds and
         * recommendation into it before binding.
         */
        private fun applyProducts(
            activity: PromotionActivity,
            mainHandler: Handler,
            finishRunnable: Runnable,
            ad: SimpleAd,
            products: AdProducts
        ) {
            activity.adProducts = products
            activity.promotions = products.products!!.promotions
            activity.schedulePromotionKinds = products.products!!.schedulePromotionKinds
            if (products.products!!.recommendedPromotion != null) {
                activity.recommendedPromotion = products.products!!.recommendedPromotion
            }
            activity.progressBar!!.visibility = View.GONE
            // If no promotions are left to offer, the info text is hidden, a toast explains this
            // and the screen closes after two seconds. Otherwise the cards are built.
            if (activity.adProducts?.products?.promotions == null ||
                activity.adProducts?.products?.promotions!!.isEmpty()) {
                activity.infoText!!.visibility = View.GONE
                val toast = Toaster(BratatoApplication.appContext)
                toast.show(activity.getString(R.string.all_promotions_used))
                mainHandler.postDelayed(finishRunnable, 2000)
            } else {
                activity.bindAd(ad)
                activity.updateTotal()
            }
        }
    }
}
