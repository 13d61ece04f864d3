/*
 * Binds the views of the fragment_location_l1 layout to typed fields. inflate builds the view tree
 * without attaching it, adds it to the parent only when asked, and then hands it to bind. bind
 * looks up each required child by id and either returns a binding holding all of them or throws,
 * so the public fields are never null on a returned binding. The root must be a ConstraintLayout;
 * a root of any other type fails at the cast in bind.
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

public final class FragmentLocationL1Binding {
  /**
   * Private and reached through getRoot, which returns the same object that was passed to bind,
   * after the cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final RecyclerView locationL1Rv;

  @NonNull
  public final BetterTextView title;

  /**
   * Private, so a binding can only come from bind, after every lookup has returned non-null.
   */
  private FragmentLocationL1Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView close, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull RecyclerView locationL1Rv,
      @NonNull BetterTextView title) {
    this.rootView = rootView;
    this.close = close;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.locationL1Rv = locationL1Rv;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationL1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without adding the view yet. If
    // attachToParent is true while parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_location_l1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationL1Binding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // id is declared before this labelled block, so after a break it still holds the id whose
    // lookup came back null.
    missingId: {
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

      id = R.id.locationL1Rv;
      RecyclerView locationL1Rv = ViewBindings.findChildViewById(rootView, id);
      if (locationL1Rv == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentLocationL1Binding((ConstraintLayout) rootView, close, guidelineEnd,
          guidelineStart, locationL1Rv, title);
    }
    // Example: if close is found but guidelineEnd is missing, id still holds R.id.guidelineEnd and
    // the message ends with that resource's full name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
