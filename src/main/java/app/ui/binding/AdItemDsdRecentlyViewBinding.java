/*
 * Wraps one inflated ad list item and gives typed references to its ten child views and its
 * ConstraintLayout root. Callers either let inflate build the view tree or hand an existing tree
 * to bind, and both paths end in bind. bind looks up each child once by id and fails fast with the
 * resource name of the first one that is absent. After construction the references are fixed, so
 * code can read adPrice or adTitle again and again without new lookups.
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
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;
import com.makeramen.roundedimageview.RoundedImageView;

import se.bratato.widget.BetterTextView;

/** Binding for the ad_item_dsd_recently_view layout. */
public final class AdItemDsdRecentlyViewBinding {
  /**
   * Root of the tree, the same View object that bind received, cast to ConstraintLayout; getRoot
   * returns it.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final BetterTextView adAuthorizedMemberText;

  @NonNull public final TextView adFeaturedBadge;

  @NonNull public final TextView adFreeDelivery;

  /**
   * The type must match the layout's widget under adImageView, or assigning the lookup result in
   * bind fails with a ClassCastException.
   */
  @NonNull public final RoundedImageView adImageView;

  @NonNull public final ImageView adMemberIcon;

  @NonNull public final FrameLayout adMemberIconContainer;

  @NonNull public final BetterTextView adPrice;

  @NonNull public final BetterTextView adTitle;

  @NonNull public final BetterTextView adVerifiedBadge;

  /**
   * Required like every other field: bind throws if the layout has no view under guidelineStart.
   */
  @NonNull public final Guideline guidelineStart;

  /**
   * Private, so bind is the only way to get an instance, and every field has been null-checked
   * before it is stored.
   */
  private AdItemDsdRecentlyViewBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull BetterTextView adAuthorizedMemberText,
      @NonNull TextView adFeaturedBadge,
      @NonNull TextView adFreeDelivery,
      @NonNull RoundedImageView adImageView,
      @NonNull ImageView adMemberIcon,
      @NonNull FrameLayout adMemberIconContainer,
      @NonNull BetterTextView adPrice,
      @NonNull BetterTextView adTitle,
      @NonNull BetterTextView adVerifiedBadge,
      @NonNull Guideline guidelineStart) {
    this.rootView = rootView;
    this.adAuthorizedMemberText = adAuthorizedMemberText;
    this.adFeaturedBadge = adFeaturedBadge;
    this.adFreeDelivery = adFreeDelivery;
    this.adImageView = adImageView;
    this.adMemberIcon = adMemberIcon;
    this.adMemberIconContainer = adMemberIconContainer;
    this.adPrice = adPrice;
    this.adTitle = adTitle;
    this.adVerifiedBadge = adVerifiedBadge;
    this.guidelineStart = guidelineStart;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdItemDsdRecentlyViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only uses parent to build layout params for root;
    // attaching, when asked for, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.ad_item_dsd_recently_view, parent, false);
    if (attachToParent) {
      // parent is @Nullable but must be non-null whenever attachToParent is true, or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return AdItemDsdRecentlyViewBinding.bind(root);
  }

  @NonNull
  public static AdItemDsdRecentlyViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that view's id, so
    // the code after the block runs only on failure. The success path returns from inside the
    // block. For example, a missing adImageView breaks at the fourth check with id equal to
    // R.id.adImageView.
    missingId:
    {
      // Lookups run in field order and stop at the first miss, so when several views are absent
      // only the first in this order is reported.
      id = R.id.adAuthorizedMemberText;
      BetterTextView adAuthorizedMemberText = ViewBindings.findChildViewById(rootView, id);
      if (adAuthorizedMemberText == null) {
        break missingId;
      }

      id = R.id.adFeaturedBadge;
      TextView adFeaturedBadge = ViewBindings.findChildViewById(rootView, id);
      if (adFeaturedBadge == null) {
        break missingId;
      }

      id = R.id.adFreeDelivery;
      TextView adFreeDelivery = ViewBindings.findChildViewById(rootView, id);
      if (adFreeDelivery == null) {
        break missingId;
      }

      id = R.id.adImageView;
      RoundedImageView adImageView = ViewBindings.findChildViewById(rootView, id);
      if (adImageView == null) {
        break missingId;
      }

      id = R.id.adMemberIcon;
      ImageView adMemberIcon = ViewBindings.findChildViewById(rootView, id);
      if (adMemberIcon == null) {
        break missingId;
      }

      id = R.id.adMemberIconContainer;
      FrameLayout adMemberIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (adMemberIconContainer == null) {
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

      id = R.id.adVerifiedBadge;
      BetterTextView adVerifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (adVerifiedBadge == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      // The root is cast only here, after all children were found; a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new AdItemDsdRecentlyViewBinding(
          (ConstraintLayout) rootView,
          adAuthorizedMemberText,
          adFeaturedBadge,
          adFreeDelivery,
          adImageView,
          adMemberIcon,
          adMemberIconContainer,
          adPrice,
          adTitle,
          adVerifiedBadge,
          guidelineStart);
    }
    // getResourceName turns the numeric id into its full resource name for a readable message; an
    // id unknown to these resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
