/*
 * Wraps the list_item_location_l2 layout so callers reach its one text view through a field
 * instead of repeated lookups. inflate builds the view tree and hands it to bind. bind finds the
 * required child and builds the instance only when that lookup succeeds; otherwise it throws an
 * exception naming the missing id.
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

public final class ListItemLocationL2Binding {

  private final ConstraintLayout root;

  /**
   * Holds the same object as root, because bind casts the root view itself rather than searching
   * for a child.
   */
  public final ConstraintLayout container;

  public final BetterTextView locationL2Name;

  private ListItemLocationL2Binding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout container, @NonNull BetterTextView locationL2Name) {
    this.root = root;
    this.container = container;
    this.locationL2Name = locationL2Name;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListItemLocationL2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_location_l2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLocationL2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not searched for, so a root of any other class fails here with a
      // ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.locationL2Name;
      BetterTextView locationL2Name = ViewBindings.findChildViewById(rootView, id);
      if (locationL2Name == null) {
        break missingId;
      }

      return new ListItemLocationL2Binding((ConstraintLayout) rootView, container, locationL2Name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
