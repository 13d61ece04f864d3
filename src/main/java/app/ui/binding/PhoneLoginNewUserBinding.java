/*
 * Binds the new-user name entry layout: two name inputs with titles, a heading and a
 * create-account button inside a NestedScrollView. Only the three-argument inflate exists here; it
 * inflates the layout and then calls bind. bind looks up eight children by id in a fixed order and
 * throws with the resource name of the first one missing. The root scroll view is stored in two
 * fields, rootScrollView and scrollView, next to an inner ConstraintLayout found under the id
 * rootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

/** Binding for the fragment_phone_login_new_user layout. */
public final class PhoneLoginNewUserBinding {
  /**
   * Same object as the public scrollView field; both come from the root passed to bind.
   */
  @NonNull private final NestedScrollView rootScrollView;

  @NonNull public final LoadingButton createAccountButton;

  @NonNull public final BetterTextView enterYourName;

  /**
   * Declared as BetterEditText, so the layout must use that widget under firstNameInput, or bind
   * fails with ClassCastException.
   */
  @NonNull public final BetterEditText firstNameInput;

  @NonNull public final BetterTextView firstNameTitle;

  @NonNull public final BetterEditText lastNameInput;

  @NonNull public final BetterTextView lastNameTitle;

  /**
   * Not found by an id lookup: bind sets it by casting the root, so it is the whole tree rather
   * than a nested scroller.
   */
  @NonNull public final NestedScrollView scrollView;

  /**
   * Inner ConstraintLayout found under the id rootView inside the scroll view; it is not the root
   * of the tree, despite its name.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final BetterTextView title;

  private PhoneLoginNewUserBinding(
      @NonNull NestedScrollView rootScrollView,
      @NonNull LoadingButton createAccountButton,
      @NonNull BetterTextView enterYourName,
      @NonNull BetterEditText firstNameInput,
      @NonNull BetterTextView firstNameTitle,
      @NonNull BetterEditText lastNameInput,
      @NonNull BetterTextView lastNameTitle,
      @NonNull NestedScrollView scrollView,
      @NonNull ConstraintLayout rootView,
      @NonNull BetterTextView title) {
    this.rootScrollView = rootScrollView;
    this.createAccountButton = createAccountButton;
    this.enterYourName = enterYourName;
    this.firstNameInput = firstNameInput;
    this.firstNameTitle = firstNameTitle;
    this.lastNameInput = lastNameInput;
    this.lastNameTitle = lastNameTitle;
    this.scrollView = scrollView;
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public static PhoneLoginNewUserBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phone_login_new_user, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return PhoneLoginNewUserBinding.bind(root);
  }

  @NonNull
  public static PhoneLoginNewUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId:
    {
      id = R.id.createAccountButton;
      LoadingButton createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.enterYourName;
      BetterTextView enterYourName = ViewBindings.findChildViewById(rootView, id);
      if (enterYourName == null) {
        break missingId;
      }

      id = R.id.firstNameInput;
      BetterEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.firstNameTitle;
      BetterTextView firstNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTitle == null) {
        break missingId;
      }

      id = R.id.lastNameInput;
      BetterEditText lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.lastNameTitle;
      BetterTextView lastNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTitle == null) {
        break missingId;
      }

      // The cast comes midway through the lookups, so a root of the wrong type throws
      // ClassCastException only after the first six children were found.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.rootView;
      // Suffixed local, because the method parameter is already called rootView.
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.title;
      BetterTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PhoneLoginNewUserBinding(
          (NestedScrollView) rootView,
          createAccountButton,
          enterYourName,
          firstNameInput,
          firstNameTitle,
          lastNameInput,
          lastNameTitle,
          scrollView,
          rootView_,
          title);
    }
    // Reached only through a break. For example, if lastNameInput is missing, the fifth lookup
    // breaks with id set to R.id.lastNameInput and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
