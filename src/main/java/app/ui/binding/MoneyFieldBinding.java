/*
 * Gives typed access to the NestedScrollView root of the fragment_money_field layout and to twenty
 * views found beneath it. inflate builds the view tree and passes its root to bind, which looks up
 * each view by ID in a fixed order. If any lookup comes back empty, bind throws and names that ID.
 * Otherwise it hands all twenty views to the private constructor. Callers keep the returned
 * binding and reach the views through its public final fields, or reach the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

/**
 * Instances are created only inside bind, after every lookup has succeeded, so each non-null field
 * is guaranteed by the checks there rather than by the annotations alone.
 */
public final class MoneyFieldBinding {
  /**
   * This is the inflated root that bind received. It is kept private and exposed only through
   * getRoot. It is a different view from the ConstraintLayout whose layout ID is rootView, which
   * is stored in rootLayout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final BetterTextView averagePriceDealers;

  @NonNull
  public final BetterTextView averagePricePrivate;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView close;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatImageView iconField;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final BetterTextView label;

  @NonNull
  public final BetterTextView moneyCurrency;

  @NonNull
  public final BetterTextView moneyNext;

  @NonNull
  public final BetterTextView moneySkip;

  @NonNull
  public final BetterTextView moneyUnit;

  @NonNull
  public final View moneyUnitDivider;

  @NonNull
  public final BetterEditText moneyValue;

  @NonNull
  public final BetterTextView moneyValueError;

  @NonNull
  public final AppCompatCheckBox negotiable;

  @NonNull
  public final LinearLayoutCompat priceStatistics;

  /**
   * Filled from the layout ID rootView, not from an ID named rootLayout. Renaming that ID in the
   * layout means changing the lookup in bind; this field's name can stay as it is.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BetterTextView toolTip;

  /**
   * Stores each argument as given, with no checks of its own. It relies on bind having already
   * rejected a null for every view.
   */
  private MoneyFieldBinding(@NonNull NestedScrollView rootView,
      @NonNull BetterTextView averagePriceDealers, @NonNull BetterTextView averagePricePrivate,
      @NonNull TextView back, @NonNull TextView close,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull AppCompatImageView iconField, @NonNull LinearLayout inputContainer,
      @NonNull BetterTextView label, @NonNull BetterTextView moneyCurrency,
      @NonNull BetterTextView moneyNext, @NonNull BetterTextView moneySkip,
      @NonNull BetterTextView moneyUnit, @NonNull View moneyUnitDivider,
      @NonNull BetterEditText moneyValue, @NonNull BetterTextView moneyValueError,
      @NonNull AppCompatCheckBox negotiable, @NonNull LinearLayoutCompat priceStatistics,
      @NonNull ConstraintLayout rootLayout, @NonNull BetterTextView toolTip) {
    this.rootView = rootView;
    this.averagePriceDealers = averagePriceDealers;
    this.averagePricePrivate = averagePricePrivate;
    this.back = back;
    this.close = close;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.iconField = iconField;
    this.inputContainer = inputContainer;
    this.label = label;
    this.moneyCurrency = moneyCurrency;
    this.moneyNext = moneyNext;
    this.moneySkip = moneySkip;
    this.moneyUnit = moneyUnit;
    this.moneyUnitDivider = moneyUnitDivider;
    this.moneyValue = moneyValue;
    this.moneyValueError = moneyValueError;
    this.negotiable = negotiable;
    this.priceStatistics = priceStatistics;
    this.rootLayout = rootLayout;
    this.toolTip = toolTip;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Always inflates with attachToRoot false, so parent only supplies layout params for the root,
   * and the addView below does any attaching. When attachToParent is true, parent must not be
   * null, because addView is called on it directly.
   */
  @NonNull
  public static MoneyFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_money_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the twenty IDs one by one and builds the binding only when all of them resolve, so a
   * layout missing several views reports only the first missing one in this order. rootView must
   * itself be a NestedScrollView, or the cast in the return statement throws ClassCastException.
   */
  @NonNull
  public static MoneyFieldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so when a lookup fails and breaks out, id still holds the ID
    // of the view that was not found. If a lookup ran before its assignment, the message would
    // name the previous view instead.
    missingId: {
      id = R.id.averagePriceDealers;
      BetterTextView averagePriceDealers = ViewBindings.findChildViewById(rootView, id);
      if (averagePriceDealers == null) {
        break missingId;
      }

      id = R.id.averagePricePrivate;
      BetterTextView averagePricePrivate = ViewBindings.findChildViewById(rootView, id);
      if (averagePricePrivate == null) {
        break missingId;
      }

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

      id = R.id.moneyCurrency;
      BetterTextView moneyCurrency = ViewBindings.findChildViewById(rootView, id);
      if (moneyCurrency == null) {
        break missingId;
      }

      id = R.id.moneyNext;
      BetterTextView moneyNext = ViewBindings.findChildViewById(rootView, id);
      if (moneyNext == null) {
        break missingId;
      }

      id = R.id.moneySkip;
      BetterTextView moneySkip = ViewBindings.findChildViewById(rootView, id);
      if (moneySkip == null) {
        break missingId;
      }

      id = R.id.moneyUnit;
      BetterTextView moneyUnit = ViewBindings.findChildViewById(rootView, id);
      if (moneyUnit == null) {
        break missingId;
      }

      id = R.id.moneyUnitDivider;
      View moneyUnitDivider = ViewBindings.findChildViewById(rootView, id);
      if (moneyUnitDivider == null) {
        break missingId;
      }

      id = R.id.moneyValue;
      BetterEditText moneyValue = ViewBindings.findChildViewById(rootView, id);
      if (moneyValue == null) {
        break missingId;
      }

      id = R.id.moneyValueError;
      BetterTextView moneyValueError = ViewBindings.findChildViewById(rootView, id);
      if (moneyValueError == null) {
        break missingId;
      }

      id = R.id.negotiable;
      AppCompatCheckBox negotiable = ViewBindings.findChildViewById(rootView, id);
      if (negotiable == null) {
        break missingId;
      }

      id = R.id.priceStatistics;
      LinearLayoutCompat priceStatistics = ViewBindings.findChildViewById(rootView, id);
      if (priceStatistics == null) {
        break missingId;
      }

      // Looks for the layout ID rootView among the descendants of the rootView parameter. The
      // parameter and the ConstraintLayout share a name but are two separate views.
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

      return new MoneyFieldBinding((NestedScrollView) rootView, averagePriceDealers,
          averagePricePrivate, back, close, guidelineEnd, guidelineStart, iconField,
          inputContainer, label, moneyCurrency, moneyNext, moneySkip, moneyUnit, moneyUnitDivider,
          moneyValue, moneyValueError, negotiable, priceStatistics, rootLayout, toolTip);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a name of the form
    // package:id/entry. For example, if the layout lacks moneyValue, the message ends in
    // id/moneyValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
