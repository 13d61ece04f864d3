/*
 * Gives typed access to the views of the multi-selection field layout, whose top view is a
 * NestedScrollView. inflate creates the tree and calls bind. bind finds nine required children by
 * ID in a fixed order, builds the object, or throws a NullPointerException naming the first absent
 * ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class FragmentMultiSelectionFieldBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Filled from the constructor parameter backButton, which bind finds under R.id.back.
   */
  @NonNull
  public final TextView back;

  /**
   * Found under R.id.close, not an ID named after this field.
   */
  @NonNull
  public final TextView closeButton;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final BetterTextView label;

  @NonNull
  public final BetterTextView multiNext;

  /**
   * Found under R.id.multiSelectionValueRv; field names and IDs differ here, so search by ID when
   * editing the layout.
   */
  @NonNull
  public final RecyclerView multiSelectionValues;

  @NonNull
  public final BetterTextView multiSkip;

  @NonNull
  public final BetterTextView toolTip;

  /**
   * Parameter names differ from some field names (backButton sets back); the order must match the
   * call in bind, since types repeat.
   */
  private FragmentMultiSelectionFieldBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView backButton, @NonNull TextView closeButton,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull BetterTextView label, @NonNull BetterTextView multiNext,
      @NonNull RecyclerView multiSelectionValues, @NonNull BetterTextView multiSkip,
      @NonNull BetterTextView toolTip) {
    this.rootView = rootView;
    this.back = backButton;
    this.closeButton = closeButton;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.label = label;
    this.multiNext = multiNext;
    this.multiSelectionValues = multiSelectionValues;
    this.multiSkip = multiSkip;
    this.toolTip = toolTip;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here; a caller with no parent passes null together with
   * false.
   */
  @NonNull
  public static FragmentMultiSelectionFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the scroll view itself, not parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_multi_selection_field, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiSelectionFieldBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    // Lookups run back, close, guidelineEnd, guidelineStart, label, multiNext, the RecyclerView,
    // multiSkip and toolTip; break leaves id on the first absent one.
    missingId: {
      id = R.id.back;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.close;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.label;
      BetterTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.multiNext;
      BetterTextView multiNext = ViewBindings.findChildViewById(rootView, id);
      if (multiNext == null) {
        break missingId;
      }

      id = R.id.multiSelectionValueRv;
      RecyclerView multiSelectionValues = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectionValues == null) {
        break missingId;
      }

      id = R.id.multiSkip;
      BetterTextView multiSkip = ViewBindings.findChildViewById(rootView, id);
      if (multiSkip == null) {
        break missingId;
      }

      id = R.id.toolTip;
      BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a non-NestedScrollView root with
      // every child present fails with a ClassCastException.
      return new FragmentMultiSelectionFieldBinding((NestedScrollView) rootView, backButton,
          closeButton, guidelineEnd, guidelineStart, label, multiNext, multiSelectionValues,
          multiSkip, toolTip);
    }
    // The message carries the full resource name of the failing ID, for example one ending in
    // id/close when the close view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
