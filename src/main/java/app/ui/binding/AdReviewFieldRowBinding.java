/*
 * Holds the views of the ad_review_field_row layout. inflate creates the layout and hands its root
 * to bind, which finds the action button, label and value by id and wraps them with the
 * ConstraintLayout root. bind succeeds only if all three are found, so every binding exposes
 * non-null views.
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

/** Binding for the ad_review_field_row layout. */
public final class AdReviewFieldRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BetterTextView actionButton;

  @NonNull
  public final BetterTextView fieldLabel;

  @NonNull
  public final BetterTextView fieldValue;

  private AdReviewFieldRowBinding(@NonNull ConstraintLayout rootView, @NonNull BetterTextView actionButton, @NonNull BetterTextView fieldLabel, @NonNull BetterTextView fieldValue) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.fieldLabel = fieldLabel;
    this.fieldValue = fieldValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdReviewFieldRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdReviewFieldRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params while the call
    // returns the new view itself. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.ad_review_field_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdReviewFieldRowBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break leaves it naming the first view not found.
    missingId: {
      id = R.id.actionButton;
      BetterTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.fieldLabel;
      BetterTextView fieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (fieldLabel == null) {
        break missingId;
      }

      id = R.id.fieldValue;
      BetterTextView fieldValue = ViewBindings.findChildViewById(rootView, id);
      if (fieldValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new AdReviewFieldRowBinding((ConstraintLayout) rootView, actionButton, fieldLabel, fieldValue);
    }
    // getResourceName gives the full resource name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
