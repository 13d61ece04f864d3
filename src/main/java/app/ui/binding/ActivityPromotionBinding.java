/*
 * Gives typed access to the views of the promotion activity layout, so callers read fields instead
 * of searching the tree. inflate builds the layout tree and hands its top view to bind. bind looks
 * up twenty-four required children by ID in a fixed order and wraps the toolbar child in its own
 * SearchToolbarBinding. Only when every lookup succeeds does bind call the private constructor.
 * The first absent child stops the lookups and ends in a NullPointerException that names its
 * resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

/**
 * Instances are built only inside bind, after every lookup has returned a view, so each public
 * field is non-null once an object exists, and all of them are final.
 */
public final class ActivityPromotionBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view that bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView adImage;

  @NonNull
  public final BetterTextView adLocationCategory;

  @NonNull
  public final BetterTextView adPrice;

  @NonNull
  public final BetterTextView adTitle;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final LinearLayout bottomPaymentSummary;

  @NonNull
  public final LinearLayout classicAdContainer;

  @NonNull
  public final TextView closeSummary;

  @NonNull
  public final LinearLayout dynamicPriceBreakup;

  @NonNull
  public final BetterTextView makeStandOut;

  @NonNull
  public final LinearLayout paymentSummary;

  @NonNull
  public final LinearLayout promoteAdPostedContainer;

  @NonNull
  public final BetterTextView promoteAdReviewTitle;

  @NonNull
  public final BetterTextView promoteAdTrackMyAds;

  @NonNull
  public final LoadingButton promotionContinueButton;

  @NonNull
  public final BetterTextView promotionInfoH1;

  @NonNull
  public final LinearLayout promotionProductContainerLl;

  @NonNull
  public final ProgressBar promotionsImageProgress;

  @NonNull
  public final BetterTextView promotionsInfo;

  @NonNull
  public final BetterTextView promotionsScheduleInfo;

  @NonNull
  public final BetterTextView recommended;

  @NonNull
  public final BetterTextView selectAdForPromotionTitle;

  /**
   * Holds a nested binding rather than a View: the view found under R.id.toolbar is passed to
   * SearchToolbarBinding.bind, which resolves that view's own children.
   */
  @NonNull
  public final SearchToolbarBinding toolbar;

  @NonNull
  public final BetterTextView totalPrice;

  /**
   * Arguments are positional and many share the type BetterTextView, so swapping two of them here
   * or in the call at the end of bind would still compile but wire fields to the wrong views; keep
   * both lists in the same order.
   */
  private ActivityPromotionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView adImage, @NonNull BetterTextView adLocationCategory,
      @NonNull BetterTextView adPrice, @NonNull BetterTextView adTitle,
      @NonNull LinearLayout bottomContainer, @NonNull LinearLayout bottomPaymentSummary,
      @NonNull LinearLayout classicAdContainer, @NonNull TextView closeSummary,
      @NonNull LinearLayout dynamicPriceBreakup, @NonNull BetterTextView makeStandOut,
      @NonNull LinearLayout paymentSummary, @NonNull LinearLayout promoteAdPostedContainer,
      @NonNull BetterTextView promoteAdReviewTitle, @NonNull BetterTextView promoteAdTrackMyAds,
      @NonNull LoadingButton promotionContinueButton, @NonNull BetterTextView promotionInfoH1,
      @NonNull LinearLayout promotionProductContainerLl,
      @NonNull ProgressBar promotionsImageProgress, @NonNull BetterTextView promotionsInfo,
      @NonNull BetterTextView promotionsScheduleInfo, @NonNull BetterTextView recommended,
      @NonNull BetterTextView selectAdForPromotionTitle, @NonNull SearchToolbarBinding toolbar,
      @NonNull BetterTextView totalPrice) {
    this.rootView = rootView;
    this.adImage = adImage;
    this.adLocationCategory = adLocationCategory;
    this.adPrice = adPrice;
    this.adTitle = adTitle;
    this.bottomContainer = bottomContainer;
    this.bottomPaymentSummary = bottomPaymentSummary;
    this.classicAdContainer = classicAdContainer;
    this.closeSummary = closeSummary;
    this.dynamicPriceBreakup = dynamicPriceBreakup;
    this.makeStandOut = makeStandOut;
    this.paymentSummary = paymentSummary;
    this.promoteAdPostedContainer = promoteAdPostedContainer;
    this.promoteAdReviewTitle = promoteAdReviewTitle;
    this.promoteAdTrackMyAds = promoteAdTrackMyAds;
    this.promotionContinueButton = promotionContinueButton;
    this.promotionInfoH1 = promotionInfoH1;
    this.promotionProductContainerLl = promotionProductContainerLl;
    this.promotionsImageProgress = promotionsImageProgress;
    this.promotionsInfo = promotionsInfo;
    this.promotionsScheduleInfo = promotionsScheduleInfo;
    this.recommended = recommended;
    this.selectAdForPromotionTitle = selectAdForPromotionTitle;
    this.toolbar = toolbar;
    this.totalPrice = totalPrice;
  }

  /**
   * Returns the top view that every field was looked up under.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the tree is created detached and the inflater has no parent
   * from which to build layout params for the top element.
   */
  @NonNull
  public static ActivityPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, because with true LayoutInflater returns the parent instead of
    // the layout's top view, and bind needs the top view; the parent is still passed so the
    // inflater can build matching layout params.
    View root = inflater.inflate(R.layout.activity_promotion, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, otherwise addView throws
    // a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required child is missing, the exception is thrown after
    // the view has already been added to parent.
    return bind(root);
  }

  /**
   * Does not inflate anything; rootView must already hold every required ID. The cast to
   * RelativeLayout happens only after all lookups succeed, so a root of another type that has
   * every child fails with a ClassCastException, not the missing-ID error.
   */
  @NonNull
  public static ActivityPromotionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    // id always holds the ID being checked, and break skips the return, so after the block id
    // names the child that failed. Because the order is fixed, only the first absent child is
    // reported: if both adPrice and totalPrice are absent, the error names adPrice.
    missingId: {
      id = R.id.adImage;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // nothing matches. Its generic result is cast on assignment, so a view of the wrong widget
      // type under this ID throws a ClassCastException here instead of reaching the null check.
      AppCompatImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.adLocationCategory;
      BetterTextView adLocationCategory = ViewBindings.findChildViewById(rootView, id);
      if (adLocationCategory == null) {
        break missingId;
      }

      id = R.id.adPrice;
      BetterTextView adPrice = ViewBindings.findChildViewById(rootView, id);
      if (adPrice == null) {
        break missingId;
      }

      id = R.id.adTitle;
      BetterTextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottomPaymentSummary;
      LinearLayout bottomPaymentSummary = ViewBindings.findChildViewById(rootView, id);
      if (bottomPaymentSummary == null) {
        break missingId;
      }

      id = R.id.classic_ad_container;
      LinearLayout classicAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (classicAdContainer == null) {
        break missingId;
      }

      id = R.id.closeSummary;
      TextView closeSummary = ViewBindings.findChildViewById(rootView, id);
      if (closeSummary == null) {
        break missingId;
      }

      id = R.id.dynamicPriceBreakup;
      LinearLayout dynamicPriceBreakup = ViewBindings.findChildViewById(rootView, id);
      if (dynamicPriceBreakup == null) {
        break missingId;
      }

      id = R.id.make_stand_out;
      BetterTextView makeStandOut = ViewBindings.findChildViewById(rootView, id);
      if (makeStandOut == null) {
        break missingId;
      }

      id = R.id.paymentSummary;
      LinearLayout paymentSummary = ViewBindings.findChildViewById(rootView, id);
      if (paymentSummary == null) {
        break missingId;
      }

      id = R.id.promote_ad_posted_container;
      LinearLayout promoteAdPostedContainer = ViewBindings.findChildViewById(rootView, id);
      if (promoteAdPostedContainer == null) {
        break missingId;
      }

      id = R.id.promote_ad_review_title;
      BetterTextView promoteAdReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoteAdReviewTitle == null) {
        break missingId;
      }

      id = R.id.promote_ad_track_my_ads;
      BetterTextView promoteAdTrackMyAds = ViewBindings.findChildViewById(rootView, id);
      if (promoteAdTrackMyAds == null) {
        break missingId;
      }

      id = R.id.promotion_continue_button;
      LoadingButton promotionContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (promotionContinueButton == null) {
        break missingId;
      }

      id = R.id.promotion_info_h1;
      BetterTextView promotionInfoH1 = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfoH1 == null) {
        break missingId;
      }

      id = R.id.promotion_product_container_ll;
      LinearLayout promotionProductContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductContainerLl == null) {
        break missingId;
      }

      id = R.id.promotions_image_progress;
      ProgressBar promotionsImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (promotionsImageProgress == null) {
        break missingId;
      }

      id = R.id.promotions_info;
      BetterTextView promotionsInfo = ViewBindings.findChildViewById(rootView, id);
      if (promotionsInfo == null) {
        break missingId;
      }

      id = R.id.promotions_schedule_info;
      BetterTextView promotionsScheduleInfo = ViewBindings.findChildViewById(rootView, id);
      if (promotionsScheduleInfo == null) {
        break missingId;
      }

      id = R.id.recommended;
      BetterTextView recommended = ViewBindings.findChildViewById(rootView, id);
      if (recommended == null) {
        break missingId;
      }

      id = R.id.select_ad_for_promotion_title;
      BetterTextView selectAdForPromotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectAdForPromotionTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View, because only SearchToolbarBinding needs its concrete type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before totalPrice is checked, so the nested bind happens even when the lookup after
      // it fails; any exception from SearchToolbarBinding.bind propagates unchanged.
      SearchToolbarBinding binding_toolbar = SearchToolbarBinding.bind(toolbar);

      id = R.id.totalPrice;
      BetterTextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      return new ActivityPromotionBinding((RelativeLayout) rootView, adImage, adLocationCategory,
          adPrice, adTitle, bottomContainer, bottomPaymentSummary, classicAdContainer, closeSummary,
          dynamicPriceBreakup, makeStandOut, paymentSummary, promoteAdPostedContainer,
          promoteAdReviewTitle, promoteAdTrackMyAds, promotionContinueButton, promotionInfoH1,
          promotionProductContainerLl, promotionsImageProgress, promotionsInfo,
          promotionsScheduleInfo, recommended, selectAdForPromotionTitle, binding_toolbar,
          totalPrice);
    }
    // getResourceName turns the numeric ID back into its full resource name (package, type and
    // entry), so a missing adPrice gives a message ending in id/adPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
