/*
 * Binds the benefit row layout and exposes its description text, two value texts and the
 * background view behind each value. inflate(inflater) is shorthand for inflating with no parent
 * and no attach. Both inflate forms end in bind, which looks up five children by id and throws
 * with the resource name of the first one missing. The root is stored twice, privately as rootView
 * and publicly as rootLayout, and both hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/** Binding for the membership_purchase_benefit_item layout. */
public final class MembershipPurchaseBenefitItemBinding {
  /**
   * Same object as rootLayout; both come from casting the root passed to bind.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final BetterTextView benefitDescription;

  /**
   * Not found by an id lookup: bind fills it by casting the root itself, so it exists whenever the
   * root is a ConstraintLayout.
   */
  @NonNull public final ConstraintLayout rootLayout;

  @NonNull public final BetterTextView valueListingFee;

  /**
   * Declared as a plain View, so a view of any type under this id passes the lookup.
   */
  @NonNull public final View valueListingFeeBackground;

  @NonNull public final BetterTextView valueMember;

  @NonNull public final View valueMemberBackground;

  private MembershipPurchaseBenefitItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull BetterTextView benefitDescription,
      @NonNull ConstraintLayout rootLayout,
      @NonNull BetterTextView valueListingFee,
      @NonNull View valueListingFeeBackground,
      @NonNull BetterTextView valueMember,
      @NonNull View valueMemberBackground) {
    this.rootView = rootView;
    this.benefitDescription = benefitDescription;
    this.rootLayout = rootLayout;
    this.valueListingFee = valueListingFee;
    this.valueListingFeeBackground = valueListingFeeBackground;
    this.valueMember = valueMember;
    this.valueMemberBackground = valueMemberBackground;
  }

  @NonNull
  public static MembershipPurchaseBenefitItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive layout params from, and nothing gets
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipPurchaseBenefitItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.membership_purchase_benefit_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return MembershipPurchaseBenefitItemBinding.bind(root);
  }

  @NonNull
  public static MembershipPurchaseBenefitItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId:
    {
      id = R.id.benefitDescription;
      BetterTextView benefitDescription = ViewBindings.findChildViewById(rootView, id);
      if (benefitDescription == null) {
        break missingId;
      }

      // The cast sits between the lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after benefitDescription was found. The constructor call
      // below casts the same root again.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.valueListingFee;
      BetterTextView valueListingFee = ViewBindings.findChildViewById(rootView, id);
      if (valueListingFee == null) {
        break missingId;
      }

      id = R.id.valueListingFeeBackground;
      View valueListingFeeBackground = ViewBindings.findChildViewById(rootView, id);
      if (valueListingFeeBackground == null) {
        break missingId;
      }

      id = R.id.valueMember;
      BetterTextView valueMember = ViewBindings.findChildViewById(rootView, id);
      if (valueMember == null) {
        break missingId;
      }

      id = R.id.valueMemberBackground;
      View valueMemberBackground = ViewBindings.findChildViewById(rootView, id);
      if (valueMemberBackground == null) {
        break missingId;
      }

      return new MembershipPurchaseBenefitItemBinding(
          (ConstraintLayout) rootView,
          benefitDescription,
          rootView_,
          valueListingFee,
          valueListingFeeBackground,
          valueMember,
          valueMemberBackground);
    }
    // id holds the lookup that failed. For example, if benefitDescription, valueListingFee and
    // valueListingFeeBackground are found but valueMember is not, the message names valueMember.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
