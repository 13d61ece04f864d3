/*
 * Binds the activity_membership_purchase screen layout to twenty-two typed fields plus the root.
 * The one-argument inflate builds the tree with no parent, and the three-argument form can attach
 * it to a parent; both end in bind. bind looks up each required child by id in the fixed order
 * written there and gives up at the first absent one. The toolbar is not kept as a view:
 * ToolbarBinding.bind wraps it, so its inner views come through a nested binding. A binding is
 * returned only when every lookup succeeds and the root is a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class MembershipPurchaseBinding {
  /**
   * Same object that was passed to bind, after the cast; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier is looked up like any other child, so a layout without it fails bind just as a
   * missing visible view would.
   */
  @NonNull
  public final Barrier barrierTitle;

  @NonNull
  public final BetterTextView benefits;

  @NonNull
  public final LinearLayoutCompat benefitsContainer;

  @NonNull
  public final TextView close;

  @NonNull
  public final BetterTextView continueButton;

  /**
   * divider, divider1, divider2 and dividerBottom are plain Views, and each is a separate required
   * id, so removing any one of them from the layout makes bind throw with that id's name.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final BetterTextView growYourBusiness;

  @NonNull
  public final AppCompatImageView iconTick;

  @NonNull
  public final BetterTextView listingFee;

  /**
   * The two selector fields are typed as plain View as well, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View listingFeeSelector;

  @NonNull
  public final BetterTextView membershipPlus;

  @NonNull
  public final View membershipPlusSelector;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final BetterTextView onlyThisAd;

  @NonNull
  public final BetterTextView price;

  @NonNull
  public final BetterTextView recommended;

  /**
   * android.widget.Space is found and required exactly like the visible children.
   */
  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final BetterTextView title;

  /**
   * Holds the nested ToolbarBinding built in bind, not the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private and reached only from bind, after every lookup has returned non-null. Many parameters
   * share a type (View or BetterTextView), so a swapped argument still compiles; the order must
   * match the call in bind.
   */
  private MembershipPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTitle, @NonNull BetterTextView benefits,
      @NonNull LinearLayoutCompat benefitsContainer, @NonNull TextView close,
      @NonNull BetterTextView continueButton, @NonNull View divider, @NonNull View divider1,
      @NonNull View divider2, @NonNull View dividerBottom, @NonNull BetterTextView growYourBusiness,
      @NonNull AppCompatImageView iconTick, @NonNull BetterTextView listingFee,
      @NonNull View listingFeeSelector, @NonNull BetterTextView membershipPlus,
      @NonNull View membershipPlusSelector, @NonNull NestedScrollView nestedScroll,
      @NonNull BetterTextView onlyThisAd, @NonNull BetterTextView price,
      @NonNull BetterTextView recommended, @NonNull Space spaceBottom,
      @NonNull BetterTextView title, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.barrierTitle = barrierTitle;
    this.benefits = benefits;
    this.benefitsContainer = benefitsContainer;
    this.close = close;
    this.continueButton = continueButton;
    this.divider = divider;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.dividerBottom = dividerBottom;
    this.growYourBusiness = growYourBusiness;
    this.iconTick = iconTick;
    this.listingFee = listingFee;
    this.listingFeeSelector = listingFeeSelector;
    this.membershipPlus = membershipPlus;
    this.membershipPlusSelector = membershipPlusSelector;
    this.nestedScroll = nestedScroll;
    this.onlyThisAd = onlyThisAd;
    this.price = price;
    this.recommended = recommended;
    this.spaceBottom = spaceBottom;
    this.title = title;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout parameters from a parent and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps attachment in this method's hands. When
    // attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_membership_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipPurchaseBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Twenty-two lookups run in sequence. The first null result skips every later lookup,
    // including the toolbar binding, and jumps to the throw after this block.
    missingId: {
      id = R.id.barrierTitle;
      Barrier barrierTitle = ViewBindings.findChildViewById(rootView, id);
      if (barrierTitle == null) {
        break missingId;
      }

      id = R.id.benefits;
      BetterTextView benefits = ViewBindings.findChildViewById(rootView, id);
      if (benefits == null) {
        break missingId;
      }

      id = R.id.benefitsContainer;
      LinearLayoutCompat benefitsContainer = ViewBindings.findChildViewById(rootView, id);
      if (benefitsContainer == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.continueButton;
      BetterTextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.growYourBusiness;
      BetterTextView growYourBusiness = ViewBindings.findChildViewById(rootView, id);
      if (growYourBusiness == null) {
        break missingId;
      }

      id = R.id.iconTick;
      AppCompatImageView iconTick = ViewBindings.findChildViewById(rootView, id);
      if (iconTick == null) {
        break missingId;
      }

      id = R.id.listingFee;
      BetterTextView listingFee = ViewBindings.findChildViewById(rootView, id);
      if (listingFee == null) {
        break missingId;
      }

      id = R.id.listingFeeSelector;
      View listingFeeSelector = ViewBindings.findChildViewById(rootView, id);
      if (listingFeeSelector == null) {
        break missingId;
      }

      id = R.id.membershipPlus;
      BetterTextView membershipPlus = ViewBindings.findChildViewById(rootView, id);
      if (membershipPlus == null) {
        break missingId;
      }

      id = R.id.membershipPlusSelector;
      View membershipPlusSelector = ViewBindings.findChildViewById(rootView, id);
      if (membershipPlusSelector == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.onlyThisAd;
      BetterTextView onlyThisAd = ViewBindings.findChildViewById(rootView, id);
      if (onlyThisAd == null) {
        break missingId;
      }

      id = R.id.price;
      BetterTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.recommended;
      BetterTextView recommended = ViewBindings.findChildViewById(rootView, id);
      if (recommended == null) {
        break missingId;
      }

      id = R.id.spaceBottom;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar view was found. An exception from ToolbarBinding.bind
      // propagates directly and does not pass through the missing-id throw below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast fails with ClassCastException if the root is not a ConstraintLayout, even when
      // every child was found.
      return new MembershipPurchaseBinding((ConstraintLayout) rootView, barrierTitle, benefits,
          benefitsContainer, close, continueButton, divider, divider1, divider2, dividerBottom,
          growYourBusiness, iconTick, listingFee, listingFeeSelector, membershipPlus,
          membershipPlusSelector, nestedScroll, onlyThisAd, price, recommended, spaceBottom, title,
          binding_toolbar);
    }
    // Example: with barrierTitle through divider1 present and divider2 absent, id still holds
    // R.id.divider2 and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
