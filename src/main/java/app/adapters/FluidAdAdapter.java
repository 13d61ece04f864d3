/*
 * Binds search-result ads into cards for a staggered grid, building on the spotlight result
 * adapter for headers, loading rows and engagement posts. For each ad, bindItem first resets the
 * state a recycled holder may still carry. It then picks one of four card styles (featured, top
 * ad, bumped up or plain), fills in the badges and prices, and either sizes and loads photos with
 * Glide or shows location, contact and category text. The constructor fixes the image width from
 * the screen and reads two remote-config values once. bindItem and onAdClicked both use those
 * values to decide on the "new" condition badge.
 */
package app.adapters;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.lang.Math.min;

import static app.common.ui.ViewUtils.setVisibility;
import static app.common.ui.ViewUtils.setVisible;
import static resources.StringResources.format;
import static text.StringUtils.isEmpty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bikroy.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import account.FeatureFlags;
import app.adapters.AdListAdapter;
import app.ads.ListingAdapter;
import app.ads.SpotlightSerpAdapter;
import app.analytics.Analytics2;
import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.common.ui.AdIcons;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.resources.PromoVariant;
import app.image.ImageSize;
import app.image.ImageUrlBuilder;
import date.DateFormatter;
import date.DateParser;

import java.util.List;

import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.Images;
import se.bratato.api.models.response.Layouts;
import se.bratato.api.models.response.SimpleAd;

public class FluidAdAdapter extends SpotlightSerpAdapter {

    /**
     * minRatio and maxRatio bound the photo's height-to-width ratio to the range 0.75 to about
     * 1.333, so very wide or very tall photos still get a moderate card height.
     */
    private final float minRatio = 0.75f;
    private final float maxRatio = 4.0f / 3;
    /**
     * The larger image side is divided by this number to pick a downscale factor for the resized
     * image URL; see the denominator step in bindItem.
     */
    private final int imageSizeDivisor = 299;
    /**
     * A typed reference to the same listener passed to the base class, used to report item clicks.
     */
    private final AdListAdapter.Listener listener2;
    /**
     * Half of the screen's shorter side minus the gap_12 margin, so two columns fit in either
     * orientation. For example, a 1080x2340 screen gives 540 minus the gap.
     */
    private final int imageWidth;
    /**
     * One span instance, applied to every discounted ad's MRP text.
     */
    private final StrikethroughSpan strikethroughSpan;
    /**
     * Both badge settings are read once when the adapter is built, so remote-config changes apply
     * only to adapters created afterwards.
     */
    private final boolean newBadgeEnabled;
    private final String newBadgeCategory;

