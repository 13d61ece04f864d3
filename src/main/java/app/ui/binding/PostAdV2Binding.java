/*
 * Gives typed access to the ConstraintLayout root of the activity_post_ad_v2 layout and four views
 * inside it: a FrameLayout container, two ProgressBars and a notification text. The one-argument
 * inflate suits a caller with no parent, such as an activity that sets the root as its content. It
 * delegates to the three-argument form, which inflates the layout and calls bind. bind finds each
 * view by ID, throws with the first missing ID's name, and otherwise builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class PostAdV2Binding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ProgressBar lineProgress;

  @NonNull
  public final BetterTextView memberNotification;

  @NonNull
  public final ProgressBar progressBar;

  private PostAdV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ProgressBar lineProgress,
      @NonNull BetterTextView memberNotification, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.lineProgress = lineProgress;
    this.memberNotification = memberNotification;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to calling the full inflate with a null parent and attachToParent false. The root
   * gets no layout params from a parent and is not added to any view group.
   */
  @NonNull
  public static PostAdV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches through addView only on request. Because of that
   * direct addView call, parent may be null only when attachToParent is false.
   */
  @NonNull
  public static PostAdV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_post_ad_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves fragmentContainer, lineProgress, memberNotification and progressBar in that order,
   * storing each ID in id before its lookup. The first null leaves the labeled block, so only that
   * ID is reported. If all four are found, rootView is cast to ConstraintLayout and wrapped.
   */
  @NonNull
  public static PostAdV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.lineProgress;
      ProgressBar lineProgress = ViewBindings.findChildViewById(rootView, id);
      if (lineProgress == null) {
        break missingId;
      }

      id = R.id.memberNotification;
      BetterTextView memberNotification = ViewBindings.findChildViewById(rootView, id);
      if (memberNotification == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new PostAdV2Binding((ConstraintLayout) rootView, fragmentContainer, lineProgress,
          memberNotification, progressBar);
    }
    // Reached only after a break. If progressBar is absent, for instance, the message ends in
    // id/progressBar, taken from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
