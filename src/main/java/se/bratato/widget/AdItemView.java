/*
 * Renders one ad as a list row. The constructor inflates the row layout, applies the base
 * background and padding, and caches the child views; bind or bindAd then fills them from a
 * SimpleAd. bindAd sets the title, price or discount, badges, location line, promotion markers,
 * photo and statistics. It picks one of four promotion layouts from the ad's top-ad and bump-up
 * flags combined with the caller's showTopAd and showFeaturedAd. The visibility of most elements
 * is set on every call, so a reused row drops the previous ad's state. enableDateOnBump changes
 * only the bump-up-only layout, for later bind calls.
 */
package se.bratato.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import account.FeatureFlags;

import app.imageloading.ImageRequestOptions;

import text.StringUtils;

import se.bratato.api.models.response.SimpleAd;

import resources.StringResources;

import date.DateFormatter;
import date.DateParser;

import app.common.ui.AdIcons;
import app.common.ui.AdTextUtils;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

public class AdItemView extends RelativeLayout {

	private ImageView photo;
	private TextView price;
	private TextView discount;
	private TextView time;
	private TextView title;
	private TextView location;
	private TextView companyName;
	private TextView featuredAd;
	private ImageView member;
	private TextView authorized;
	private TextView verified;
	private View doorStep;
	private View divider;
	private View topAd;
	private View extraImage;
	private View featuredBadge;
	private TextView freeDelivery;
	/**
	 * When true, a bump-up-only row shows the posting date in the time view and does not write the
	 * bump-up date into the featured label. Only enableDateOnBump sets it.
	 */
	private boolean dateOnBump;
	private ImageView fluidFeatureAd;

