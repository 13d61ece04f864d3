/*
 * Gives typed access to the NestedScrollView root of the fragment_money_range_field layout and to
 * twenty views beneath it. These are paired min and max inputs, each with its own container,
 * currency text and error text, plus labels, navigation texts and guidelines. inflate creates the
 * tree and passes it to bind. bind resolves every ID in turn and either throws, naming the first
 * missing one, or builds the binding through the private constructor. All views are then reached
 * through the public final fields, and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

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

/**
 * Only bind can create an instance, so a binding that exists always holds all twenty views found
 * under one root.
 */
public final class MoneyRangeFieldBinding {
  /**
   * This is the root view passed to bind, exposed through getRoot. It is not the view with layout
   * ID rootView; that one is held in rootLayout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView back;

  /**
   * The field and its layout ID are both spelled cellingLabel, so any rename has to change the
   * field, the ID constant and the layout together.
   */
  @NonNull
  public final BetterTextView cellingLabel;

  @NonNull
  public final TextView close;

  @NonNull
  public final BetterTextView floorLabel;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatImageView iconField;

  @NonNull
  public final BetterTextView label;

  @NonNull
  public final LinearLayout maxContainer;

  @NonNull
  public final BetterTextView maxCurrency;

  @NonNull
  public final BetterEditText maxValue;

  @NonNull
  public final BetterTextView maxValueError;

  @NonNull
  public final LinearLayout minContainer;

  @NonNull
  public final BetterTextView minCurrency;

  @NonNull
  public final BetterEditText minValue;

  @NonNull
  public final BetterTextView minValueError;

  @NonNull
  public final BetterTextView moneyRangeNext;

  @NonNull
  public final BetterTextView moneyRangeSkip;

  /**
   * Looked up with R.id.rootView, so the field name and the layout ID differ. Search for rootView,
   * not rootLayout, when changing the layout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BetterTextView toolTip;

  /**
   * Assigns the twenty views and the root without checking them. bind has already proved each one
   * non-null before calling here.
   */
  private MoneyRangeFieldBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView back, @NonNull BetterTextView cellingLabel,
      @NonNull TextView close, @NonNull BetterTextView floorLabel,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull AppCompatImageView iconField, @NonNull BetterTextView label,
      @NonNull LinearLayout maxContainer, @NonNull BetterTextView maxCurrency,
      @NonNull BetterEditText maxValue, @NonNull BetterTextView maxValueError,
      @NonNull LinearLayout minContainer, @NonNull BetterTextView minCurrency,
      @NonNull BetterEditText minValue, @NonNull BetterTextView minValueError,
      @NonNull BetterTextView moneyRangeNext, @NonNull BetterTextView moneyRangeSkip,
      @NonNull ConstraintLayout rootLayout, @NonNull BetterTextView toolTip) {
    this.rootView = rootView;
    this.back = back;
    this.cellingLabel = cellingLabel;
    this.close = close;
    this.floorLabel = floorLabel;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.iconField = iconField;
    this.label = label;
    this.maxContainer = maxContainer;
    this.maxCurrency = maxCurrency;
    this.maxValue = maxValue;
    this.maxValueError = maxValueError;
    this.minContainer = minContainer;
    this.minCurrency = minCurrency;
    this.minValue = minValue;
    this.minValueError = minValueError;
    this.moneyRangeNext = moneyRangeNext;
    this.moneyRangeSkip = moneyRangeSkip;
    this.rootLayout = rootLayout;
    this.toolTip = toolTip;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes parent to the inflater only so the root gets layout params; attaching happens
   * afterwards through addView. A true attachToParent with a null parent fails at that addView
   * call.
   */
  @NonNull
  public static MoneyRangeFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_money_range_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the lookups in the same order as the constructor's parameters. It returns only when all
   * twenty are present; otherwise it leaves the labeled block and throws. The cast requires
   * rootView to be a NestedScrollView.
   */
  @NonNull
  public static MoneyRangeFieldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step writes id before calling findChildViewById. That way, a break leaves id holding
    // exactly the ID that resolved to null, which the code after the block turns into a readable
    // name.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cellingLabel;
      BetterTextView cellingLabel = ViewBindings.findChildViewById(rootView, id);
      if (cellingLabel == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.floorLabel;
      BetterTextView floorLabel = ViewBindings.findChildViewById(rootView, id);
      if (floorLabel == null) {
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

      id = R.id.label;
      BetterTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.maxContainer;
      LinearLayout maxContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxContainer == null) {
        break missingId;
      }

      id = R.id.maxCurrency;
      BetterTextView maxCurrency = ViewBindings.findChildViewById(rootView, id);
      if (maxCurrency == null) {
        break missingId;
      }

      id = R.id.maxValue;
      BetterEditText maxValue = ViewBindings.findChildViewById(rootView, id);
      if (maxValue == null) {
        break missingId;
      }

      id = R.id.maxValueError;
      BetterTextView maxValueError = ViewBindings.findChildViewById(rootView, id);
      if (maxValueError == null) {
        break missingId;
      }

      id = R.id.minContainer;
      LinearLayout minContainer = ViewBindings.findChildViewById(rootView, id);
      if (minContainer == null) {
        break missingId;
      }

      id = R.id.minCurrency;
      BetterTextView minCurrency = ViewBindings.findChildViewById(rootView, id);
      if (minCurrency == null) {
        break missingId;
      }

      id = R.id.minValue;
      BetterEditText minValue = ViewBindings.findChildViewById(rootView, id);
      if (minValue == null) {
        break missingId;
      }

      id = R.id.minValueError;
      BetterTextView minValueError = ViewBindings.findChildViewById(rootView, id);
      if (minValueError == null) {
        break missingId;
      }

      id = R.id.moneyRangeNext;
      BetterTextView moneyRangeNext = ViewBindings.findChildViewById(rootView, id);
      if (moneyRangeNext == null) {
        break missingId;
      }

      id = R.id.moneyRangeSkip;
      BetterTextView moneyRangeSkip = ViewBindings.findChildViewById(rootView, id);
      if (moneyRangeSkip == null) {
        break missingId;
      }

      // The ConstraintLayout's layout ID is rootView. The lookup searches below the root
      // parameter, so it finds the inner layout, not the parameter itself.
      id = R.id.rootView;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.toolTip;
      BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      return new MoneyRangeFieldBinding((NestedScrollView) rootView, back, cellingLabel, close,
          floorLabel, guidelineEnd, guidelineStart, iconField, label, maxContainer, maxCurrency,
          maxValue, maxValueError, minContainer, minCurrency, minValue, minValueError,
          moneyRangeNext, moneyRangeSkip, rootLayout, toolTip);
    }
    // Runs only after a break. For example, if minValue is absent, id is R.id.minValue and the
    // message reads "Missing required view with ID: " followed by a name ending in id/minValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
