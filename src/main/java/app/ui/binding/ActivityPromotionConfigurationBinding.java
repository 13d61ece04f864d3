/*
 * Gives typed access to the views of the promotion configuration layout. inflate creates the tree
 * and passes its top view to bind. bind checks eleven required children by ID in a fixed order and
 * uses the root itself as container. It wraps the toolbar child in a SearchToolbarBinding and then
 * constructs the object. The first absent child stops the lookups and ends in a
 * NullPointerException naming its resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

public final class ActivityPromotionConfigurationBinding {
  /**
   * Same ConstraintLayout that container holds; only reachable through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BetterTextView btvMessage;

  @NonNull
  public final BetterTextView btvProductTitle;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final ImageView ivProductImage;

  /**
   * Guidelines are views in the tree, so they must be present under the root like any other
   * required child; this one and rightGuideline are both checked.
   */
  @NonNull
  public final Guideline leftGuideline;

  /**
   * Not a looked-up child: bind assigns the root itself, so container and getRoot() return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LoadingButton promotionContinueButton;

  @NonNull
  public final BetterTextView promotionLearnMore;

  @NonNull
  public final RadioGroup promotionRadioGroup;

  @NonNull
  public final FrameLayout promotionScheduleContainer;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final SearchToolbarBinding toolbar;

  /**
   * Positional arguments in the exact order bind passes them; several share a type, so reordering
   * one list and not the other still compiles but mis-wires fields.
   */
  private ActivityPromotionConfigurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull BetterTextView btvMessage, @NonNull BetterTextView btvProductTitle,
      @NonNull ImageView ivProduct, @NonNull ImageView ivProductImage,
      @NonNull Guideline leftGuideline, @NonNull ConstraintLayout container,
      @NonNull LoadingButton promotionContinueButton, @NonNull BetterTextView promotionLearnMore,
      @NonNull RadioGroup promotionRadioGroup,
      @NonNull FrameLayout promotionScheduleContainer, @NonNull Guideline rightGuideline,
      @NonNull SearchToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btvMessage = btvMessage;
    this.btvProductTitle = btvProductTitle;
    this.ivProduct = ivProduct;
    this.ivProductImage = ivProductImage;
    this.leftGuideline = leftGuideline;
    this.container = container;
    this.promotionContinueButton = promotionContinueButton;
    this.promotionLearnMore = promotionLearnMore;
    this.promotionRadioGroup = promotionRadioGroup;
    this.promotionScheduleContainer = promotionScheduleContainer;
    this.rightGuideline = rightGuideline;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPromotionConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout's top view must be a ConstraintLayout, since bind casts it twice.
   */
  @NonNull
  public static ActivityPromotionConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own top view, not parent, is returned and bound;
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_promotion_configuration, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView throws
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPromotionConfigurationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    // id tracks the current lookup; break leaves the block with id still naming the first absent
    // child, which the code after the block reports.
    missingId: {
      id = R.id.btv_message;
      BetterTextView btvMessage = ViewBindings.findChildViewById(rootView, id);
      if (btvMessage == null) {
        break missingId;
      }

      id = R.id.btv_product_title;
      BetterTextView btvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (btvProductTitle == null) {
        break missingId;
      }

      id = R.id.iv_product;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.iv_product_image;
      ImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      // The cast happens partway through the sequence: if the first five children are found but
      // the root is not a ConstraintLayout, a ClassCastException is thrown here before the later
      // IDs are checked; an earlier missing child gives the NullPointerException instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.promotion_continue_button;
      LoadingButton promotionContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (promotionContinueButton == null) {
        break missingId;
      }

      id = R.id.promotion_learn_more;
      BetterTextView promotionLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (promotionLearnMore == null) {
        break missingId;
      }

      id = R.id.promotion_radio_group;
      RadioGroup promotionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (promotionRadioGroup == null) {
        break missingId;
      }

      id = R.id.promotion_schedule_container;
      FrameLayout promotionScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (promotionScheduleContainer == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the toolbar view in its own binding; this is the last lookup, so the object is built
      // right after it.
      SearchToolbarBinding binding_toolbar = SearchToolbarBinding.bind(toolbar);

      // Casts the same root again for the private field, so rootView and container are identical.
      return new ActivityPromotionConfigurationBinding((ConstraintLayout) rootView, btvMessage,
          btvProductTitle, ivProduct, ivProductImage, leftGuideline, container,
          promotionContinueButton, promotionLearnMore, promotionRadioGroup,
          promotionScheduleContainer, rightGuideline, binding_toolbar);
    }
    // Converts the failing numeric ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
