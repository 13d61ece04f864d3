/*
 * Wraps the activity_post_ad_location layout, a ConstraintLayout root holding twelve required
 * children: eight text views (back, close and iconLocationIv are plain TextViews), two guidelines,
 * a plain View and an image view. inflate builds the tree and passes it to bind. bind checks the
 * children one by one in a fixed order and either returns a complete instance or throws a
 * NullPointerException naming the first id it failed to find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class PostAdLocationBinding {

  private final ConstraintLayout root;

  public final TextView back;

  public final BetterTextView changeLocationTv;

  public final TextView close;

  /**
   * Declared as a bare View, so any view class under this id is accepted; only its presence is
   * checked.
   */
  public final View dividerLineV;

  public final AppCompatImageView globeIv;

  public final Guideline guidelineEnd;

  public final Guideline guidelineStart;

  /**
   * Typed as TextView, and bind requires a TextView under this id.
   */
  public final TextView iconLocationIv;

  public final BetterTextView locationInfoTv;

  public final BetterTextView locationNextTv;

  public final BetterTextView selectedLocationTv;

  public final BetterTextView title;

  private PostAdLocationBinding(@NonNull ConstraintLayout root,
      @NonNull TextView back, @NonNull BetterTextView changeLocationTv,
      @NonNull TextView close, @NonNull View dividerLineV,
      @NonNull AppCompatImageView globeIv, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull TextView iconLocationIv,
      @NonNull BetterTextView locationInfoTv, @NonNull BetterTextView locationNextTv,
      @NonNull BetterTextView selectedLocationTv, @NonNull BetterTextView title) {
    this.root = root;
    this.back = back;
    this.changeLocationTv = changeLocationTv;
    this.close = close;
    this.dividerLineV = dividerLineV;
    this.globeIv = globeIv;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.iconLocationIv = iconLocationIv;
    this.locationInfoTv = locationInfoTv;
    this.locationNextTv = locationNextTv;
    this.selectedLocationTv = selectedLocationTv;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PostAdLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: there is no parent for layout parameters, and nothing is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostAdLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here; the view is added to the parent once, below, only when
    // attachToParent is true, and that then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_post_ad_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostAdLocationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the code after the labelled block knows which view was
    // absent.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.changeLocationTv;
      BetterTextView changeLocationTv = ViewBindings.findChildViewById(rootView, id);
      if (changeLocationTv == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dividerLineV;
      // A null result means the id matched nothing under rootView; the break skips the remaining
      // eight lookups.
      View dividerLineV = ViewBindings.findChildViewById(rootView, id);
      if (dividerLineV == null) {
        break missingId;
      }

      id = R.id.globeIv;
      AppCompatImageView globeIv = ViewBindings.findChildViewById(rootView, id);
      if (globeIv == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.iconLocationIv;
      // If a view that is not a TextView carries this id, the assignment fails with a
      // ClassCastException instead of reaching the null check.
      TextView iconLocationIv = ViewBindings.findChildViewById(rootView, id);
      if (iconLocationIv == null) {
        break missingId;
      }

      id = R.id.locationInfoTv;
      BetterTextView locationInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoTv == null) {
        break missingId;
      }

      id = R.id.locationNextTv;
      BetterTextView locationNextTv = ViewBindings.findChildViewById(rootView, id);
      if (locationNextTv == null) {
        break missingId;
      }

      id = R.id.selectedLocationTv;
      BetterTextView selectedLocationTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedLocationTv == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all twelve children are found; a
      // root of another class fails with a ClassCastException.
      return new PostAdLocationBinding((ConstraintLayout) rootView, back, changeLocationTv, close,
          dividerLineV, globeIv, guidelineEnd, guidelineStart, iconLocationIv, locationInfoTv,
          locationNextTv, selectedLocationTv, title);
    }
    // With a layout lacking only title, all earlier checks pass, id is left at R.id.title, and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
