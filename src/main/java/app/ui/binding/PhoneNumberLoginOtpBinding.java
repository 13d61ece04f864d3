/*
 * Wraps the activity_phone_number_login_otp layout: back and close text views, three guidelines
 * and a FrameLayout container over a ConstraintLayout root. The one-argument inflate is the
 * unattached case of the three-argument one, which inflates the tree and passes it to bind. bind
 * looks the six children up in order and either returns a fully populated instance or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

public final class PhoneNumberLoginOtpBinding {

  private final ConstraintLayout root;

  public final TextView back;

  public final TextView close;

  public final Guideline endGuideline;

  /**
   * This class only locates this container and adds no children to it.
   */
  public final FrameLayout fragmentContainer;

  public final Guideline startGuideline;

  public final Guideline topGuideline;

  private PhoneNumberLoginOtpBinding(@NonNull ConstraintLayout root,
      @NonNull TextView back, @NonNull TextView close,
      @NonNull Guideline endGuideline, @NonNull FrameLayout fragmentContainer,
      @NonNull Guideline startGuideline, @NonNull Guideline topGuideline) {
    this.root = root;
    this.back = back;
    this.close = close;
    this.endGuideline = endGuideline;
    this.fragmentContainer = fragmentContainer;
    this.startGuideline = startGuideline;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PhoneNumberLoginOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: with a null parent the inflater has no parent to derive
    // layout parameters from, and nothing is added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneNumberLoginOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phone_number_login_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneNumberLoginOtpBinding bind(@NonNull View rootView) {
    // Set before each lookup; if, say, fragmentContainer is absent after back, close and
    // endGuideline were found, the break leaves id at fragmentContainer and the later guidelines
    // are never searched.
    int id;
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

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The root is cast last, so a root of the wrong class surfaces as a ClassCastException only
      // after all six children are found.
      return new PhoneNumberLoginOtpBinding((ConstraintLayout) rootView, back, close, endGuideline,
          fragmentContainer, startGuideline, topGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