    public FluidAdAdapter(final Context context, Query query, AdListAdapter.Listener listener) {
        super(context, query, listener);
        this.listener2 = listener;
        imageWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels) / 2 - getDimenPixels(R.dimen.gap_12);
        newBadgeEnabled = FirebaseRemoteConfig.getInstance().getBoolean("is_condition_new_badge_enabled");
        newBadgeCategory = FirebaseRemoteConfig.getInstance().getString("new_badge_enabled_category");
        strikethroughSpan = new StrikethroughSpan();
    }

    /**
     * Reports the adapter position minus the header count, which is the ad's index in the data
     * list. NewItem_TapDetail fires for a "new" ad in the configured category even when the badge
     * flag is off. NewBadge_TapDetail fires only when the badge was actually shown, so one click
     * can send both events.
     */
    private void onAdClicked(final int position, final SimpleAd ad, final boolean isConditionNew, final View view) {
        listener2.onItemClick(position - headerCount());
        if (ad.getItemCondition() != null &&
                ad.getItemCondition().equals("new") &&
                ad.getCategory().getName().equals(newBadgeCategory)
        ) {
            Analytics2.tracker.track("SERP", "NewItem_TapDetail");
        }
        if (isConditionNew) {
            Analytics2.tracker.track("SERP", "NewBadge_TapDetail");
        }
    }

    /**
     * Requests a server-side resize to the metadata size divided by denominator, then has Glide
     * fit the result inside imageWidth x photoHeight. Every id passed in is sized from the first
     * image's metadata.
     */
    private void loadAdImage(final String baseUri, final String id, final Images.MetaData metaData,
                             final int photoHeight, final int denominator, final ImageView first) {

        Glide.with(context).load(
                ImageUrlBuilder.create(baseUri, id)
                        .resize(metaData.getWidth() / denominator, metaData.getHeight() / denominator)
        ).apply(new RequestOptions()
                .override(imageWidth, photoHeight)
                .centerInside()
        ).into(first);

    }

    /**
     * Called at the start of every bind, so a recycled holder never keeps the featured tag, image
     * row or feature icon from its previous ad.
     */
    private void hideBadges(FluidAdViewHolder holder) {
        holder.featuredTagLayout.setVisibility(View.GONE);
        holder.imageRow.setVisibility(View.GONE);
        holder.featureAdIcon.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the item is not laid out by a StaggeredGridLayoutManager.
     */
    private void setFullSpan(View item, boolean fullSpan) {
        if (item.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) item.getLayoutParams()).setFullSpan(fullSpan);
        }
    }

    /**
     * A featured card spans every column and shows the four-image row instead of the single photo
     * container. bindItem undoes the span and background on each bind through setFullSpan(false)
     * and the saved cardBackground.
     */
    private void showFeaturedStyle(FluidAdViewHolder holder) {
        setFullSpan(holder.itemView, true);
        holder.imageRow.setVisibility(View.VISIBLE);
        holder.featuredTagLayout.setVisibility(View.VISIBLE);
        holder.buyNowContainer.setVisibility(View.GONE);
        holder.goldenBorderContainer.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.featured_ad_bg));
        holder.cardView.setBackgroundResource(R.drawable.background_border_feature_ad_item);
    }

    @Override
    protected void bindEngagementPost(RecyclerView.ViewHolder item, int position) {
        super.bindEngagementPost(item, position);
        // Engagement posts always take a single column, even in a holder that was previously full
        // span.
        setFullSpan(((AdListAdapter.EngagementPostHolder)item).itemView, false);
    }

    @Override
    protected void bindLoadingItem(@NonNull RecyclerView.ViewHolder holder) {
        super.bindLoadingItem(holder);
        // Applied after the base binding so the panel background is what remains on the loading
        // row.
        holder.itemView.setBackgroundResource(R.drawable.background_panel);
    }

    /**
     * Resets the holder, works out the promotion flags, styles the card by priority, sets badges
     * and prices, then fills either the image area or the text rows, and installs the click
     * handler.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder item, int position) {
        FluidAdViewHolder holder = (FluidAdViewHolder) item;
        SimpleAd ad = (SimpleAd) getItem(position);

        // The slot order matches image ids 0 to 3 when the featured row is filled.
        final ImageView[] featureIcons = {holder.firstFeatureIcon, holder.secondFeatureIcon, holder.thirdFeatureIcon, holder.fourthFeatureIcon};
        hideBadges(holder);
        setFullSpan(holder.itemView, false);
        // Restores the background captured when the holder was created, because showFeaturedStyle
        // may have replaced it on an earlier bind.
        holder.cardView.setBackground(holder.cardBackground);

        // The fluid layout can be absent, and every later use checks it for null.
        final Layouts.Layout fluid = ad.hasLayouts() ? ad.getLayouts().getFluid() : null;

        boolean isTopAd = ad.getPromotions().isTopAd();
        boolean isBumpedUp = ad.getPromotions().isBumpUp();
        boolean shouldTreatAsFeature = ad.hasFeaturedAdsUi();

        // On any site other than the first, the top-ad badge needs the ad to be in the top-ad list
        // and the bump badge needs it to be outside it, so the two never show together. For
        // example, isTopAd=true, isBumpUp=true and not in the list gives isTopAd=false and
        // isBumpedUp=true.
        if (!PromoVariant.Site.firstSiteIsCurrent()) {
            final boolean isFeatured = !ad.isInTopAdList();

            // Do not show topad badge for featured ads
            isTopAd = ad.isInTopAdList() && isTopAd;

            // Do not show bump up badge for top ads
            isBumpedUp = isFeatured && isBumpedUp;
        }

        boolean hasExtraImageFeature = ad.hasExtraImageFeature();
        final boolean hasSubTitle = fluid != null && fluid.hasSubTitle();

        setVisible(holder.extraImage, hasExtraImageFeature);

        holder.doorstepDeliveryIcon.setVisibility(
            ad.getFeatures().isBuyNow() ? VISIBLE : GONE
        );
        holder.title.setText(ad.getTitle());

        setVisible(holder.subtitle, hasSubTitle);
        if (hasSubTitle) {
            holder.subtitle.setText(fluid.getSubtitle());
        }

        // The price row appears only when the fluid info text is non-empty. A discounted ad then
        // shows its discount price in place of that info text.
        if (fluid != null && !isEmpty(fluid.getInfo())) {
            holder.price.setVisibility(View.VISIBLE);
            final String text = ad.isDiscountedAd() ? ad.getDiscountInfo().getPrice() : fluid.getInfo();
            holder.price.setText(text);
        } else {
            holder.price.setVisibility(View.GONE);
        }

        final int badgeId = AdIcons.getMembershipBadge(ad);

        // A badge id of 0 means the ad has no membership badge, so both the icon and the
        // authorized-dealer text are hidden.
        if (badgeId != 0) {
            setVisible(holder.memberIcon, true);
            holder.memberIcon.setImageDrawable(context.getResources().getDrawable(badgeId));
            setVisible(holder.authorizedText, ad.isByAuthorizedDealer());
        } else {
            setVisibility(View.GONE, holder.memberIcon, holder.authorizedText);
        }

        // The featured tag set here is set again in the margin step below, and showFeaturedStyle
        // may force it visible.
        setVisible(holder.featuredTagLayout, ad.isByFeaturedMember());
        if (ad.isVerified()) {
            setVisible(holder.verifiedText, true);
            if (ad.isJob()) {
                holder.verifiedText.setText(context.getString(R.string.verified_employer_capital));
            } else {
                holder.verifiedText.setText(context.getString(R.string.verified_seller_capital));
            }
        } else {
            setVisible(holder.verifiedText, false);
        }

        // The discount label fills the "discount" placeholder of the format string. The MRP text
        // is struck through along its whole length.
        if (ad.isDiscountedAd()) {
            holder.discount.setText(format(R.string.ad_serp_discount,
                "discount", ad.getDiscountInfo().getDiscount()));

            SpannableStringBuilder spannableString =
                new SpannableStringBuilder(ad.getDiscountInfo().getMRP());
            spannableString.setSpan(
                strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mrp.setText(spannableString);

            setVisibility(View.VISIBLE, holder.mrp, holder.discount);
        } else {
            setVisibility(View.GONE, holder.mrp, holder.discount);
        }

        final CardView cardView = holder.itemView.findViewById(R.id.card_view);
        // && binds tighter than ||, so the test reads as "has buy-now options with free delivery"
        // or "by a featured member". Either case gives the card a gap_4 left margin, and neither
        // gives zero margin. requestLayout is needed because editing the params in place does not
        // trigger a new layout.
        if (ad.hasBuyNowOptions() && ad.getBuyNowOptions().isFreeDelivery() || ad.isByFeaturedMember()) {
            ((MarginLayoutParams) cardView.getLayoutParams()).setMargins(getDimenPixels(R.dimen.gap_4), 0, 0, 0);
            cardView.requestLayout();
            setVisible(holder.freeDeliveryView, ad.hasBuyNowOptions() && ad.getBuyNowOptions().isFreeDelivery());
            setVisible(holder.featuredTagLayout, ad.isByFeaturedMember());
        } else {
            ((MarginLayoutParams) cardView.getLayoutParams()).setMargins(0, 0, 0, 0);
            cardView.requestLayout();
            holder.freeDeliveryView.setVisibility(View.GONE);
            holder.featuredBadge.setVisibility(View.GONE);
        }

        // Style priority is featured UI first, then top ad, then bumped up, then plain, so an ad
        // with several promotions gets only the first matching style.
        if (shouldTreatAsFeature) {
            showFeaturedStyle(holder);
        } else if (isTopAd) {
            holder.topAdLabel.setVisibility(View.VISIBLE);
            setVisibility(View.GONE, holder.featuredAdLabel, holder.time);
            cardView.setCardBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.top_ad_bg));
            if (FeatureFlags.INSTANCE.isDarkMode()) {
                holder.dataBreaker.setVisibility(View.GONE);
                holder.goldenBorderContainer.setBackgroundResource(R.drawable.background_top_ad_fluid_golder_shower_dark_mode);
            } else {
                holder.dataBreaker.setVisibility(View.VISIBLE);

                holder.dataBreaker.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.golden_shower));
                holder.goldenBorderContainer.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.top_ad_bg));
            }
            // A top ad that is also bumped up shows the featured label as well as the top-ad
            // label.
            if (isBumpedUp) {
                setVisible(holder.featuredAdLabel, true);
            }
            holder.title.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_dark));
        } else if (isBumpedUp) {
            holder.featuredAdLabel.setVisibility(View.VISIBLE);
            setVisibility(View.GONE, holder.topAdLabel, holder.time);

            // The label shows the formatted last bump-up date, or stays empty when there is none.
            holder.featuredAdLabel.setText(
                ad.getLastBumpUpDate() != null ?
                    DateFormatter.format(DateParser.parse(ad.getLastBumpUpDate())) : ""
            );

            cardView.setCardBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.pure_white));
            holder.goldenBorderContainer.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.pure_white));
            holder.dataBreaker.setBackgroundResource(R.drawable.ad_item_fluid_background_image_bond);
            holder.title.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_grey));
        } else {
            // Plain cards show the posting date in place of a promotion label.
            hideBadges(holder);
            holder.time.setText(
                ad.getDate() != null ? DateFormatter.format(DateParser.parse(ad.getDate())) : ""
            );
            holder.time.setVisibility(View.VISIBLE);
            setVisibility(GONE, holder.topAdLabel, holder.featuredAdLabel);

            cardView.setCardBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.pure_white));
            holder.goldenBorderContainer.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.pure_white));
            holder.dataBreaker.setBackgroundResource(R.drawable.ad_item_fluid_background_image_bond);
            holder.title.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_grey));
        }

        // hideBadges has already hidden this icon, so this line is the only place it becomes
        // visible.
        if (ad.getPromotions().isFeaturedAd()) holder.featureAdIcon.setVisibility(View.VISIBLE);

        // The badge needs the remote flag, the condition exactly "new" and a category name equal
        // to the configured one. The value is captured for the click handler.
        final boolean isConditionNew = newBadgeEnabled &&
            ad.getItemCondition() != null &&
            ad.getItemCondition().equals("new") &&
            ad.getCategory().getName().equals(newBadgeCategory);

        holder.conditionNewIcon.setVisibility(isConditionNew ? VISIBLE : GONE);
        holder.urgentBadge.setVisibility(ad.getPromotions().isUrgentAd() ? VISIBLE : GONE);

        // When the layout enables result images, the text rows are hidden and the photo area is
        // shown. Featured cards use the image row instead of the single photo container.
        if (fluid != null && fluid.isSerpImagesEnabled()) {
            setVisibility(View.GONE, holder.location, holder.contactDetails, holder.categoryName);
            if (shouldTreatAsFeature) {
                holder.buyNowContainer.setVisibility(View.GONE);
            } else {
                holder.buyNowContainer.setVisibility(View.VISIBLE);
            }

            if (ad.hasImages()) {
                final Images.MetaData metaData = ad.getImages().getFirstMetaData();
                holder.buyNowContainer.getLayoutParams().width = imageWidth;
                holder.photo.getLayoutParams().width = imageWidth;
                // Missing or zero dimensions fall back to wrap-content and a fixed list image
                // size, which also keeps the ratio below from dividing by zero.
                if (metaData == null || metaData.getHeight() == 0 || metaData.getWidth() == 0) {
                    holder.buyNowContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    holder.photo.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    Glide.with(context).load(
                            ImageUrlBuilder.create(
                                    ad.getImages().getBaseUri(), ad.getImages().getFirstId()).size(ImageSize.LIST_FLUID_IMAGE))
                            .into(holder.photo);
                } else {
                    // Example: a 1200x400 photo gives ratio 0.333, which is below 0.75. With
                    // imageWidth 500 the height becomes 500*0.75 = 375. An 800x800 photo stays at
                    // ratio 1 and height 500.
                    final float ratio = (float) metaData.getHeight() / metaData.getWidth();

                    // Keep the photo's aspect ratio between minRatio and maxRatio
                    final float height;
                    if (minRatio <= ratio && ratio <= maxRatio) {
                        height = imageWidth * ratio;
                    } else if (ratio < minRatio) {
                        height = imageWidth * minRatio;
                    } else {
                        height = imageWidth * maxRatio;
                    }
                    final int photoHeight = (int) height;
                    holder.buyNowContainer.getLayoutParams().height = photoHeight;
                    holder.photo.getLayoutParams().height = photoHeight;

                    // Example: 1200x900 gives 1200/299 = 4, so the denominator is 5 and the
                    // requested size is 240x180. Images whose larger side is under 299 get a
                    // denominator of 1, meaning full size.
                    final int imageSizeDenominator = metaData.getHeight() > metaData.getWidth() ? metaData.getHeight() / imageSizeDivisor : metaData.getWidth() / imageSizeDivisor;
                    final int denominator = 1 + imageSizeDenominator;
                    final String baseUri = ad.getImages().getBaseUri();
                    final List<String> ids = ad.getImages().getIds();

                    if (!shouldTreatAsFeature) {
                        loadAdImage(baseUri, ids.get(0), metaData, photoHeight, denominator, holder.photo);
                    } else {
                        // Fills up to four slots in order. Slots beyond the number of ids are
                        // cleared next, so a recycled holder does not show the previous ad's
                        // pictures.
                        for (int i = 0; i < min(ids.size(), 4); i++) {
                            loadAdImage(baseUri, ids.get(i), metaData, photoHeight, denominator, featureIcons[i]);
                        }
                        // Starts at ids.size(), so when there are four or more ids this loop does
                        // nothing.
                        for (int i = ids.size(); i < 4; i++) {
                            Glide.with(context).clear(featureIcons[i]);
                            featureIcons[i].setImageDrawable(null);
                        }
                        // Shows how many images did not fit. For example, 7 ids give "+3".
                        if (ad.getImages().getIds().size() > 4) {
                            holder.imageCountText.setVisibility(View.VISIBLE);
                            holder.imageCountText.setText("+" + (ad.getImages().getIds().size() - 4));
                        } else {
                            holder.imageCountText.setVisibility(View.GONE);
                        }
                    }
                }

            } else {
                // Without images, the container keeps the 0.75 ratio box while the placeholder
                // icon is drawn at its own intrinsic size. Jobs-themed categories use the job
                // icon.
                holder.buyNowContainer.getLayoutParams().width = imageWidth;
                holder.buyNowContainer.getLayoutParams().height = (int)(imageWidth * minRatio);
                @DrawableRes final int noImageIconRes = ThemeHelper.isJobsTheme(ad.getCategory().getId()) ? R.drawable.icon_local_job :  R.drawable.icon_no_image_large_item_serp;
                final Drawable drawable = ContextCompat.getDrawable(context, noImageIconRes);
                holder.photo.getLayoutParams().width = drawable.getIntrinsicWidth();
                holder.photo.getLayoutParams().height = drawable.getIntrinsicHeight();
                Glide.with(context).load(noImageIconRes)
                        .apply(new RequestOptions().override(drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight())).into(holder.photo);
            }

        } else {
            // Text-mode cards show location, the first detail line and the category. The contact
            // row is hidden again when the layout has no details.
            setVisibility(View.VISIBLE, holder.location, holder.contactDetails, holder.categoryName);

            holder.location.setText(ad.getLocation().getName());
            if (fluid != null && fluid.hasDetails()) {
                holder.contactDetails.setText((CharSequence) fluid.getDetails().get(0));
            } else {
                holder.contactDetails.setVisibility(View.GONE);
            }
            holder.buyNowContainer.setVisibility(View.GONE);
            holder.dataBreaker.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_background));

            holder.categoryName.setText(ad.getCategory().getName());
            // A top-level category uses its own type's search icon, and anything deeper uses its
            // parent's. The lookup expects the registry to know the ad's category id.
            final CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById((ad.getCategory().getId()));
            @DrawableRes int iconId =
                category.isTopLevel() ?
                    category.getType().getSearchIconResourceId() : category.getParent().getType().getSearchIconResourceId();
            holder.categoryName.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

        }
        // The position is captured at bind time and passed on to onAdClicked.
        holder.itemView.setOnClickListener(view -> onAdClicked(position, ad, isConditionNew, view));
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(View view) {
        return new FluidAdViewHolder(view);
    }

    /**
     * Looks up every view once per inflated item so binding avoids repeated searches.
     */
    private class FluidAdViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout buyNowContainer;
        private final ImageView photo;
        private final ImageView doorstepDeliveryIcon;
        private final View dataBreaker;
        private final View goldenBorderContainer;
        private final TextView title;
        private final TextView subtitle;
        private final TextView price;
        private final TextView mrp;
        private final TextView discount;
        private final ImageView memberIcon;
        private final TextView authorizedText;
        private final TextView time;
        private final TextView verifiedText;
        private final View topAdLabel;
        private final View extraImage;
        private final TextView featuredAdLabel;
        private final TextView categoryName;
        private final TextView contactDetails;
        private final TextView location;
        private final View freeDeliveryView;
        private final ImageView conditionNewIcon;
        private final ImageView urgentBadge;
        private final ImageView featureAdIcon;
        private final ConstraintLayout featuredTagLayout;
        private final LinearLayout imageRow;
        private final ImageView firstFeatureIcon;
        private final ImageView secondFeatureIcon;
        private final ImageView thirdFeatureIcon;
        private final ImageView fourthFeatureIcon;
        private final TextView imageCountText;
        private final View featuredBadge;
        private final CardView cardView;
        private final Drawable cardBackground;

        public FluidAdViewHolder(View view) {
            super(view);
            this.buyNowContainer = view.findViewById(R.id.ad_item_fluid_photo_buy_now_container);
            this.photo = view.findViewById(R.id.ad_item_fluid_photo);
            this.doorstepDeliveryIcon = view.findViewById(R.id.ad_item_fluid_doorstep_delivery);
            this.dataBreaker = view.findViewById(R.id.ad_item_fluid_data_breaker);
            this.goldenBorderContainer = view.findViewById(R.id.ad_item_fluid_golder_border_container);
            this.title = view.findViewById(R.id.ad_item_fluid_title);
            this.subtitle = view.findViewById(R.id.ad_item_fluid_subtitle);
            this.price = view.findViewById(R.id.ad_item_fluid_price);
            this.mrp = view.findViewById(R.id.ad_item_fluid_mrp);
            this.discount = view.findViewById(R.id.ad_item_fluid_discount);
            this.memberIcon = view.findViewById(R.id.ad_item_fluid_member);
            this.authorizedText = view.findViewById(R.id.ad_item_fluid_authorized_text);
            this.time = view.findViewById(R.id.ad_item_large_time);
            this.verifiedText = view.findViewById(R.id.ad_item_fluid_verified);
            this.topAdLabel = view.findViewById(R.id.ad_item_large_top_ad);
            this.extraImage = view.findViewById(R.id.ad_item_fluid_extra_image);
            this.featuredAdLabel = view.findViewById(R.id.ad_item_large_featured_ad);
            this.categoryName = view.findViewById(R.id.ad_item_fluid_category_name);
            this.contactDetails = view.findViewById(R.id.ad_item_fluid_contact_details);
            this.location = view.findViewById(R.id.ad_item_fluid_location);
            this.freeDeliveryView = view.findViewById(R.id.free_delivery);
            this.conditionNewIcon = view.findViewById(R.id.ad_item_large_condition_new);
            this.urgentBadge = view.findViewById(R.id.ad_item_urgent_badge);
            this.featuredBadge = view.findViewById(R.id.featured_badge);
            this.featuredTagLayout = view.findViewById(R.id.cl_featured_tag);
            this.imageRow = view.findViewById(R.id.ll_image_row);
            this.featureAdIcon = view.findViewById(R.id.ad_item_fluid_feature_ad);
            this.firstFeatureIcon = view.findViewById(R.id.iv_first_feature);
            this.secondFeatureIcon = view.findViewById(R.id.iv_second_feature);
            this.thirdFeatureIcon = view.findViewById(R.id.iv_third_feature);
            this.fourthFeatureIcon = view.findViewById(R.id.iv_forth_feature);
            this.imageCountText = view.findViewById(R.id.tv_img_count);
            this.cardView = view.findViewById(R.id.card_view);
            // Keeps the card's original background so bindItem can restore it after a featured
            // style replaced it.
            this.cardBackground = cardView.getBackground();
        }
    }

    /**
     * Returns the layout for each view type the adapter inflates, and -1 for any other type.
     */
    @Override
    protected int getItemLayout(ListingAdapter.ViewType viewType) {
        switch (viewType) {
            case EMPTY_LOADING:
                return R.layout.ad_list_item_progress_loading;
            case ITEM:
                return R.layout.ad_item_fluid_view;
            case ENGAGEMENT_POST:
                return R.layout.engagement_post_item_fluid_view;
            default:
                return -1;
        }
    }
}
