/*
 * Binds the phone login confirmation layout: texts, an image and two buttons inside a
 * ConstraintLayout, all under a NestedScrollView root. bind searches the scroll view's tree for
 * each of the seven ids in turn, including the inner ConstraintLayout stored under the id
 * rootView. It throws with the resource name of the first id it cannot find. getRoot returns the
 * outer scroll view, while the public rootView field holds the inner layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

/** Binding for the fragment_phone_login_attempt layout. */
public final class PhoneLoginAttemptBinding {
  /**
   * Outer root of the tree. It is named rootScrollView so that the public field rootView can hold
   * the inner ConstraintLayout.
   */
  @NonNull private final NestedScrollView rootScrollView;

  @NonNull public final BetterTextView areYou;

  @NonNull public final AppCompatImageView avtar;

  @NonNull public final BetterTextView noButton;

  @NonNull public final BetterTextView numberBelongsTo;

  /**
   * Inner layout found by the id rootView, not the root of the tree; getRoot gives the
   * NestedScrollView around it.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final BetterTextView title;

  /**
   * A LoadingButton, while noButton is bound as a BetterTextView; each field type must match the
   * widget in the layout.
   */
  @NonNull public final LoadingButton yesButton;

  private PhoneLoginAttemptBinding(
      @NonNull NestedScrollView rootScrollView,
      @NonNull BetterTextView areYou,
      @NonNull AppCompatImageView avtar,
      @NonNull BetterTextView noButton,
      @NonNull BetterTextView numberBelongsTo,
      @NonNull ConstraintLayout rootView,
      @NonNull BetterTextView title,
      @NonNull LoadingButton yesButton) {
    this.rootScrollView = rootScrollView;
    this.areYou = areYou;
    this.avtar = avtar;
    this.noButton = noButton;
    this.numberBelongsTo = numberBelongsTo;
    this.rootView = rootView;
    this.title = title;
    this.yesButton = yesButton;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static PhoneLoginAttemptBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phone_login_attempt, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return PhoneLoginAttemptBinding.bind(root);
  }

  @NonNull
  public static PhoneLoginAttemptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId:
    {
      id = R.id.areYou;
      BetterTextView areYou = ViewBindings.findChildViewById(rootView, id);
      if (areYou == null) {
        break missingId;
      }

      id = R.id.avtar;
      AppCompatImageView avtar = ViewBindings.findChildViewById(rootView, id);
      if (avtar == null) {
        break missingId;
      }

      id = R.id.noButton;
      BetterTextView noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.numberBelongsTo;
      BetterTextView numberBelongsTo = ViewBindings.findChildViewById(rootView, id);
      if (numberBelongsTo == null) {
        break missingId;
      }

      // The local gets a trailing underscore because the method parameter already uses the name
      // rootView.
      id = R.id.rootView;
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yesButton;
      LoadingButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or this cast throws ClassCastException after all
      // seven lookups succeeded.
      return new PhoneLoginAttemptBinding(
          (NestedScrollView) rootView,
          areYou,
          avtar,
          noButton,
          numberBelongsTo,
          rootView_,
          title,
          yesButton);
    }
    // For example, if only title is missing, the first five lookups pass, the sixth breaks with id
    // set to R.id.title, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
