/*
 * Wraps the list_item_location_l2_title layout, exposing its single title text view alongside the
 * ConstraintLayout root. inflate builds the tree and delegates to bind. bind either returns a
 * complete instance or throws, so any instance that exists has a non-null title.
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

public final class ListItemLocationL2TitleBinding {

  private final ConstraintLayout root;

  public final BetterTextView title;

  private ListItemLocationL2TitleBinding(@NonNull ConstraintLayout root,
      @NonNull BetterTextView title) {
    this.root = root;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListItemLocationL2TitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent shape the layout parameters,
    // while adding the view stays under the flag below; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.list_item_location_l2_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLocationL2TitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ListItemLocationL2TitleBinding((ConstraintLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
