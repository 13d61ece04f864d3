/*
 * Binds the saved_search_item layout: a FrameLayout container, delete and open icon texts, title
 * and description texts and an email SwitchCompat. inflate builds the layout and passes the root
 * to bind. bind finds all six views by id under the ConstraintLayout root and throws at the first
 * absent one, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/** Binding for the saved_search_item layout. */
public final class SavedSearchItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView deleteIcon;

  @NonNull
  public final BetterTextView descriptionText;

  @NonNull
  public final SwitchCompat emailToggle;

  @NonNull
  public final TextView openIcon;

  @NonNull
  public final BetterTextView titleText;

  private SavedSearchItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container, @NonNull TextView deleteIcon, @NonNull BetterTextView descriptionText, @NonNull SwitchCompat emailToggle, @NonNull TextView openIcon, @NonNull BetterTextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.deleteIcon = deleteIcon;
    this.descriptionText = descriptionText;
    this.emailToggle = emailToggle;
    this.openIcon = openIcon;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut with no parent: nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavedSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so the view kept is the layout root rather than
    // parent.
    View root = inflater.inflate(R.layout.saved_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedSearchItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets one failure path serve all six lookups: a break skips the return and
    // reaches the throw with id set.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.deleteIcon;
      TextView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      BetterTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.emailToggle;
      // Assigned as SwitchCompat, so a view of another type under this id throws
      // ClassCastException here, not the missing-view error.
      SwitchCompat emailToggle = ViewBindings.findChildViewById(rootView, id);
      if (emailToggle == null) {
        break missingId;
      }

      id = R.id.openIcon;
      TextView openIcon = ViewBindings.findChildViewById(rootView, id);
      if (openIcon == null) {
        break missingId;
      }

      id = R.id.titleText;
      BetterTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, and any other root type throws.
      return new SavedSearchItemBinding((ConstraintLayout) rootView, container, deleteIcon, descriptionText, emailToggle, openIcon, titleText);
    }
    // The exception text is the message prefix plus the full resource name of the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
