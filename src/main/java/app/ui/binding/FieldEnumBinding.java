/*
 * Binds the field_enum layout. inflate creates it and passes the root to bind, which finds eight
 * child views by id and keeps them with the ConstraintLayout root: the back and close texts, an
 * image, a RecyclerView, a search field, and the skip, title and tooltip texts. Any missing view
 * makes bind throw, so a returned binding holds all eight.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

/** Binding for the field_enum layout. */
public final class FieldEnumBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView close;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final BetterEditText search;

  @NonNull
  public final BetterTextView skip;

  @NonNull
  public final BetterTextView title;

  @NonNull
  public final BetterTextView tooltip;

  private FieldEnumBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back, @NonNull TextView close, @NonNull AppCompatImageView image, @NonNull RecyclerView recycler, @NonNull BetterEditText search, @NonNull BetterTextView skip, @NonNull BetterTextView title, @NonNull BetterTextView tooltip) {
    this.rootView = rootView;
    this.back = back;
    this.close = close;
    this.image = image;
    this.recycler = recycler;
    this.search = search;
    this.skip = skip;
    this.title = title;
    this.tooltip = tooltip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldEnumBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldEnumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so its layout params apply. The view is added below, and only when
    // attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.field_enum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldEnumBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss, where id names that view. If
    // several views are absent, only the first one is reported.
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

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.search;
      // Typed as BetterEditText: if the view under R.id.search is another type, the assignment
      // throws ClassCastException rather than the missing-view error.
      BetterEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.skip;
      BetterTextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tooltip;
      BetterTextView tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a ConstraintLayout.
      return new FieldEnumBinding((ConstraintLayout) rootView, back, close, image, recycler, search, skip, title, tooltip);
    }
    // Reached only through a break. The message carries the resource name in the
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
