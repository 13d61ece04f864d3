/*
 * Binds the field_option layout's label and tooltip texts. inflate builds the view tree, and bind
 * looks both views up by id under the ConstraintLayout root, throwing if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/** Binding for the field_option layout. */
public final class FieldOptionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BetterTextView label;

  @NonNull
  public final BetterTextView toolTip;

  private FieldOptionBinding(@NonNull ConstraintLayout rootView, @NonNull BetterTextView label, @NonNull BetterTextView toolTip) {
    this.rootView = rootView;
    this.label = label;
    this.toolTip = toolTip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root that bind needs; it is
    // added to parent afterwards when asked.
    View root = inflater.inflate(R.layout.field_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldOptionBinding bind(@NonNull View rootView) {
    int id;
    // label is checked before toolTip, so if both are missing the error names label.
    missingId: {
      id = R.id.label;
      BetterTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.toolTip;
      BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      return new FieldOptionBinding((ConstraintLayout) rootView, label, toolTip);
    }
    // id still holds the failed lookup's id, which is turned here into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
