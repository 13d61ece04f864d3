/*
 * Wraps the ConstraintLayout root of the list_item_multi_selection_field layout together with its
 * checkbox and label. inflate creates the layout and passes its root to bind. bind finds both
 * children by ID, throws a NullPointerException naming the first one that is missing, and
 * otherwise constructs the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class MultiSelectionFieldBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox multiCheckbox;

  @NonNull
  public final BetterTextView multiLabel;

  private MultiSelectionFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox multiCheckbox, @NonNull BetterTextView multiLabel) {
    this.rootView = rootView;
    this.multiCheckbox = multiCheckbox;
    this.multiLabel = multiLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching and then calls addView itself when asked to, so parent must be
   * non-null whenever attachToParent is true.
   */
  @NonNull
  public static MultiSelectionFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_multi_selection_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up multiCheckbox first and then multiLabel, writing id before each lookup so a failed
   * lookup leaves the missing ID there for the message. rootView must be a ConstraintLayout for
   * the final cast to succeed.
   */
  @NonNull
  public static MultiSelectionFieldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.multiCheckbox;
      AppCompatCheckBox multiCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (multiCheckbox == null) {
        break missingId;
      }

      id = R.id.multiLabel;
      BetterTextView multiLabel = ViewBindings.findChildViewById(rootView, id);
      if (multiLabel == null) {
        break missingId;
      }

      return new MultiSelectionFieldBinding((ConstraintLayout) rootView, multiCheckbox, multiLabel);
    }
    // Reached only when a lookup returns null. For example, a layout without multiLabel produces a
    // message ending in id/multiLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
