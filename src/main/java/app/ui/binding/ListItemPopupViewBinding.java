/*
 * Binds a layout whose top view is a single BetterTextView: there are no child lookups, and the
 * one public field is that root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class ListItemPopupViewBinding {
  @NonNull
  private final BetterTextView rootView;

  /**
   * The same object as rootView; both fields receive the one view passed to bind.
   */
  @NonNull
  public final BetterTextView popupListItem;

  private ListItemPopupViewBinding(@NonNull BetterTextView rootView, @NonNull BetterTextView text) {
    this.rootView = rootView;
    this.popupListItem = text;
  }

  @NonNull
  public BetterTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the text view itself; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPopupViewBinding bind(@NonNull View rootView) {
    // Explicit null check, because there is no ID lookup that could fail; null yields a
    // NullPointerException with message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a BetterTextView throws a ClassCastException here.
    BetterTextView text = (BetterTextView) rootView;

    return new ListItemPopupViewBinding((BetterTextView) rootView, text);
  }
}
