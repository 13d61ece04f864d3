/*
 * Binds the saved searches screen: an empty-list container, a progress bar, a RecyclerView and an
 * included toolbar, under a ConstraintLayout root. inflate(inflater) delegates with no parent and
 * no attach. Both paths reach bind, which finds the four children by id and throws with the
 * resource name of the first one missing. The toolbar view is wrapped by ToolbarBinding.bind, so
 * callers get a nested binding rather than the raw view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

/** Binding for the activity_saved_searches layout. */
public final class SavedSearchesBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final LinearLayout emptyListContainer;

  @NonNull public final ProgressBar loadingProgress;

  @NonNull public final RecyclerView savedSearchRecyclerView;

  /**
   * Nested binding built from the view with id toolbar, not the raw view itself.
   */
  @NonNull public final ToolbarBinding toolbar;

  private SavedSearchesBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyListContainer,
      @NonNull ProgressBar loadingProgress,
      @NonNull RecyclerView savedSearchRecyclerView,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.emptyListContainer = emptyListContainer;
    this.loadingProgress = loadingProgress;
    this.savedSearchRecyclerView = savedSearchRecyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    // Returns the stored root, the same object on every call.
    return rootView;
  }

  @NonNull
  public static SavedSearchesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not derived from a parent, and the view stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavedSearchesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_saved_searches, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return SavedSearchesBinding.bind(root);
  }

  @NonNull
  public static SavedSearchesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId:
    {
      id = R.id.emptyListContainer;
      LinearLayout emptyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyListContainer == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.savedSearchRecyclerView;
      RecyclerView savedSearchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (savedSearchRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A plain View lookup that only checks presence before the view is handed to
      // ToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Exceptions from ToolbarBinding.bind propagate unchanged out of this method.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new SavedSearchesBinding(
          (ConstraintLayout) rootView,
          emptyListContainer,
          loadingProgress,
          savedSearchRecyclerView,
          binding_toolbar);
    }
    // For example, if loadingProgress is missing, id holds R.id.loadingProgress and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
