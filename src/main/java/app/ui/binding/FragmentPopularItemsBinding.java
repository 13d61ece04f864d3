/*
 * Binds the fragment_popular_items layout: its popularItems RecyclerView plus the seeAll and title
 * texts. inflate builds the layout, optionally adds it to a parent, and in every case passes the
 * root to bind. bind requires all three views and a ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/** Binding for the fragment_popular_items layout. */
public final class FragmentPopularItemsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView popularItems;

  @NonNull
  public final BetterTextView seeAll;

  @NonNull
  public final BetterTextView title;

  private FragmentPopularItemsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView popularItems, @NonNull BetterTextView seeAll, @NonNull BetterTextView title) {
    this.rootView = rootView;
    this.popularItems = popularItems;
    this.seeAll = seeAll;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopularItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopularItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new view is returned because attach is false here. Calling with attachToParent true and
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_popular_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopularItemsBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of the block with id still set to the view just sought.
    missingId: {
      id = R.id.popularItems;
      RecyclerView popularItems = ViewBindings.findChildViewById(rootView, id);
      if (popularItems == null) {
        break missingId;
      }

      id = R.id.seeAll;
      BetterTextView seeAll = ViewBindings.findChildViewById(rootView, id);
      if (seeAll == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentPopularItemsBinding((ConstraintLayout) rootView, popularItems, seeAll, title);
    }
    // A lookup failure surfaces as a NullPointerException naming the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
