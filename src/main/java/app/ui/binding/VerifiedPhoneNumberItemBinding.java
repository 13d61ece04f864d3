/*
 * Binds the verified phone number item layout, a LinearLayout root holding a delete text view and
 * a phone number text view, to typed fields. inflate builds the row detached, attaches it when
 * asked, and calls bind, which finds both views or throws a NullPointerException naming the
 * missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import androidx.viewbinding.ViewBindings;

public final class VerifiedPhoneNumberItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDelete;

  @NonNull
  public final BetterTextView itemPhoneNumber;

  private VerifiedPhoneNumberItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDelete, @NonNull BetterTextView itemPhoneNumber) {
    this.rootView = rootView;
    this.itemDelete = itemDelete;
    this.itemPhoneNumber = itemPhoneNumber;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifiedPhoneNumberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so inflate returns the row root. parent may be null only if attachToParent
    // is false.
    View root = inflater.inflate(R.layout.post_ad_v2_item_verified_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifiedPhoneNumberItemBinding bind(@NonNull View rootView) {
    int id;
    // itemDelete is looked up first, so if both views are missing the error names itemDelete.
    missingId: {
      id = R.id.itemDelete;
      TextView itemDelete = ViewBindings.findChildViewById(rootView, id);
      if (itemDelete == null) {
        break missingId;
      }

      id = R.id.itemPhoneNumber;
      BetterTextView itemPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemPhoneNumber == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the row root is not a LinearLayout.
      return new VerifiedPhoneNumberItemBinding((LinearLayout) rootView, itemDelete,
          itemPhoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
