/*
 * Binds the activity_online_membership_purchase screen layout to twenty typed fields plus the
 * root. Both inflate overloads end in bind: the one-argument form uses no parent, and the other
 * may add the view to a parent after inflating. bind looks up each required child by id in a fixed
 * sequence, stops at the first one missing and reports its resource name. The toolbar view is
 * wrapped by ToolbarBinding.bind, and that nested binding is stored in place of the view. Only a
 * complete set of children under a ConstraintLayout root yields a binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class OnlineMembershipPurchaseBinding {
  /**
   * Same object that was passed to bind, after the cast; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView close;

  /**
   * Each of the three continue fields is a distinct required id, so a layout that drops any one of
   * them makes bind throw with that id's name.
   */
  @NonNull
  public final BetterTextView continueFreeAdButton;

  @NonNull
  public final BetterTextView continueListingFeeButton;

  @NonNull
  public final BetterTextView continueMemberPlusButton;

  @NonNull
  public final LinearLayout freeAdContainer;

  /**
   * leftGuideline and rightGuideline are looked up and required like the visible children, so a
   * layout without either guideline fails bind.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final BetterTextView listingFeeBenefitsList;

  @NonNull
  public final LinearLayout listingFeeContainer;

  @NonNull
  public final BetterTextView listingFeePrice;

  @NonNull
  public final LinearLayout memberPlusContainer;

  @NonNull
  public final BetterTextView memberShipBenefitsList;

  @NonNull
  public final BetterTextView membershipPlus;

  @NonNull
  public final BetterTextView membershipPlusPrice;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final BetterTextView recommended;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final BetterTextView title;

  @NonNull
  public final BetterTextView titleTop;

  /**
   * Holds the nested ToolbarBinding built in bind rather than the toolbar view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final BetterTextView viewAllBenefits;

  /**
   * Private and reached only from bind. Most parameters share the BetterTextView, LinearLayout or
   * Guideline type, so a swapped argument still compiles; the order must match both the call in
   * bind and the assignments below.
   */
  private OnlineMembershipPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView close, @NonNull BetterTextView continueFreeAdButton,
      @NonNull BetterTextView continueListingFeeButton,
      @NonNull BetterTextView continueMemberPlusButton, @NonNull LinearLayout freeAdContainer,
      @NonNull Guideline leftGuideline, @NonNull BetterTextView listingFeeBenefitsList,
      @NonNull LinearLayout listingFeeContainer, @NonNull BetterTextView listingFeePrice,
      @NonNull LinearLayout memberPlusContainer, @NonNull BetterTextView memberShipBenefitsList,
      @NonNull BetterTextView membershipPlus, @NonNull BetterTextView membershipPlusPrice,
      @NonNull NestedScrollView nestedScroll, @NonNull BetterTextView recommended,
      @NonNull Guideline rightGuideline, @NonNull BetterTextView title,
      @NonNull BetterTextView titleTop, @NonNull ToolbarBinding toolbar,
      @NonNull BetterTextView viewAllBenefits) {
    this.rootView = rootView;
    this.close = close;
    this.continueFreeAdButton = continueFreeAdButton;
    this.continueListingFeeButton = continueListingFeeButton;
    this.continueMemberPlusButton = continueMemberPlusButton;
    this.freeAdContainer = freeAdContainer;
    this.leftGuideline = leftGuideline;
    this.listingFeeBenefitsList = listingFeeBenefitsList;
    this.listingFeeContainer = listingFeeContainer;
    this.listingFeePrice = listingFeePrice;
    this.memberPlusContainer = memberPlusContainer;
    this.memberShipBenefitsList = memberShipBenefitsList;
    this.membershipPlus = membershipPlus;
    this.membershipPlusPrice = membershipPlusPrice;
    this.nestedScroll = nestedScroll;
    this.recommended = recommended;
    this.rightGuideline = rightGuideline;
    this.title = title;
    this.titleTop = titleTop;
    this.toolbar = toolbar;
    this.viewAllBenefits = viewAllBenefits;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineMembershipPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no parent layout parameters and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineMembershipPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so addView below decides attachment; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.activity_online_membership_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineMembershipPurchaseBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Twenty lookups run in sequence, and the labelled break skips every lookup after the first
    // one that returns null.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.continueFreeAdButton;
      BetterTextView continueFreeAdButton = ViewBindings.findChildViewById(rootView, id);
      if (continueFreeAdButton == null) {
        break missingId;
      }

      id = R.id.continueListingFeeButton;
      BetterTextView continueListingFeeButton = ViewBindings.findChildViewById(rootView, id);
      if (continueListingFeeButton == null) {
        break missingId;
      }

      id = R.id.continueMemberPlusButton;
      BetterTextView continueMemberPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (continueMemberPlusButton == null) {
        break missingId;
      }

      id = R.id.freeAdContainer;
      LinearLayout freeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (freeAdContainer == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.listingFeeBenefitsList;
      BetterTextView listingFeeBenefitsList = ViewBindings.findChildViewById(rootView, id);
      if (listingFeeBenefitsList == null) {
        break missingId;
      }

      id = R.id.listingFeeContainer;
      LinearLayout listingFeeContainer = ViewBindings.findChildViewById(rootView, id);
      if (listingFeeContainer == null) {
        break missingId;
      }

      id = R.id.listingFeePrice;
      BetterTextView listingFeePrice = ViewBindings.findChildViewById(rootView, id);
      if (listingFeePrice == null) {
        break missingId;
      }

      id = R.id.memberPlusContainer;
      LinearLayout memberPlusContainer = ViewBindings.findChildViewById(rootView, id);
      if (memberPlusContainer == null) {
        break missingId;
      }

      id = R.id.memberShipBenefitsList;
      BetterTextView memberShipBenefitsList = ViewBindings.findChildViewById(rootView, id);
      if (memberShipBenefitsList == null) {
        break missingId;
      }

      id = R.id.membershipPlus;
      BetterTextView membershipPlus = ViewBindings.findChildViewById(rootView, id);
      if (membershipPlus == null) {
        break missingId;
      }

      id = R.id.membershipPlusPrice;
      BetterTextView membershipPlusPrice = ViewBindings.findChildViewById(rootView, id);
      if (membershipPlusPrice == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.recommended;
      BetterTextView recommended = ViewBindings.findChildViewById(rootView, id);
      if (recommended == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleTop;
      BetterTextView titleTop = ViewBindings.findChildViewById(rootView, id);
      if (titleTop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before viewAllBenefits is looked up, so when viewAllBenefits is missing, the toolbar
      // binding is built and then dropped as bind throws.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.viewAllBenefits;
      BetterTextView viewAllBenefits = ViewBindings.findChildViewById(rootView, id);
      if (viewAllBenefits == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout, even when
      // all twenty children were found.
      return new OnlineMembershipPurchaseBinding((ConstraintLayout) rootView, close,
          continueFreeAdButton, continueListingFeeButton, continueMemberPlusButton, freeAdContainer,
          leftGuideline, listingFeeBenefitsList, listingFeeContainer, listingFeePrice,
          memberPlusContainer, memberShipBenefitsList, membershipPlus, membershipPlusPrice,
          nestedScroll, recommended, rightGuideline, title, titleTop, binding_toolbar,
          viewAllBenefits);
    }
    // Example: if every view up to titleTop exists but the toolbar is absent, id holds
    // R.id.toolbar, ToolbarBinding.bind is never called, and the message names the toolbar id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
