/*
 * Binds search-result ads into the classic list row, picking one look per row: top ad, bumped-up
 * ad, featured ad with a strip of up to four images, or the standard single-photo row. bindItem
 * first resets the row with showStandardLayout, then fills in text, badges, price or discount and
 * the promotion look, loads images through Glide, and wires the click to the listener with the
 * header offset removed. Rows are recycled, so the reset at the start and the paired visible/gone
 * settings in the branches keep a previously bound ad's state off the row. ShopAdListAdapter
 * reuses this binding and only changes how pages are requested.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import app.ads.ListingAdapter;
import app.ads.SearchResultsAdapter;
import app.ads.SpotlightSerpAdapter;

import account.FeatureFlags;

import app.resources.PromoVariant;

import date.DateFormatter;
import date.DateParser;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import resources.StringResources;

import app.common.ui.AdIcons;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import java.util.List;

import se.bratato.api.models.request.Query;
import se.bratato.api.models.response.Layouts;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.widget.AdItemView;

/**
 * An adapter that displays ad list items in the classic SERP layout.
 */
public class AdListAdapter extends SpotlightSerpAdapter {

    /**
     * Receives item clicks from onItemClicked after the header rows have been subtracted from the
     * position.
     */
    private final SearchResultsAdapter.Listener clickListener;

    /**
     * Both spans are created once and attached to each discount string built in bindItem; the
     * discount color is resolved from the theme at construction time.
     */
    private final StrikethroughSpan strikethroughSpan;
    private final ForegroundColorSpan discountColorSpan;

