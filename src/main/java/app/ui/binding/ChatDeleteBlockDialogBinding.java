/*
 * Gives typed access to the seven child views of the chat delete-or-block dialog layout. inflate
 * creates the layout detached, optionally adds it to parent, and passes the root to bind; bind may
 * also be called directly on an existing view. bind looks up close, both guidelines, message, both
 * buttons and title in that order. It builds the instance only when all are present, so every
 * public field is non-null.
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

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import androidx.viewbinding.ViewBindings;

public final class ChatDeleteBlockDialogBinding {
  /**
   * Must be a ConstraintLayout, because bind casts the given root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final BetterTextView message;

  @NonNull
  public final BetterTextView negativeButton;

  @NonNull
  public final BetterTextView positiveButton;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final BetterTextView title;

  private ChatDeleteBlockDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView close, @NonNull Guideline endGuideline,
      @NonNull BetterTextView message, @NonNull BetterTextView negativeButton,
      @NonNull BetterTextView positiveButton, @NonNull Guideline startGuideline,
      @NonNull BetterTextView title) {
    this.rootView = rootView;
    this.close = close;
    this.endGuideline = endGuideline;
    this.message = message;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.startGuideline = startGuideline;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDeleteBlockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the dialog root, which bind needs; with true it
    // would return parent instead.
    View root = inflater.inflate(R.layout.chat_conversation_delete_block_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDeleteBlockDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that lookup's ID. The error therefore
    // reports the first missing view, and later views are never searched.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.message;
      BetterTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The layout IDs use underscores while the fields are camel case, and the lookup must use
      // the layout's name.
      id = R.id.negative_button;
      BetterTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      BetterTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ChatDeleteBlockDialogBinding((ConstraintLayout) rootView, close, endGuideline,
          message, negativeButton, positiveButton, startGuideline, title);
    }
    // Example: if negative_button is absent, close, endGuideline and message are found first,
    // binding stops there, and the message ends with id/negative_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
