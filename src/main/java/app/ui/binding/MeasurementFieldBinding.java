/*
 * Wraps the fragment_measurement_field layout, whose root is a NestedScrollView with fourteen
 * required children: back and close text views, two guidelines, an icon, an input container, an
 * editable value field, unit and error texts, next and skip texts, a label, a tooltip and an inner
 * ConstraintLayout. inflate builds the tree and hands it to bind. bind finds every child in a
 * fixed order and returns an instance only when all fourteen are present; otherwise it throws,
 * naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

public final class MeasurementFieldBinding {

  /**
   * The outer scrolling view, distinct from contentLayout, which is a child looked up by id.
   */
  private final NestedScrollView root;

  public final TextView back;

  public final TextView close;

  public final Guideline guidelineEnd;

  public final Guideline guidelineStart;

  public final AppCompatImageView iconField;

  public final LinearLayout inputContainer;

  public final BetterTextView label;

  public final BetterTextView measurementNext;

  public final BetterTextView measurementSkip;

  public final BetterTextView measurementUnit;

  public final BetterEditText measurementValue;

  public final BetterTextView measurementValueError;

  /**
   * Comes from the id rootView, not from the root: the root is the NestedScrollView passed to
   * bind, and this ConstraintLayout is found beneath it.
   */
  public final ConstraintLayout contentLayout;

  public final BetterTextView toolTip;

  private MeasurementFieldBinding(@NonNull NestedScrollView root,
      @NonNull TextView back, @NonNull TextView close,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull AppCompatImageView iconField, @NonNull LinearLayout inputContainer,
      @NonNull BetterTextView label, @NonNull BetterTextView measurementNext,
      @NonNull BetterTextView measurementSkip, @NonNull BetterTextView measurementUnit,
      @NonNull BetterEditText measurementValue, @NonNull BetterTextView measurementValueError,
      @NonNull ConstraintLayout contentLayout, @NonNull BetterTextView toolTip) {
    this.root = root;
    this.back = back;
    this.close = close;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.iconField = iconField;
    this.inputContainer = inputContainer;
    this.label = label;
    this.measurementNext = measurementNext;
    this.measurementSkip = measurementSkip;
    this.measurementUnit = measurementUnit;
    this.measurementValue = measurementValue;
    this.measurementValueError = measurementValueError;
    this.contentLayout = contentLayout;
    this.toolTip = toolTip;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static MeasurementFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only so inflation can build matching layout parameters; attaching
    // happens below, only when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_measurement_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeasurementFieldBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so the code after the labelled block can report which
    // one failed; a layout lacking only toolTip passes thirteen checks and reports toolTip.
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

      id = R.id.iconField;
      AppCompatImageView iconField = ViewBindings.findChildViewById(rootView, id);
      if (iconField == null) {
        break missingId;
      }

      id = R.id.inputContainer;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.label;
      BetterTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.measurementNext;
      BetterTextView measurementNext = ViewBindings.findChildViewById(rootView, id);
      if (measurementNext == null) {
        break missingId;
      }

      id = R.id.measurementSkip;
      BetterTextView measurementSkip = ViewBindings.findChildViewById(rootView, id);
      if (measurementSkip == null) {
        break missingId;
      }

      id = R.id.measurementUnit;
      BetterTextView measurementUnit = ViewBindings.findChildViewById(rootView, id);
      if (measurementUnit == null) {
        break missingId;
      }

      id = R.id.measurementValue;
      // The result type is inferred from the assignment, so a view with this id that is not a
      // BetterEditText fails with a ClassCastException rather than coming back as null.
      BetterEditText measurementValue = ViewBindings.findChildViewById(rootView, id);
      if (measurementValue == null) {
        break missingId;
      }

      id = R.id.measurementValueError;
      BetterTextView measurementValueError = ViewBindings.findChildViewById(rootView, id);
      if (measurementValueError == null) {
        break missingId;
      }

      // The id rootView names a view inside the scroll view; findChildViewById searches below the
      // view it is given, so the root parameter itself cannot be what is found here.
      id = R.id.rootView;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.toolTip;
      BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      // Only the root is cast here, so a root that is not a NestedScrollView fails at this point,
      // after all fourteen lookups have succeeded.
      return new MeasurementFieldBinding((NestedScrollView) rootView, back, close, guidelineEnd,
          guidelineStart, iconField, inputContainer, label, measurementNext, measurementSkip,
          measurementUnit, measurementValue, measurementValueError, contentLayout, toolTip);
    }
    // Reached only through a break, with id still set to the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
