/*
 * Holds typed references to the views of the horizontal ad card layout so callers need not look
 * each one up. Callers get an instance through inflate, which builds the layout and then hands its
 * root to bind, or through bind alone on a view inflated elsewhere. bind finds every child by ID
 * in a fixed order and calls the private constructor only once all eleven are found, so each
 * public field of a returned instance is non-null. A missing view ends binding with a
 * NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bikroy.R;
import com.makeramen.roundedimageview.RoundedImageView;

import se.bratato.widget.BetterTextView;
import androidx.viewbinding.ViewBindings;

public final class AdItemHorizontalCardBinding {
  /**
   * Root of the layout, reachable only through getRoot. It must be a ConstraintLayout or the cast
   * in bind fails.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BetterTextView adAuthorizedMemberText;

  @NonNull
  public final TextView adFeaturedBadge;

  @NonNull
  public final TextView adFreeDelivery;

  @NonNull
  public final RoundedImageView adImageView;

  @NonNull
  public final ImageView adMemberIcon;

  @NonNull
  public final FrameLayout memberIconContainer;

  @NonNull
  public final BetterTextView adPrice;

  @NonNull
  public final BetterTextView adPriceOff;

  @NonNull
  public final BetterTextView adTitle;

  @NonNull
  public final BetterTextView adVerifiedBadge;

  @NonNull
  public final Guideline startGuideline;

  /**
   * Private, so bind is the only way to build an instance. The views are stored exactly as bind
   * passes them.
   */
  private AdItemHorizontalCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull BetterTextView authorizedMemberText, @NonNull TextView featuredBadge,
      @NonNull TextView freeDeliveryText, @NonNull RoundedImageView adImage,
      @NonNull ImageView memberIcon, @NonNull FrameLayout memberIconContainer,
      @NonNull BetterTextView price, @NonNull BetterTextView priceOff,
      @NonNull BetterTextView title, @NonNull BetterTextView verifiedBadge,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.adAuthorizedMemberText = authorizedMemberText;
    this.adFeaturedBadge = featuredBadge;
    this.adFreeDelivery = freeDeliveryText;
    this.adImageView = adImage;
    this.adMemberIcon = memberIcon;
    this.memberIconContainer = memberIconContainer;
    this.adPrice = price;
    this.adPriceOff = priceOff;
    this.adTitle = title;
    this.adVerifiedBadge = verifiedBadge;
    this.startGuideline = startGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdItemHorizontalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new card view rather than
    // parent, while parent still supplies layout parameters. Attaching by hand afterwards keeps
    // bind working on the card itself.
    View root = inflater.inflate(R.layout.ad_item_horizontal_card_view, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdItemHorizontalCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break out of this labeled block
    // therefore leaves id holding the first ID that was not found, and the remaining lookups are
    // skipped.
    missingId: {
      id = R.id.adAuthorizedMemberText;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing carries the ID.
      BetterTextView authorizedMemberText = ViewBindings.findChildViewById(rootView, id);
      if (authorizedMemberText == null) {
        break missingId;
      }

      id = R.id.adFeaturedBadge;
      TextView featuredBadge = ViewBindings.findChildViewById(rootView, id);
      if (featuredBadge == null) {
        break missingId;
      }

      id = R.id.adFreeDelivery;
      TextView freeDeliveryText = ViewBindings.findChildViewById(rootView, id);
      if (freeDeliveryText == null) {
        break missingId;
      }

      id = R.id.adImageView;
      RoundedImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.adMemberIcon;
      ImageView memberIcon = ViewBindings.findChildViewById(rootView, id);
      if (memberIcon == null) {
        break missingId;
      }

      // The field is memberIconContainer but the layout ID is adMemberIconContainer, so the lookup
      // must keep the layout's name.
      id = R.id.adMemberIconContainer;
      FrameLayout memberIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (memberIconContainer == null) {
        break missingId;
      }

      id = R.id.adPrice;
      BetterTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.adPriceOff;
      BetterTextView priceOff = ViewBindings.findChildViewById(rootView, id);
      if (priceOff == null) {
        break missingId;
      }

      id = R.id.adTitle;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.adVerifiedBadge;
      BetterTextView verifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      // The layout ID is guidelineStart while the field is startGuideline.
      id = R.id.guidelineStart;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new AdItemHorizontalCardBinding((ConstraintLayout) rootView, authorizedMemberText,
          featuredBadge, freeDeliveryText, adImage, memberIcon, memberIconContainer, price,
          priceOff, title, verifiedBadge, startGuideline);
    }
    // Turns the numeric ID into its resource name. For example, if adFeaturedBadge were absent, id
    // would still hold R.id.adFeaturedBadge, and the message would end with id/adFeaturedBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
