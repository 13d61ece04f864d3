/*
 * Wraps the fragment_location_l2 layout: two text controls, two guidelines, a RecyclerView and a
 * title, all held as public final fields over a ConstraintLayout root. inflate creates the tree
 * and passes it to bind. bind looks the six children up in a fixed order and constructs the
 * instance only after all are found. A failed lookup leaves the labelled block early, and the
 * shared id variable still names the view that was missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class LocationL2Binding {

  private final ConstraintLayout root;

  public final TextView back;

  public final TextView close;

  public final Guideline guidelineEnd;

  public final Guideline guidelineStart;

  /**
   * Filled from the view whose id is locationL2Rv; the field name differs from the layout id.
   */
  public final RecyclerView locationL2Recycler;

  public final BetterTextView titleL2;

  private LocationL2Binding(@NonNull ConstraintLayout root, @NonNull TextView back,
      @NonNull TextView close, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull RecyclerView locationL2Recycler,
      @NonNull BetterTextView titleL2) {
    this.root = root;
    this.back = back;
    this.close = close;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.locationL2Recycler = locationL2Recycler;
    this.titleL2 = titleL2;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LocationL2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflation never adds the view itself; the flag below
    // decides that, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_location_l2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationL2Binding bind(@NonNull View rootView) {
    // Each step writes id before its lookup, so on a break it holds the failed one: if back and
    // close are found but guidelineEnd is not, the message names guidelineEnd and no later view is
    // checked.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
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

      id = R.id.locationL2Rv;
      RecyclerView locationL2Recycler = ViewBindings.findChildViewById(rootView, id);
      if (locationL2Recycler == null) {
        break missingId;
      }

      id = R.id.titleL2;
      BetterTextView titleL2 = ViewBindings.findChildViewById(rootView, id);
      if (titleL2 == null) {
        break missingId;
      }

      return new LocationL2Binding((ConstraintLayout) rootView, back, close, guidelineEnd,
          guidelineStart, locationL2Recycler, titleL2);
    }
    // getResourceName turns the numeric id into its full package:type/entry form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
