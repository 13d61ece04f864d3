/*
 * Binds the list_item_location_l1_title layout to typed fields. inflate builds the view unattached
 * and adds it to the parent only when asked. bind requires a single child, title, under a
 * ConstraintLayout root before it returns a binding.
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

public final class ListItemLocationL1TitleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BetterTextView title;

  /**
   * Private, so a binding exists only after bind has found title.
   */
  private ListItemLocationL1TitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull BetterTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLocationL1TitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is accepted here, but attachToParent must then be false, or addView throws.
    View root = inflater.inflate(R.layout.list_item_location_l1_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLocationL1TitleBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even though
      // title was already found.
      return new ListItemLocationL1TitleBinding((ConstraintLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
