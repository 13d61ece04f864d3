/*
 * Binds the shop suggest-success layout's done button, header, paragraph and tick image to typed
 * fields. inflate builds the layout detached, adds it to parent when asked, and calls bind. bind
 * looks up the four views in order and returns an instance only when every one is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;
import androidx.viewbinding.ViewBindings;

public final class FragmentShopSuggestSuccessBinding {
  /**
   * The layout's root, which bind casts to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingButton done;

  @NonNull
  public final BetterTextView header;

  @NonNull
  public final BetterTextView paragraph;

  @NonNull
  public final AppCompatImageView tickImage;

  private FragmentShopSuggestSuccessBinding(@NonNull ConstraintLayout rootView, @NonNull LoadingButton done,
      @NonNull BetterTextView header, @NonNull BetterTextView paragraph,
      @NonNull AppCompatImageView tickImage) {
    this.rootView = rootView;
    this.done = done;
    this.header = header;
    this.paragraph = paragraph;
    this.tickImage = tickImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopSuggestSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root rather than parent.
    View root = inflater.inflate(R.layout.fragment_shop_suggest_success, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopSuggestSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id at the failed lookup, so only the first missing view is reported.
    missingId: {
      id = R.id.done;
      LoadingButton done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.header;
      BetterTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.paragraph;
      BetterTextView paragraph = ViewBindings.findChildViewById(rootView, id);
      if (paragraph == null) {
        break missingId;
      }

      id = R.id.tickImage;
      AppCompatImageView tickImage = ViewBindings.findChildViewById(rootView, id);
      if (tickImage == null) {
        break missingId;
      }

      return new FragmentShopSuggestSuccessBinding((ConstraintLayout) rootView, done, header, paragraph,
          tickImage);
    }
    // For example, if tickImage is absent, the three earlier lookups pass and the message ends
    // with id/tickImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
