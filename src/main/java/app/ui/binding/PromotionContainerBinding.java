/*
 * Gives typed access to fourteen views of the promotion container layout, whose root is a
 * LinearLayout. The views include text views for promotion details, a feature-ad error row, a
 * featured tag, icons and two RelativeLayout groups. inflate inflates the layout detached, may add
 * it to parent, and then calls bind. bind searches for each view by ID in declaration order and
 * calls the private constructor only after all fourteen are found, so no public field of an
 * instance is null. The first missing ID stops the search and is reported in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import androidx.viewbinding.ViewBindings;

public final class PromotionContainerBinding {
  /**
   * The LinearLayout root returned by getRoot; bind casts the given root to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BetterTextView betterTextView;

  @NonNull
  public final BetterTextView btvFeatureAdError;

  @NonNull
  public final ConstraintLayout clFeaturedTag;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView ivAddPromotion;

  @NonNull
  public final LinearLayout llFeatureAdError;

  /**
   * A child RelativeLayout with ID promotion_container. It is distinct from the LinearLayout root
   * of the layout file that has the same name.
   */
  @NonNull
  public final RelativeLayout promotionContainer;

  @NonNull
  public final BetterTextView promotionDays;

  @NonNull
  public final BetterTextView promotionFrom;

  @NonNull
  public final ImageView promotionIcon;

  @NonNull
  public final BetterTextView promotionLearnMore;

  @NonNull
  public final BetterTextView promotionMessageText;

  @NonNull
  public final BetterTextView promotionText;

  @NonNull
  public final RelativeLayout rlPromotionDays;

  /**
   * Argument order must match the order used in the call at the end of bind. Several arguments
   * share a type, so a swap would still compile and silently wire the wrong views.
   */
  private PromotionContainerBinding(@NonNull LinearLayout rootView,
      @NonNull BetterTextView betterTextView, @NonNull BetterTextView btvFeatureAdError,
      @NonNull ConstraintLayout clFeaturedTag, @NonNull ImageView imageView2,
      @NonNull TextView ivAddPromotion, @NonNull LinearLayout llFeatureAdError,
      @NonNull RelativeLayout promotionContainer, @NonNull BetterTextView promotionDays,
      @NonNull BetterTextView promotionFrom, @NonNull ImageView promotionIcon,
      @NonNull BetterTextView promotionLearnMore, @NonNull BetterTextView promotionMessageText,
      @NonNull BetterTextView promotionText, @NonNull RelativeLayout rlPromotionDays) {
    this.rootView = rootView;
    this.betterTextView = betterTextView;
    this.btvFeatureAdError = btvFeatureAdError;
    this.clFeaturedTag = clFeaturedTag;
    this.imageView2 = imageView2;
    this.ivAddPromotion = ivAddPromotion;
    this.llFeatureAdError = llFeatureAdError;
    this.promotionContainer = promotionContainer;
    this.promotionDays = promotionDays;
    this.promotionFrom = promotionFrom;
    this.promotionIcon = promotionIcon;
    this.promotionLearnMore = promotionLearnMore;
    this.promotionMessageText = promotionMessageText;
    this.promotionText = promotionText;
    this.rlPromotionDays = rlPromotionDays;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the LinearLayout root. With true it would return
    // parent, and the cast in bind would then apply to the wrong view.
    View root = inflater.inflate(R.layout.promotion_container, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionContainerBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so breaking out leaves the failing ID for the error path and
    // skips all later lookups.
    missingId: {
      id = R.id.betterTextView;
      // findChildViewById searches the descendants of rootView and returns null when no view
      // carries the ID.
      BetterTextView betterTextView = ViewBindings.findChildViewById(rootView, id);
      if (betterTextView == null) {
        break missingId;
      }

      id = R.id.btv_feature_ad_error;
      BetterTextView btvFeatureAdError = ViewBindings.findChildViewById(rootView, id);
      if (btvFeatureAdError == null) {
        break missingId;
      }

      id = R.id.cl_featured_tag;
      ConstraintLayout clFeaturedTag = ViewBindings.findChildViewById(rootView, id);
      if (clFeaturedTag == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.iv_add_promotion;
      TextView ivAddPromotion = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPromotion == null) {
        break missingId;
      }

      id = R.id.ll_feature_ad_error;
      LinearLayout llFeatureAdError = ViewBindings.findChildViewById(rootView, id);
      if (llFeatureAdError == null) {
        break missingId;
      }

      // The search covers only descendants, so this matches the inner RelativeLayout and never the
      // LinearLayout root.
      id = R.id.promotion_container;
      RelativeLayout promotionContainer = ViewBindings.findChildViewById(rootView, id);
      if (promotionContainer == null) {
        break missingId;
      }

      id = R.id.promotion_days;
      BetterTextView promotionDays = ViewBindings.findChildViewById(rootView, id);
      if (promotionDays == null) {
        break missingId;
      }

      id = R.id.promotion_from;
      BetterTextView promotionFrom = ViewBindings.findChildViewById(rootView, id);
      if (promotionFrom == null) {
        break missingId;
      }

      id = R.id.promotion_icon;
      ImageView promotionIcon = ViewBindings.findChildViewById(rootView, id);
      if (promotionIcon == null) {
        break missingId;
      }

      id = R.id.promotion_learn_more;
      BetterTextView promotionLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (promotionLearnMore == null) {
        break missingId;
      }

      id = R.id.promotion_message_text;
      BetterTextView promotionMessageText = ViewBindings.findChildViewById(rootView, id);
      if (promotionMessageText == null) {
        break missingId;
      }

      id = R.id.promotion_text;
      BetterTextView promotionText = ViewBindings.findChildViewById(rootView, id);
      if (promotionText == null) {
        break missingId;
      }

      id = R.id.rl_promotion_days;
      RelativeLayout rlPromotionDays = ViewBindings.findChildViewById(rootView, id);
      if (rlPromotionDays == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new PromotionContainerBinding((LinearLayout) rootView, betterTextView, btvFeatureAdError,
          clFeaturedTag, imageView2, ivAddPromotion, llFeatureAdError, promotionContainer,
          promotionDays, promotionFrom, promotionIcon, promotionLearnMore, promotionMessageText,
          promotionText, rlPromotionDays);
    }
    // Example: if promotion_days is absent, the first seven lookups succeed, id holds
    // R.id.promotion_days, and the message ends with id/promotion_days.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
