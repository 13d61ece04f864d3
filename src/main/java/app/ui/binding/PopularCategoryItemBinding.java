/*
 * Wraps the ConstraintLayout root of the list_item_popular_category layout, along with its icon
 * image and its name text. inflate builds the layout and calls bind. bind resolves the icon and
 * then the name by ID, throwing with the missing ID's resource name if either is absent, and
 * otherwise creating the binding.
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

public final class PopularCategoryItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final BetterTextView popularCategoryName;

  private PopularCategoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull BetterTextView popularCategoryName) {
    this.rootView = rootView;
    this.icon = icon;
    this.popularCategoryName = popularCategoryName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets parent but attachToRoot false, so it only applies parent's layout params;
   * addView performs the attach. A null parent with attachToParent true therefore fails there.
   */
  @NonNull
  public static PopularCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_popular_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is updated before each lookup, so a break out of the labeled block carries the ID that
   * could not be found. Only if both views exist does it cast rootView to ConstraintLayout and
   * build the binding.
   */
  @NonNull
  public static PopularCategoryItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.popularCategoryName;
      BetterTextView popularCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (popularCategoryName == null) {
        break missingId;
      }

      return new PopularCategoryItemBinding((ConstraintLayout) rootView, icon, popularCategoryName);
    }
    // getResourceName gives the package:id/entry form. A missing icon, for example, yields a
    // message ending in id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
