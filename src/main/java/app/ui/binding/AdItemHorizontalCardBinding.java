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
import views.ViewFinder;

public final class AdItemHorizontalCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BetterTextView authorizedMemberText;

  @NonNull
  public final TextView featuredBadge;

  @NonNull
  public final TextView freeDeliveryText;

  @NonNull
  public final RoundedImageView adImage;

  @NonNull
  public final ImageView memberIcon;

  @NonNull
  public final FrameLayout memberIconContainer;

  @NonNull
  public final BetterTextView price;

  @NonNull
  public final BetterTextView priceOff;

  @NonNull
  public final BetterTextView title;

  @NonNull
  public final BetterTextView verifiedBadge;

  @NonNull
  public final Guideline startGuideline;

  private AdItemHorizontalCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull BetterTextView authorizedMemberText, @NonNull TextView featuredBadge,
      @NonNull TextView freeDeliveryText, @NonNull RoundedImageView adImage,
      @NonNull ImageView memberIcon, @NonNull FrameLayout memberIconContainer,
      @NonNull BetterTextView price, @NonNull BetterTextView priceOff,
      @NonNull BetterTextView title, @NonNull BetterTextView verifiedBadge,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.authorizedMemberText = authorizedMemberText;
    this.featuredBadge = featuredBadge;
    this.freeDeliveryText = freeDeliveryText;
    this.adImage = adImage;
    this.memberIcon = memberIcon;
    this.memberIconContainer = memberIconContainer;
    this.price = price;
    this.priceOff = priceOff;
    this.title = title;
    this.verifiedBadge = verifiedBadge;
    this.startGuideline = startGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdItemHorizontalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_item_horizontal_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdItemHorizontalCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adAuthorizedMemberText;
      BetterTextView authorizedMemberText = ViewFinder.findChildViewById(rootView, id);
      if (authorizedMemberText == null) {
        break missingId;
      }

      id = R.id.adFeaturedBadge;
      TextView featuredBadge = ViewFinder.findChildViewById(rootView, id);
      if (featuredBadge == null) {
        break missingId;
      }

      id = R.id.adFreeDelivery;
      TextView freeDeliveryText = ViewFinder.findChildViewById(rootView, id);
      if (freeDeliveryText == null) {
        break missingId;
      }

      id = R.id.adImageView;
      RoundedImageView adImage = ViewFinder.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.adMemberIcon;
      ImageView memberIcon = ViewFinder.findChildViewById(rootView, id);
      if (memberIcon == null) {
        break missingId;
      }

      id = R.id.adMemberIconContainer;
      FrameLayout memberIconContainer = ViewFinder.findChildViewById(rootView, id);
      if (memberIconContainer == null) {
        break missingId;
      }

      id = R.id.adPrice;
      BetterTextView price = ViewFinder.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.adPriceOff;
      BetterTextView priceOff = ViewFinder.findChildViewById(rootView, id);
      if (priceOff == null) {
        break missingId;
      }

      id = R.id.adTitle;
      BetterTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.adVerifiedBadge;
      BetterTextView verifiedBadge = ViewFinder.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline startGuideline = ViewFinder.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      return new AdItemHorizontalCardBinding((ConstraintLayout) rootView, authorizedMemberText,
          featuredBadge, freeDeliveryText, adImage, memberIcon, memberIconContainer, price,
          priceOff, title, verifiedBadge, startGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
