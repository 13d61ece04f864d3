/*
 * Binds the views of the expandable category picker screen: a close control, a title, a
 * RecyclerView and two guidelines under a ConstraintLayout root. Both inflate overloads lead to
 * bind. bind resolves those five children in a fixed order and stops at the first one not found,
 * throwing a NullPointerException with that id's resource name. The returned holder exposes each
 * child as a final field and the root through getRoot.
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

public final class ExpandableCategoryPickerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final RecyclerView expandableCategoryRv;

  @NonNull
  public final BetterTextView expandableTitle;

  /**
   * Guideline children are required like the rest: bind fails if either guideline is absent from
   * the layout.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  private ExpandableCategoryPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView close, @NonNull RecyclerView expandableCategoryRv,
      @NonNull BetterTextView expandableTitle, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart) {
    this.rootView = rootView;
    this.close = close;
    this.expandableCategoryRv = expandableCategoryRv;
    this.expandableTitle = expandableTitle;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent and no attaching. With a null parent, layout_ attributes on the root
   * element produce no layout params.
   */
  @NonNull
  public static ExpandableCategoryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandableCategoryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach false. Any attachment is done by addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_expandable_category_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableCategoryPickerBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    // The only normal exit from this block is the return. Every break falls through to the
    // resource-name lookup and the throw.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.expandableCategoryRv;
      // findChildViewById is generic, so a view under this id that is not a RecyclerView throws
      // ClassCastException at this assignment instead of breaking.
      RecyclerView expandableCategoryRv = ViewBindings.findChildViewById(rootView, id);
      if (expandableCategoryRv == null) {
        break missingId;
      }

      id = R.id.expandableTitle;
      BetterTextView expandableTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandableTitle == null) {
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even after all
      // five lookups succeeded.
      return new ExpandableCategoryPickerBinding((ConstraintLayout) rootView, close,
          expandableCategoryRv, expandableTitle, guidelineEnd, guidelineStart);
    }
    // Example: if close and the list are found but expandableTitle is not, id holds
    // R.id.expandableTitle here. getResourceName then turns it into a package:id/expandableTitle
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
