/*
 * Binds the inactive-shop layout's publisher container, similar-shop list and similar-shop title
 * to typed fields. inflate creates the layout without attaching, optionally adds it to parent, and
 * hands it to bind. bind finds the three views in order and constructs an instance only once all
 * are present; a missing view produces a NullPointerException naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import androidx.viewbinding.ViewBindings;

public final class InactiveShopBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout publisherViewContainer;

  @NonNull
  public final RecyclerView similarShopRecycler;

  @NonNull
  public final BetterTextView similarShopTitle;

  private InactiveShopBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout publisherViewContainer, @NonNull RecyclerView similarShopRecycler,
      @NonNull BetterTextView similarShopTitle) {
    this.rootView = rootView;
    this.publisherViewContainer = publisherViewContainer;
    this.similarShopRecycler = similarShopRecycler;
    this.similarShopTitle = similarShopTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InactiveShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root that bind expects. The layout
    // resource is fragment_shop_detail_inactive_shop, whose name differs from the class name.
    View root = inflater.inflate(R.layout.fragment_shop_detail_inactive_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InactiveShopBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID before searching, so a break reports the view that was actually
    // missing.
    missingId: {
      id = R.id.shop_publisher_view_container;
      FrameLayout publisherViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (publisherViewContainer == null) {
        break missingId;
      }

      id = R.id.similar_shop_recycler_view;
      RecyclerView similarShopRecycler = ViewBindings.findChildViewById(rootView, id);
      if (similarShopRecycler == null) {
        break missingId;
      }

      id = R.id.similar_shop_title;
      BetterTextView similarShopTitle = ViewBindings.findChildViewById(rootView, id);
      if (similarShopTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new InactiveShopBinding((ConstraintLayout) rootView, publisherViewContainer,
          similarShopRecycler, similarShopTitle);
    }
    // If only similar_shop_title is missing, the first two lookups succeed and the message ends
    // with id/similar_shop_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
