/*
 * Binds the views of one expandable category parent row. inflate creates the row from its layout
 * and passes the root to bind. bind resolves the icon, name and divider children and stores them,
 * with the root, in a holder fixed at construction. Each lookup writes its id into one shared
 * local before its null check, so a failed lookup can report exactly which view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class CategoryParentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView categoryParentIcon;

  @NonNull
  public final BetterTextView categoryParentName;

  @NonNull
  public final ConstraintLayout categoryParentRoot;

  @NonNull
  public final View dividerLine;

  private CategoryParentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView categoryParentIcon, @NonNull BetterTextView categoryParentName,
      @NonNull ConstraintLayout layout, @NonNull View dividerLine) {
    this.rootView = rootView;
    this.categoryParentIcon = categoryParentIcon;
    this.categoryParentName = categoryParentName;
    // categoryParentRoot and rootView hold one and the same ConstraintLayout.
    this.categoryParentRoot = layout;
    this.dividerLine = dividerLine;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added to parent only when attachToParent is true; that
    // path requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_expendable_category_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryParentBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.categoryParentIcon;
      AppCompatImageView categoryParentIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryParentIcon == null) {
        break missingId;
      }

      id = R.id.categoryParentName;
      BetterTextView categoryParentName = ViewBindings.findChildViewById(rootView, id);
      if (categoryParentName == null) {
        break missingId;
      }

      // The root is cast before dividerLine is looked up. A root of another type therefore throws
      // ClassCastException even when the divider is also missing.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.dividerLine;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      return new CategoryParentBinding((ConstraintLayout) rootView, categoryParentIcon,
          categoryParentName, layout, dividerLine);
    }
    // Example: with the icon and name found but no divider, id still equals R.id.dividerLine. The
    // message then ends with that id's full resource name, of the form package:id/dividerLine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