    /**
     * Passes the query and listener on to the parent; ShopAdListAdapter passes a null query here.
     */
    public AdListAdapter(final Context context, final Query query, final SearchResultsAdapter.Listener listener) {
        super(context, query, listener);
        clickListener = listener;
        strikethroughSpan = new StrikethroughSpan();
        discountColorSpan = new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.nineties_red));
    }

    @Override
    protected int getItemLayout(ListingAdapter.ViewType viewType) {
        // Maps each row kind to its layout; any other kind yields -1.
        switch (viewType) {
            case EMPTY_LOADING:
                return R.layout.ad_list_item_pulsating_boxes;
            case ITEM:
                return R.layout.classic_serp_ad_list_item;
            case ENGAGEMENT_POST:
                return  R.layout.engagement_post_item_view;
            default:
                return -1;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(final View view) {
        // Each inflated row gets one holder, which caches its view lookups.
        return new AdViewHolder(view);
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The casts assume this position's holder came from createItemHolder and its item is a
        // SimpleAd; otherwise a ClassCastException is thrown.
        final AdViewHolder adItemHolder = (AdViewHolder) viewHolder;
        final SimpleAd ad = (SimpleAd) getItem(position);
        // Slots of the featured image strip, in order: slot i receives the ad's i-th image id.
        ImageView[] imageViews = {
            adItemHolder.firstFeature,
            adItemHolder.secondFeature,
            adItemHolder.thirdFeature,
            adItemHolder.fourthFeature
        };
        // Resets to the standard look first, so a recycled row that last showed a featured ad
        // loses its image strip, tag and border; the featured branch below applies them again.
        showStandardLayout(adItemHolder);
        // Ads without layouts get null here, which later hides the subtitle and, unless the ad is
        // discounted, the price.
        final Layouts.Layout classicLayout = ad.hasLayouts() ? ad.getLayouts().getClassic() : null;
        boolean isTopAd = ad.getPromotions().isTopAd();
        boolean isBumpUp = ad.getPromotions().isBumpUp();
        final boolean isFeaturedAd = ad.hasFeaturedAdsUi();
        // Off the primary site, list membership gates the top-ad and bump-up flags: a top ad
        // counts only inside the top list, and a bump-up only outside it. For example, an ad
        // flagged as both sitting in the top list renders only as a top ad; outside the list it
        // renders only as a bump-up.
        if (!PromoVariant.Site.isPrimary()) {
            final boolean isInTopList = ad.isInTopAdList();
            final boolean isNotInTopList = !isInTopList;
            isTopAd = isTopAd && isInTopList;
            isBumpUp = isBumpUp && isNotInTopList;
        }

        final boolean extraImage = ad.hasExtraImageFeature();
        // The subtitle needs a classic layout that reports one; its text is only set when it is
        // shown.
        final boolean hasSubtitle = classicLayout != null && classicLayout.hasSubTitle();
        ViewUtils.setVisible(adItemHolder.extraImage, extraImage);

        adItemHolder.title.setText(ad.getTitle());
        ViewUtils.setVisible(adItemHolder.subtitle, hasSubtitle);
        if (hasSubtitle) {
            adItemHolder.subtitle.setText(classicLayout.getSubtitle());
        }

        // The free-delivery label needs buy-now options that offer free delivery; if either is
        // missing, the label is hidden.
        if (ad.hasBuyNowOptions() && ad.getBuyNowOptions().isFreeDelivery()) {
            adItemHolder.freeDelivery.setVisibility(View.VISIBLE);
        } else {
            adItemHolder.freeDelivery.setVisibility(View.GONE);
        }

        // Job ads reuse the company-name line for their details joined with ", ", so details "A"
        // and "B" show as "A, B".
        if (ad.isJob()) {
            adItemHolder.companyName.setVisibility(View.VISIBLE);
            adItemHolder.companyName.setText(
                    TextUtils.join(", ", ad.getDetails())
            );
            // Jobs-themed categories recolor both the company name and the price; other job
            // categories change only the company-name color.
            if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(ad.getCategory().getId())) {
                adItemHolder.companyName.setTextColor(ThemeUtils.resolveThemeAttr(
                        context,
                        R.attr.secondary_dark
                ));
                adItemHolder.price.setTextColor(ThemeUtils.resolveThemeAttr(
                        context,
                        R.attr.primary_blue
                ));
            } else {
                adItemHolder.companyName.setTextColor(ThemeUtils.resolveThemeAttr(
                        context,
                        R.attr.primary_green
                ));

            }
        } else {
            adItemHolder.companyName.setVisibility(View.GONE);
        }

        // Top ads use a different secondary color for the location line.
        final int subColor = isTopAd ? R.attr.primary_grey : R.attr.olive_soap;
        adItemHolder.locationCategory.setTextColor(ThemeUtils.resolveThemeAttr(context, subColor));
        // The inherited hasLocationPromo flag picks the ad's location over its area. Only its name
        // is shown, followed by the properties description when present, or else the category
        // name.
        final String location = (hasLocationPromo ? ad.getLocation() : ad.getArea()).getName();

        if (ad.getPropertiesDescription() == null) {
            adItemHolder.locationCategory.setText(
                    String.format("%s, %s", location, ad.getCategory().getName()));
        } else {
            adItemHolder.locationCategory.setText(
                    String.format("%s, %s", location, ad.getPropertiesDescription()));
        }

        // A badge id of 0 means no membership badge; the authorized label appears only alongside a
        // badge, and only for authorized dealers.
        if (AdIcons.getMembershipBadge(ad) == 0) {
            ViewUtils.setVisible(adItemHolder.member, false);
            ViewUtils.setVisible(adItemHolder.authorized, false);
        } else {
            ViewUtils.setVisible(adItemHolder.member, true);
            adItemHolder.member.setImageDrawable(context.getResources()
                    .getDrawable(AdIcons.getMembershipBadge(ad)));
            ViewUtils.setVisible(adItemHolder.authorized, ad.isByAuthorizedDealer());
        }

        // The verified label is worded for employers on job ads and for sellers otherwise.
        if (ad.isVerified()) {
            ViewUtils.setVisible(adItemHolder.verified, true);
            if (ad.isJob()) {
                adItemHolder.verified.setText(context.getString(R.string.verified_employer_capital));
            } else {
                adItemHolder.verified.setText(context.getString(R.string.verified_seller_capital));
            }
        } else {
            ViewUtils.setVisible(adItemHolder.verified, false);
        }

        // Discounted ads show the discount's own price in the price view and a second line built
        // from the discount template with the MRP and discount. The spans rely on the formatted
        // text starting with the MRP: the first MRP-length characters are struck through, and the
        // color runs from one character past that to the end. For example, MRP "1,500" strikes
        // characters 0 to 4 and colors from index 6 on, skipping one separator character.
        if (ad.isDiscountedAd()) {
            String discountText = StringResources.getString(
                    R.string.ad_detail_discount, "mrp",
                    ad.getDiscountInfo().getMRP(), "discount", ad.getDiscountInfo().getDiscount());
            SpannableStringBuilder spannableDiscount = new SpannableStringBuilder(discountText);
            spannableDiscount.setSpan(strikethroughSpan, 0, ad.getDiscountInfo().getMRP()
                    .length(), 33);
            spannableDiscount.setSpan(discountColorSpan, ad.getDiscountInfo().getMRP()
                    .length() + 1, discountText.length(), 33);
            adItemHolder.discount.setText(spannableDiscount);
            adItemHolder.price.setVisibility(View.VISIBLE);
            adItemHolder.price.setText(ad.getDiscountInfo().getPrice());
            ViewUtils.setVisible(adItemHolder.discount, true);
        } else {
            // Without a discount, the price line shows the classic layout's info text, and it is
            // hidden when there is no classic layout.
            if (classicLayout != null) {
                adItemHolder.price.setVisibility(View.VISIBLE);
                adItemHolder.price.setText(classicLayout.getInfo());
            } else {
                adItemHolder.price.setVisibility(View.GONE);
            }
            ViewUtils.setVisible(adItemHolder.discount, false);
        }

        adItemHolder.urgentBadge.setVisibility(ad.getPromotions().isUrgentAd() ? View.VISIBLE : View.GONE);

        // Top ads tag the row "topad", put the top-ad background on both the row and the item
        // view, and hide the time, divider and featured label; the label returns only when the ad
        // is also a bump-up.
        if (isTopAd) {
            adItemHolder.itemView.setTag("topad");
            adItemHolder.topAd.setVisibility(View.VISIBLE);
            adItemHolder.divider.setVisibility(ad.isJob() ? View.GONE : View.VISIBLE);
            adItemHolder.itemView.setBackgroundResource(R.drawable.background_top_ad);
            adItemHolder.adItemView.setBackgroundResource(R.drawable.background_top_ad);
            adItemHolder.title.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_dark));
            ViewUtils.setVisibility(View.GONE, adItemHolder.featuredAd, adItemHolder.time, adItemHolder.divider);
            if (isBumpUp) {
                ViewUtils.setVisible(adItemHolder.featuredAd, true);
            }
        } else {
            // Bump-ups show the formatted last bump-up date in the featured label instead of the
            // posting time; the label is empty when that date is null.
            if (isBumpUp) {
                adItemHolder.featuredAd.setVisibility(View.VISIBLE);
                adItemHolder.featuredAd.setText(ad.getLastBumpUpDate() != null
                        ? DateFormatter.format(
                        DateParser.parse(ad.getLastBumpUpDate()))
                        : "");
                adItemHolder.divider.setVisibility(View.GONE);
                ViewUtils.setVisibility(View.GONE, adItemHolder.topAd, adItemHolder.time);
                adItemHolder.itemView.setBackgroundColor(ThemeUtils
                        .resolveThemeAttr(context, R.attr.pure_white));

                adItemHolder.adItemView.setBackgroundColor(ThemeUtils
                        .resolveThemeAttr(context, R.attr.pure_white));
                adItemHolder.title.setTextColor(ThemeUtils
                        .resolveThemeAttr(context, R.attr.primary_grey));
            } else if (isFeaturedAd) {
                // Featured ads that are neither top ads nor bump-ups switch to the image-strip
                // layout.
                showFeaturedLayout(adItemHolder);
            } else {
                // Repeats the reset from the start of the bind, then shows the posting date (empty
                // when null) on a white background.
                showStandardLayout(adItemHolder);
                adItemHolder.time.setText(ad.getDate() != null
                        ? DateFormatter.format(DateParser.parse(ad.getDate()))
                        : "");
                adItemHolder.time.setVisibility(View.VISIBLE);
                ViewUtils.setVisibility(View.GONE, adItemHolder.topAd, adItemHolder.featuredAd, adItemHolder.divider);
                adItemHolder.itemView.setBackgroundColor(ThemeUtils
                        .resolveThemeAttr(context, R.attr.pure_white));

                adItemHolder.adItemView.setBackgroundColor(ThemeUtils
                        .resolveThemeAttr(context, R.attr.pure_white));
                adItemHolder.title.setTextColor(ThemeUtils
                        .resolveThemeAttr(context, R.attr.primary_grey));
            }
        }

        // Checks the promotion's featured flag, which is separate from the hasFeaturedAdsUi value
        // used to choose the layout; showStandardLayout at the top of the bind is what hides this
        // marker again.
        if (ad.getPromotions().isFeaturedAd()) {
            adItemHolder.fluidFeatureAd.setVisibility(View.VISIBLE);
        }
        adItemHolder.doorStep.setVisibility(ad.getFeatures().isBuyNow() ? View.VISIBLE : View.GONE);

        // When the feature flag disables image loading, the photo is blanked and no Glide request
        // is made.
        if (!FeatureFlags.INSTANCE.isImageLoadingDisabled()) {
            if (ad.hasImages()) {

                // Featured ads fill the four strip slots. Images 0 to min(count, 4) - 1 are
                // loaded, slots from count up to 3 are cleared, and a "+N" badge counts the images
                // beyond four. For example, 6 ids load all four slots and show "+2"; 2 ids load
                // slots 0 and 1 and clear slots 2 and 3.
                if (isFeaturedAd) {
                    final String baseUri = ad.getImages().getBaseUri();
                    final List<String> imageIds = ad.getImages().getIds();
                    final boolean isJob = ad.isJob();

                    for (int i = 0; i < Math.min(imageIds.size(), 4); i++) {
                        loadImage(baseUri, imageIds.get(i), isJob, imageViews[i]);
                    }
                    for (int i = imageIds.size(); i < 4; i++) {
                        // Clearing through Glide cancels any pending request for the slot, so an
                        // image for the ad previously bound to this row cannot land after the
                        // drawable is nulled.
                        Glide.with(context).clear(imageViews[i]);
                        imageViews[i].setImageDrawable(null);
                    }
                    if (ad.getImages().getIds().size() > 4) {
                        adItemHolder.imageCount.setVisibility(View.VISIBLE);
                        adItemHolder.imageCount.setText("+" + (ad.getImages().getIds().size() - 4));
                    } else {
                        adItemHolder.imageCount.setVisibility(View.GONE);
                    }
                } else {
                    ViewUtils.setVisible(adItemHolder.featuredBadge, ad.isByFeaturedMember());
                    // Undoes the background and tint that the missing-image branch may have left
                    // on this recycled view, then loads the first image fit-centered at list size.
                    adItemHolder.photo.setBackgroundResource(0);
                    adItemHolder.photo.setColorFilter(null);
                    Glide.with(context)
                            .load(ImageUrlBuilder.from(ad.getImages().getBaseUri(), ad.getImages().getFirstId())
                                    .setJob(ad.isJob())
                                    .build(ImageSize.LIST))
                            .apply(new com.bumptech.glide.request.RequestOptions().fitCenter())
                            .into(adItemHolder.photo);
                }
            } else {
                // Without images, top ads show an empty photo, jobs-theme categories show the job
                // icon, and all other ads show the tinted general category icon over the
                // missing-image background.
                if (isTopAd) {
                    adItemHolder.photo.setBackgroundResource(0);
                    adItemHolder.photo.setImageDrawable(null);
                } else if (ThemeHelper.isJobsTheme(ad.getCategory().getId())) {
                    adItemHolder.photo.setBackgroundResource(0);
                    adItemHolder.photo.setImageResource(R.drawable.icon_local_job);
                } else {
                    adItemHolder.photo.setBackgroundResource(R.drawable.bg_missing_image);
                    adItemHolder.photo.setImageResource(R.drawable.icon_category_general);
                    adItemHolder.photo.setColorFilter(ThemeUtils
                            .resolveThemeAttr(context, R.attr.tint_general_icon));
                }
            }
        } else {
            adItemHolder.photo.setBackgroundResource(0);
            adItemHolder.photo.setImageDrawable(null);
        }
        //Click listener
        adItemHolder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    /**
     * Standard look: single photo visible; featured tag, image strip and featured marker hidden;
     * white item background. It is the inverse of showFeaturedLayout.
     */
    private void showStandardLayout(final AdViewHolder adItemHolder) {
        adItemHolder.photo.setVisibility(View.VISIBLE);
        adItemHolder.featuredTag.setVisibility(View.GONE);
        adItemHolder.imageRow.setVisibility(View.GONE);
        adItemHolder.fluidFeatureAd.setVisibility(View.GONE);
        adItemHolder.featureAdItem.setBackgroundResource(R.color.pure_white);
    }

    /**
     * Also hides the featured-member badge, which the single-photo path sets from
     * isByFeaturedMember.
     */
    private void showFeaturedLayout(final AdViewHolder adItemHolder) {
        ViewUtils.setVisible(adItemHolder.featuredBadge, false);
        adItemHolder.fluidFeatureAd.setVisibility(View.VISIBLE);
        adItemHolder.imageRow.setVisibility(View.VISIBLE);
        adItemHolder.featuredTag.setVisibility(View.VISIBLE);
        adItemHolder.photo.setVisibility(View.GONE);
        adItemHolder.featureAdItem.setBackgroundResource(R.drawable.background_border_feature_ad_item);
    }

    /**
     * Converts the adapter position to a data index by subtracting the header rows; with one
     * header, adapter position 3 is reported as item 2.
     */
    private void onItemClicked(int position, final View view) {
        position = position - headerCount();
        clickListener.onItemClick(position);
    }

    /**
     * Loads one strip image centered inside its slot at list size, showing the job icon as the
     * placeholder and on error.
     */
    private void loadImage(final String baseUri, final String id, final boolean isJob, final ImageView imageView) {
        Glide.with(context)
                .load(ImageUrlBuilder.from(baseUri, id)
                        .setJob(isJob)
                        .build(ImageSize.LIST))
                .apply(new com.bumptech.glide.request.RequestOptions().centerInside())
                .placeholder(R.drawable.icon_local_job)
                .error(R.drawable.icon_local_job)
                .into(imageView);
    }

    /**
     * Looks up each view of the classic row once, when the row is created, so that binds do not
     * repeat findViewById.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        private final AdItemView adItemView;
        private final ImageView photo;
        private final TextView price;
        private final TextView discount;
        private final TextView time;
        private final TextView title;
        private final TextView subtitle;
        private final View divider;
        private final View doorStep;
        private final TextView locationCategory;
        private final TextView featuredAd;
        private final ImageView member;
        private final TextView authorized;
        private final TextView verified;
        private final View topAd;
        private final View extraImage;
        private final TextView companyName;
        private final ImageView urgentBadge;
        private final TextView freeDelivery;
        private final View featuredBadge;
        private final LinearLayout imageRow;
        private final ImageView firstFeature;
        private final ImageView secondFeature;
        private final ImageView thirdFeature;
        private final ImageView fourthFeature;
        private final TextView imageCount;
        private final ImageView fluidFeatureAd;
        private final ConstraintLayout featuredTag;
        private final LinearLayout featureAdItem;

        public AdViewHolder(final View view) {
            super(view);
            adItemView = view.findViewById(R.id.ad_item_view);
            photo = view.findViewById(R.id.list_item_photo);
            price = view.findViewById(R.id.list_item_price);
            discount = view.findViewById(R.id.list_item_discount);
            time = view.findViewById(R.id.list_item_time);
            title = view.findViewById(R.id.list_item_title);
            subtitle = view.findViewById(R.id.list_item_subtitle);
            divider = view.findViewById(R.id.list_item_divider);
            doorStep = view.findViewById(R.id.list_item_door_step);
            locationCategory = view.findViewById(R.id.list_item_location_category);
            featuredAd = view.findViewById(R.id.list_item_featured_ad);
            member = view.findViewById(R.id.list_item_member);
            authorized = view.findViewById(R.id.list_item_authorized);
            verified = view.findViewById(R.id.list_item_verified);
            topAd = view.findViewById(R.id.list_item_top_ad);
            extraImage = view.findViewById(R.id.list_item_extra_image);
            companyName = view.findViewById(R.id.list_item_company_name);
            urgentBadge =  view.findViewById(R.id.ad_item_urgent_badge);
            freeDelivery = view.findViewById(R.id.list_item_free_delivery);
            featuredBadge = view.findViewById(R.id.list_item_featured_badge);
            imageRow = view.findViewById(R.id.ll_image_row);
            firstFeature = view.findViewById(R.id.iv_first_feature);
            secondFeature = view.findViewById(R.id.iv_second_feature);
            thirdFeature = view.findViewById(R.id.iv_third_feature);
            fourthFeature = view.findViewById(R.id.iv_forth_feature);
            imageCount = view.findViewById(R.id.tv_img_count);
            fluidFeatureAd = view.findViewById(R.id.ad_item_fluid_feature_ad);
            featuredTag = view.findViewById(R.id.cl_featured_tag);
            featureAdItem = view.findViewById(R.id.ll_feature_ad_item);
        }
    }
}
