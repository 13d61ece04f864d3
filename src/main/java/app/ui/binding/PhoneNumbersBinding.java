/*
 * Binds the phone numbers screen: a back button, an empty-state container, a progress bar, a
 * RecyclerView and an included bottom panel, under a RelativeLayout root. inflate always ends in
 * bind, which finds each child by id in order and throws with the resource name of the first id it
 * cannot find. The bottom panel is not kept as a raw view. It is passed to
 * MainBottomPanelBinding.bind, and that result is stored as a nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/** Binding for the fragment_phone_numbers layout. */
public final class PhoneNumbersBinding {
  @NonNull private final RelativeLayout rootView;

  @NonNull public final BetterTextView backButton;

  @NonNull public final LinearLayout emptyPhoneNumbersView;

  @NonNull public final ProgressBar loadingProgress;

  @NonNull public final RecyclerView phoneNumberRecyclerView;

  /**
   * Nested binding for the included panel, built in bind from the view found under
   * phoneNumbersBottomPanel.
   */
  @NonNull public final MainBottomPanelBinding phoneNumbersBottomPanel;

  private PhoneNumbersBinding(
      @NonNull RelativeLayout rootView,
      @NonNull BetterTextView backButton,
      @NonNull LinearLayout emptyPhoneNumbersView,
      @NonNull ProgressBar loadingProgress,
      @NonNull RecyclerView phoneNumberRecyclerView,
      @NonNull MainBottomPanelBinding phoneNumbersBottomPanel) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyPhoneNumbersView = emptyPhoneNumbersView;
    this.loadingProgress = loadingProgress;
    this.phoneNumberRecyclerView = phoneNumberRecyclerView;
    this.phoneNumbersBottomPanel = phoneNumbersBottomPanel;
  }

  /**
   * Returns the stored RelativeLayout root, the same object on every call, with no new inflation.
   */
  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PhoneNumbersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phone_numbers, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return PhoneNumbersBinding.bind(root);
  }

  @NonNull
  public static PhoneNumbersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId:
    {
      id = R.id.backButton;
      BetterTextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyPhoneNumbersView;
      LinearLayout emptyPhoneNumbersView = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhoneNumbersView == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.phoneNumberRecyclerView;
      RecyclerView phoneNumberRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberRecyclerView == null) {
        break missingId;
      }

      id = R.id.phoneNumbersBottomPanel;
      // Looked up as a plain View because only its presence is checked here; the typed wrapping
      // comes from MainBottomPanelBinding.bind on the next line.
      View phoneNumbersBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumbersBottomPanel == null) {
        break missingId;
      }
      // Runs only after the panel view was found, so a missing panel is reported by this method's
      // own message; anything MainBottomPanelBinding.bind throws passes straight out of this
      // method.
      MainBottomPanelBinding binding_phoneNumbersBottomPanel =
          MainBottomPanelBinding.bind(phoneNumbersBottomPanel);

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups succeeded.
      return new PhoneNumbersBinding(
          (RelativeLayout) rootView,
          backButton,
          emptyPhoneNumbersView,
          loadingProgress,
          phoneNumberRecyclerView,
          binding_phoneNumbersBottomPanel);
    }
    // For example, if emptyPhoneNumbersView is missing, the second lookup breaks with id set to
    // R.id.emptyPhoneNumbersView and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
