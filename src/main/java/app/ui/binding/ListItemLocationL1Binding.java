/*
 * Binds the list_item_location_l1 row layout, a ConstraintLayout root holding one BetterTextView,
 * to typed fields. inflate creates the row unattached and adds it to the parent only when asked.
 * bind then checks for the one required child before building the binding.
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

public final class ListItemLocationL1Binding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final BetterTextView locationL1Name;

  /**
   * bind gives rootView and contentView the same object, so both fields point at one view.
   */
  private ListItemLocationL1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull BetterTextView locationL1Name) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.locationL1Name = locationL1Name;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLocationL1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_location_l1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLocationL1Binding bind(@NonNull View rootView) {
    // The root layout doubles as the content view.
    ConstraintLayout contentView = (ConstraintLayout) rootView;
    int id;
    // The cast to contentView runs before any lookup, so a root of another type fails with
    // ClassCastException before locationL1Name is searched for.
    missingId: {
      id = R.id.locationL1Name;
      BetterTextView locationL1Name = ViewBindings.findChildViewById(rootView, id);
      if (locationL1Name == null) {
        break missingId;
      }

      return new ListItemLocationL1Binding((ConstraintLayout) rootView, contentView,
          locationL1Name);
    }
    // Only one lookup can fail here, so the message always names the locationL1Name id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
