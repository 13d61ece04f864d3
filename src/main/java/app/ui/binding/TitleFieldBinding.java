/*
 * Binds fragment_title_field, whose NestedScrollView root holds back and close texts, start and
 * end guidelines, an icon, a label, a BetterEditText value, and error, next, skip and tooltip
 * texts. inflate inflates the layout unattached, attaches it to the parent only when asked, and
 * then passes the root to bind. bind looks up twelve ids one after another. It returns a binding
 * whose fields are all set, or throws naming the first id that is absent. The id set matches
 * TextFieldBinding; only the inflated layout differs.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

public final class TitleFieldBinding {
  /**
   * Returned by getRoot; the outermost view of the layout.
   */
  @NonNull
  private final NestedScrollView rootScroll;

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
  public final BetterTextView label;

  /**
   * An inner ConstraintLayout found by the id rootView. It is a child of the scroll root, not the
   * root itself.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BetterTextView textError;

  @NonNull
  public final BetterTextView textNext;

  /**
   * Required like every other field; bind fails if the layout omits it.
   */
  @NonNull
  public final BetterTextView textSkip;

  @NonNull
  public final BetterEditText textValue;

  @NonNull
  public final BetterTextView toolTip;

  private TitleFieldBinding(@NonNull NestedScrollView rootScroll, @NonNull TextView back,
      @NonNull TextView close, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull AppCompatImageView iconField,
      @NonNull BetterTextView label, @NonNull ConstraintLayout rootView,
      @NonNull BetterTextView textError, @NonNull BetterTextView textNext,
      @NonNull BetterTextView textSkip, @NonNull BetterEditText textValue,
      @NonNull BetterTextView toolTip) {
    this.rootScroll = rootScroll;
    this.back = back;
    this.close = close;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.iconField = iconField;
    this.label = label;
    this.rootView = rootView;
    this.textError = textError;
    this.textNext = textNext;
    this.textSkip = textSkip;
    this.textValue = textValue;
    this.toolTip = toolTip;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootScroll;
  }

  @NonNull
  public static TitleFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps root pointing at the inflated layout. If attachToParent is true, parent
    // must be non-null before addView is called.
    View root = inflater.inflate(R.layout.fragment_title_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleFieldBinding bind(@NonNull View rootView) {
    int id;
    // Falling out of this block is the only way to reach the throw below, and id then names the
    // lookup that returned null.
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

      id = R.id.label;
      BetterTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.rootView;
      // The trailing underscore avoids a clash with the parameter rootView, which is the scroll
      // root.
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.textError;
      BetterTextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.textNext;
      BetterTextView textNext = ViewBindings.findChildViewById(rootView, id);
      if (textNext == null) {
        break missingId;
      }

      id = R.id.textSkip;
      BetterTextView textSkip = ViewBindings.findChildViewById(rootView, id);
      if (textSkip == null) {
        break missingId;
      }

      id = R.id.textValue;
      BetterEditText textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      // The tooltip is the last lookup, so a missing tooltip is reported only after the other
      // eleven are found.
      id = R.id.toolTip;
      BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      // The cast requires a NestedScrollView root; another root type raises ClassCastException.
      return new TitleFieldBinding((NestedScrollView) rootView, back, close, guidelineEnd,
          guidelineStart, iconField, label, rootView_, textError, textNext, textSkip, textValue,
          toolTip);
    }
    // getResourceName converts the saved numeric id into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