	public AdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		inflate(context, R.layout.ad_item_view, this);
		Resources res = getResources();
		setBackgroundColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.pure_white));
		// Base padding is gap_12 on the sides and gap_8 at top and bottom. The top-ad-only layout
		// in bindAd widens the sides to gap_16.
		setPadding(
			res.getDimensionPixelOffset(R.dimen.gap_12),
			res.getDimensionPixelOffset(R.dimen.gap_8),
			res.getDimensionPixelOffset(R.dimen.gap_12),
			res.getDimensionPixelOffset(R.dimen.gap_8)
		);
		photo = (ImageView) findViewById(R.id.list_item_photo);
		price = (TextView) findViewById(R.id.list_item_price);
		discount = (TextView) findViewById(R.id.list_item_discount);
		time = (TextView) findViewById(R.id.list_item_time);
		title = (TextView) findViewById(R.id.list_item_title);
		divider = findViewById(R.id.list_item_divider);
		doorStep = findViewById(R.id.list_item_door_step);
		location = (TextView) findViewById(R.id.list_item_location_category);
		featuredAd = (TextView) findViewById(R.id.list_item_featured_ad);
		member = (ImageView) findViewById(R.id.list_item_member);
		authorized = (TextView) findViewById(R.id.list_item_authorized);
		featuredBadge = findViewById(R.id.list_item_featured_badge);
		verified = (TextView) findViewById(R.id.list_item_verified);
		topAd = findViewById(R.id.list_item_top_ad);
		extraImage = findViewById(R.id.list_item_extra_image);
		companyName = (TextView) findViewById(R.id.list_item_company_name);
		freeDelivery = (TextView) findViewById(R.id.list_item_free_delivery);
		fluidFeatureAd = (ImageView) findViewById(R.id.ad_item_fluid_feature_ad);
	}

	/**
	 * Returns whether the leads count was shown, so showStatistics can decide on the divider and
	 * the section. A null count, or one of zero or less, hides the view.
	 */
	private boolean showLeads(Integer leads) {
		TextView leadsStatisticsView = (TextView) findViewById(R.id.list_item_statistics_ad_leads);
		if ((leads != null) && (leads > 0)) {
			ViewUtils.setVisible(leadsStatisticsView, true);
			leadsStatisticsView.setText(AdTextUtils.boldNumbers(StringResources.getQuantityString(R.plurals.list_item_statistics_leads, leads)));
			return true;
		}
		ViewUtils.setVisible(leadsStatisticsView, false);
		return false;
	}

	private boolean showViews(Integer views) {
		TextView viewsStatisticsView = (TextView) findViewById(R.id.list_item_statistics_ad_views);
		if ((views != null) && (views > 0)) {
			ViewUtils.setVisible(viewsStatisticsView, true);
			viewsStatisticsView.setText(AdTextUtils.boldNumbers(StringResources.getQuantityString(R.plurals.list_item_statistics_views, views)));
			return true;
		}
		ViewUtils.setVisible(viewsStatisticsView, false);
		return false;
	}

	/**
	 * The divider between the two figures appears only when both are shown; for example, 5 views
	 * and 0 leads shows views alone with no divider. When either is shown, the section and its
	 * title appear and the row's own divider field is hidden. The local divider here is a
	 * different view.
	 */
	private void showStatistics(SimpleAd.Statistics statistics) {
		boolean showedViews = showViews(statistics.getViews());
		boolean showedLeads = showLeads(statistics.getLeads());
		View divider = findViewById(R.id.list_item_statistics_divider);
		ViewUtils.setVisible(divider, showedViews && showedLeads);
		if (!showedViews && !showedLeads) {
			ViewUtils.setVisible(findViewById(R.id.serpAdLeadsStatisticTitle), false);
			ViewUtils.setVisible(findViewById(R.id.list_item_statistics_layout), false);
		} else {
			ViewUtils.setVisible(findViewById(R.id.list_item_statistics_layout), true);
			ViewUtils.setVisible(findViewById(R.id.serpAdLeadsStatisticTitle), true);
			ViewUtils.setVisible(this.divider, false);
		}
	}

	public void bind(SimpleAd ad, boolean hideBadges, boolean showTopAd, boolean showFeaturedAd, boolean urgentFeature, boolean isFavoriteList) {
		// Same as bindAd with showAreaAndLocation false, so the location line reads area, then
		// category.
		bindAd(ad, hideBadges, showTopAd, showFeaturedAd, urgentFeature, isFavoriteList, false);
	}

	public void bindAd(SimpleAd ad, boolean hideBadges, boolean showTopAd, boolean showFeaturedAd, boolean urgentFeature, boolean isFavoriteList, boolean showAreaAndLocation) {

		// Nothing changes when there is no ad, or when the title view was not found in the
		// inflated layout.
		if (title == null || ad == null) {
			return;
		}

		ViewUtils.setVisible(extraImage, ad.hasExtraImageFeature());
		// Hidden first so that a reused row shows the fluid feature image only when the current ad
		// is featured, further down.
		fluidFeatureAd.setVisibility(GONE);

		title.setText(ad.getTitle());

		freeDelivery.setVisibility(ad.hasBuyNowOptions() && ad.getBuyNowOptions().isFreeDelivery() ? VISIBLE : GONE);

		// Jobs and area-and-location rows show the ad's details joined with ", " in the company
		// line. A jobs-themed category colors both that line and the price blue; any other
		// category colors only the company line green.
		if ((ad.isJob()) || (showAreaAndLocation)) {
			companyName.setVisibility(VISIBLE);
			companyName.setText(TextUtils.join(", ", ad.getDetails()));
			if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(ad.getCategory().getId())) {
				companyName.setTextColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_blue));
				price.setTextColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_blue));
			} else {
				companyName.setTextColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.primary_green));
			}
		} else {
			companyName.setVisibility(GONE);
		}

		final int strokeColorResId;
		// The location text is grey only for a top ad when the caller shows top ads; otherwise it
		// uses olive_soap.
		if (ad.getPromotions().isTopAd() && showTopAd) {
			strokeColorResId = R.attr.primary_grey;
		} else {
			strokeColorResId = R.attr.olive_soap;
		}
		int strokeColor = ThemeUtils.resolveThemeAttr(getContext(), strokeColorResId);
		location.setTextColor(strokeColor);
		// A badge id of 0 means the ad has no membership badge. In that case the authorized label
		// is hidden too, just as it is with hideBadges.
		if (hideBadges || AdIcons.getMembershipBadge(ad) == 0) {
			ViewUtils.setVisible(member, false);
			ViewUtils.setVisible(authorized, false);
		} else {
			ViewUtils.setVisible(member, true);
			member.setImageDrawable(getContext().getResources().getDrawable(AdIcons.getMembershipBadge(ad)));
			ViewUtils.setVisible(authorized, ad.isByAuthorizedDealer());
		}
		if (ad.isVerified()) {
			verified.setVisibility(VISIBLE);
			if (ad.isJob()) {
				verified.setText(getContext().getString(R.string.verified_employer_capital));
			} else {
				verified.setText(getContext().getString(R.string.verified_seller_capital));
			}
		} else {
			verified.setVisibility(GONE);
		}

		ViewUtils.setVisible(featuredBadge, ad.isByFeaturedMember());

		// For example, with location A, area B and category C, the line reads "A, B" in
		// area-and-location mode and "B, C" otherwise.
		if (showAreaAndLocation) {
			location.setText(String.format("%s, %s",
				ad.getLocation().getName(),
				ad.getArea().getName()
			));
		} else {
			location.setText(String.format("%s, %s",
				ad.getArea().getName(),
				ad.getCategory().getName()
			));
		}

		if (ad.isDiscountedAd()) {
			String mrpText = ad.getDiscountInfo().getMRP();
			String fullTxt = StringResources.getString(R.string.ad_detail_discount, new String[] {
					"mrp", mrpText,
					"discount", ad.getDiscountInfo().getDiscount()
			});
			SpannableStringBuilder sb = new SpannableStringBuilder(fullTxt);
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(getContext(), R.attr.nineties_red));
			// The spans assume the formatted text starts with the MRP followed by one separator
			// character. With a 6-character MRP, the strikethrough covers 0 to 6 and the red color
			// runs from 7 to the end.
			sb.setSpan(strikethroughSpan, 0, mrpText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(colorSpan, mrpText.length() + 1, fullTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			discount.setText(sb);

			price.setText(ad.getDiscountInfo().getPrice());
			ViewUtils.setVisibility(VISIBLE, discount, price);
		} else if (StringUtils.isEmpty(ad.getInfo())) {
			// When there is no discount, an empty info string hides both price views; otherwise
			// info is shown as the price.
			ViewUtils.setVisibility(GONE, price, discount);
		} else {
			ViewUtils.setVisible(discount, false);
			price.setVisibility(VISIBLE);
			price.setText(ad.getInfo());
		}

		// A promotion counts only when the caller allows it: showTop needs showTopAd, and
		// showBumpUpAd needs showFeaturedAd. The featured image just below ignores showFeaturedAd.
		boolean showTop = ad.getPromotions().isTopAd() && showTopAd;
		boolean showBumpUpAd = ad.getPromotions().isBumpUp() && showFeaturedAd;
		ad.getPromotions().isUrgentAd();
		if (ad.getPromotions().isFeaturedAd()) {
			fluidFeatureAd.setVisibility(VISIBLE);
		}

		// A top ad that is also bumped up keeps the white background and shows the bump-up date in
		// the featured label instead of the posting time. A null bump-up date gives empty text.
		if (showBumpUpAd && showTop) {
			topAd.setVisibility(VISIBLE);
			featuredAd.setVisibility(VISIBLE);
			featuredAd.setText(ad.getLastBumpUpDate() != null ?
					DateFormatter.formatBumpUpDate(DateParser.parse(ad.getLastBumpUpDate())) : "");
			time.setVisibility(GONE);
			divider.setVisibility(ad.isJob() ? GONE : VISIBLE);
			setBackgroundColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.pure_white));
		} else if (showTop) {
			// The top-only layout uses the top-ad background and wider side padding, and hides
			// both date labels.
			topAd.setVisibility(VISIBLE);
			divider.setVisibility(ad.isJob() ? GONE : VISIBLE);
			setBackgroundResource(R.drawable.background_top_ad);
			Resources res = getResources();
			setPadding(
				res.getDimensionPixelOffset(R.dimen.gap_16),
				res.getDimensionPixelOffset(R.dimen.gap_8),
				res.getDimensionPixelOffset(R.dimen.gap_16),
				res.getDimensionPixelOffset(R.dimen.gap_8)
			);
			ViewUtils.setVisibility(GONE, featuredAd, time);
		} else if (showBumpUpAd) {
			featuredAd.setVisibility(VISIBLE);
			divider.setVisibility(GONE);
			// time is hidden here and shown again just below when dateOnBump is set, so the order
			// of these two steps decides the result.
			ViewUtils.setVisibility(GONE, topAd, time);
			setBackgroundColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.pure_white));
			if (dateOnBump) {
				time.setVisibility(VISIBLE);
				time.setText(ad.getDate() != null ?
						DateFormatter.formatDate(DateParser.parse(ad.getDate()), FeatureFlags.INSTANCE.getDateStyle()) : "");
			} else {
				featuredAd.setText(ad.getLastBumpUpDate() != null ?
						DateFormatter.formatBumpUpDate(DateParser.parse(ad.getLastBumpUpDate())) : "");
			}
		} else {
			// Plain rows show the posting date, with empty text for a null date. The date is
			// hidden when badges are hidden or in area-and-location mode.
			time.setText(ad.getDate() != null ?
					DateFormatter.formatDate(DateParser.parse(ad.getDate()), FeatureFlags.INSTANCE.getDateStyle()) : "");
			ViewUtils.setVisible(time, !hideBadges && !showAreaAndLocation);
			ViewUtils.setVisibility(GONE, topAd, featuredAd, divider);
			setBackgroundColor(ThemeUtils.resolveThemeAttr(getContext(), R.attr.pure_white));
		}

		// The doorstep marker needs the buy-now feature and is hidden along with the other badges.
		doorStep.setVisibility(!hideBadges && ad.getFeatures().isBuyNow() ? VISIBLE : GONE);

		if (!FeatureFlags.INSTANCE.isImageLoadingDisabled()) {
			if (ad.hasImages()) {
				// Clears the placeholder background and tint that a reused row may carry before
				// Glide loads the list-size first image.
				photo.setBackgroundResource(0);
				photo.setColorFilter(null);

				// Load the image
				Glide.with(getContext())
					.load(ImageUrlBuilder.create(
							ad.getImages().getBaseUri(),
							ad.getImages().getFirstId())
							.forJob(ad.isJob())
							.build(ImageSize.LIST))
					.apply(new ImageRequestOptions()
							.withDefaults())
					.into(photo);
			} else {
				// A top ad shown as a top ad gets an empty photo. Any other ad gets the general
				// category icon on the missing-image background, tinted with the theme color.
				if (ad.getPromotions().isTopAd() && showTopAd) {
					// Top ads without images show no placeholder
					photo.setBackgroundResource(0);
					photo.setImageDrawable(null);
				} else {
					// Set default image
					photo.setBackgroundResource(R.drawable.bg_missing_image);
					photo.setImageResource(R.drawable.icon_category_general);
					photo.setColorFilter(ThemeUtils.resolveThemeAttr(getContext(), R.attr.tint_general_icon));
				}
			}
		} else {
			photo.setBackgroundResource(0);
			photo.setImageDrawable(null);
		}

		// Show or hide stats
		if (isFavoriteList && ad.getStatistics() != null) {
			// Statistics appear only in the favorites list and only when the ad carries them;
			// otherwise the section and its title are hidden.
			showStatistics(ad.getStatistics());
		} else {
			ViewUtils.setVisible(findViewById(R.id.serpAdLeadsStatisticTitle), false);
			ViewUtils.setVisible(findViewById(R.id.list_item_statistics_layout), false);
		}
	}

	/**
	 * Call before bind to change how bump-up-only rows show dates. Nothing here turns it back off.
	 */
	public void enableDateOnBump() {
		dateOnBump = true;
	}

}
