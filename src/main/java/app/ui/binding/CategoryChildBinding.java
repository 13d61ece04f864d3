/*
 * Binds the views of one category-child list row. inflate builds the row from its layout resource
 * and hands the root to bind. bind finds the icon and name children by id and wraps them, with the
 * root, in a holder whose fields are final. Both paths end in the same checks, so a layout lacking
 * either child fails with a NullPointerException naming the absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class CategoryChildBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView categoryChildIcon;

  @NonNull
  public final BetterTextView categoryChildName;

  @NonNull
  public final ConstraintLayout categoryChildRoot;

  private CategoryChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView categoryChildIcon, @NonNull BetterTextView categoryChildName,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.categoryChildIcon = categoryChildIcon;
    this.categoryChildName = categoryChildName;
    // categoryChildRoot receives the same object as rootView, so this field and getRoot() return
    // one view.
    this.categoryChildRoot = layout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached still lets a non-null parent supply layout params. Attaching is done
    // separately below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_expendable_category_only_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryChildBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    // A break out of this block skips the return and falls through to the error path. id still
    // holds the lookup that failed.
    missingId: {
      id = R.id.categoryChildIcon;
      ImageView categoryChildIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryChildIcon == null) {
        break missingId;
      }

      id = R.id.categoryChildName;
      BetterTextView categoryChildName = ViewBindings.findChildViewById(rootView, id);
      if (categoryChildName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new CategoryChildBinding((ConstraintLayout) rootView, categoryChildIcon,
          categoryChildName, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
