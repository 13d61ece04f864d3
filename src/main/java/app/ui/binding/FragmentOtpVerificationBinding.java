/*
 * Gives typed access to the views of the OTP verification layout, whose top view is a
 * NestedScrollView. inflate creates the tree and calls bind. bind resolves nine required children
 * by ID in a fixed order and builds the object. A missing child stops the lookups with a
 * NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.mvvm.view.custom.otp.OtpEntryEditText;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

public final class FragmentOtpVerificationBinding {
  /**
   * The scroll view passed to bind; a different object from rootLayout, despite the similar names.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LoadingButton continueButton;

  /**
   * An OtpEntryEditText found under R.id.dynamicOTPInputContainer; the ID's capitalisation differs
   * from the field's.
   */
  @NonNull
  public final OtpEntryEditText dynamicOtpInputContainer;

  @NonNull
  public final BetterTextView enterOtpSentTo;

  @NonNull
  public final ConstraintLayout otpContainerLayout;

  @NonNull
  public final BetterTextView otpStatusText;

  @NonNull
  public final BetterTextView resendOtp;

  /**
   * A ConstraintLayout found under the ID named rootView, which is a child of the scroll view and
   * not the object held in the private field rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BetterTextView time;

  @NonNull
  public final BetterTextView title;

  /**
   * Arguments are positional; BetterTextView and ConstraintLayout both repeat, so order must match
   * the call in bind exactly.
   */
  private FragmentOtpVerificationBinding(@NonNull NestedScrollView rootView,
      @NonNull LoadingButton continueButton,
      @NonNull OtpEntryEditText dynamicOtpInputContainer, @NonNull BetterTextView enterOtpSentTo,
      @NonNull ConstraintLayout otpContainerLayout, @NonNull BetterTextView otpStatusText,
      @NonNull BetterTextView resendOtp, @NonNull ConstraintLayout rootLayout,
      @NonNull BetterTextView time, @NonNull BetterTextView title) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.dynamicOtpInputContainer = dynamicOtpInputContainer;
    this.enterOtpSentTo = enterOtpSentTo;
    this.otpContainerLayout = otpContainerLayout;
    this.otpStatusText = otpStatusText;
    this.resendOtp = resendOtp;
    this.rootLayout = rootLayout;
    this.time = time;
    this.title = title;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form is offered; pass null and false for a detached tree.
   */
  @NonNull
  public static FragmentOtpVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the scroll view, not parent.
    View root = inflater.inflate(R.layout.fragment_otp_verification, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtpVerificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    // id always names the current lookup; break leaves it on the first absent child for the
    // message below.
    missingId: {
      id = R.id.continueButton;
      LoadingButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.dynamicOTPInputContainer;
      OtpEntryEditText dynamicOtpInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicOtpInputContainer == null) {
        break missingId;
      }

      id = R.id.enterOtpSentTo;
      BetterTextView enterOtpSentTo = ViewBindings.findChildViewById(rootView, id);
      if (enterOtpSentTo == null) {
        break missingId;
      }

      id = R.id.otpContainerLayout;
      ConstraintLayout otpContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (otpContainerLayout == null) {
        break missingId;
      }

      id = R.id.otpStatusText;
      BetterTextView otpStatusText = ViewBindings.findChildViewById(rootView, id);
      if (otpStatusText == null) {
        break missingId;
      }

      id = R.id.resendOtp;
      BetterTextView resendOtp = ViewBindings.findChildViewById(rootView, id);
      if (resendOtp == null) {
        break missingId;
      }

      id = R.id.rootView;
      // findChildViewById searches the children of the scroll view and their descendants, so this
      // ID must sit on a view below the root; the root carrying it would not match.
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.time;
      BetterTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; any other root type then fails with a
      // ClassCastException.
      return new FragmentOtpVerificationBinding((NestedScrollView) rootView, continueButton,
          dynamicOtpInputContainer, enterOtpSentTo, otpContainerLayout, otpStatusText, resendOtp,
          rootLayout, time, title);
    }
    // Turns the failing numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
