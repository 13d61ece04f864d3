/*
 * Binds a phone number list row, a number text and a delete button under a ConstraintLayout root;
 * bind looks up both children by id and throws with the resource name of whichever is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/** Binding for the phone_number_item layout. */
public final class PhoneNumberItemBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Declared as TextView, so any TextView or subclass under deleteButton satisfies the lookup.
   */
  @NonNull public final TextView deleteButton;

  @NonNull public final BetterTextView phoneNumber;

  private PhoneNumberItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView deleteButton,
      @NonNull BetterTextView phoneNumber) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.phoneNumber = phoneNumber;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneNumberItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phone_number_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return PhoneNumberItemBinding.bind(root);
  }

  @NonNull
  public static PhoneNumberItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId:
    {
      // deleteButton is checked first, so if both children are missing, the message names
      // deleteButton.
      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      BetterTextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a ConstraintLayout.
      return new PhoneNumberItemBinding((ConstraintLayout) rootView, deleteButton, phoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
