/*
 * Binds the shop suggest-changes form layout, whose root is a NestedScrollView, to typed fields.
 * inflate builds the layout detached, may add it to parent, and then calls bind. bind casts the
 * root first, then finds the header, both paragraphs, the inner ConstraintLayout, the submit
 * button, the input and its layout, in that order. An instance exists only after all of them are
 * found; otherwise bind throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.HelperTextInputLayout;
import se.bratato.widget.LoadingButton;
import androidx.viewbinding.ViewBindings;

public final class FragmentShopSuggestChangesBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final BetterTextView header;

  @NonNull
  public final BetterTextView paragraph;

  @NonNull
  public final BetterTextView paragraph1;

  /**
   * The ConstraintLayout with layout ID rootView inside the scroll view. It is distinct from the
   * private rootView field, which holds the scroll view itself.
   */
  @NonNull
  public final ConstraintLayout rootView1;

  @NonNull
  public final LoadingButton submitSuggestion;

  @NonNull
  public final BetterEditText suggestionInput;

  @NonNull
  public final HelperTextInputLayout suggestionInputLayout;

  private FragmentShopSuggestChangesBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView scrollView, @NonNull BetterTextView header,
      @NonNull BetterTextView paragraph, @NonNull BetterTextView paragraph1,
      @NonNull ConstraintLayout rootView1, @NonNull LoadingButton submitSuggestion,
      @NonNull BetterEditText suggestionInput,
      @NonNull HelperTextInputLayout suggestionInputLayout) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.header = header;
    this.paragraph = paragraph;
    this.paragraph1 = paragraph1;
    this.rootView1 = rootView1;
    this.submitSuggestion = submitSuggestion;
    this.suggestionInput = suggestionInput;
    this.suggestionInputLayout = suggestionInputLayout;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopSuggestChangesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the scroll view itself, which bind casts;
    // with attachToRoot true it would return parent.
    View root = inflater.inflate(R.layout.fragment_shop_suggest_changes, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopSuggestChangesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a NestedScrollView fails with
      // ClassCastException instead of the missing-view error.
      NestedScrollView scrollView = (NestedScrollView) rootView;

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

      id = R.id.paragraph1;
      BetterTextView paragraph1 = ViewBindings.findChildViewById(rootView, id);
      if (paragraph1 == null) {
        break missingId;
      }

      id = R.id.rootView;
      // The local name rootView1 avoids clashing with the rootView parameter, which is still the
      // view being searched.
      ConstraintLayout rootView1 = ViewBindings.findChildViewById(rootView, id);
      if (rootView1 == null) {
        break missingId;
      }

      id = R.id.submitSuggestion;
      LoadingButton submitSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (submitSuggestion == null) {
        break missingId;
      }

      id = R.id.suggestionInput;
      BetterEditText suggestionInput = ViewBindings.findChildViewById(rootView, id);
      if (suggestionInput == null) {
        break missingId;
      }

      id = R.id.suggestion_input_layout;
      HelperTextInputLayout suggestionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestionInputLayout == null) {
        break missingId;
      }

      return new FragmentShopSuggestChangesBinding((NestedScrollView) rootView, scrollView, header,
          paragraph, paragraph1, rootView1, submitSuggestion, suggestionInput,
          suggestionInputLayout);
    }
    // id holds the ID of the lookup that failed. For example, if only the input layout is absent,
    // id is suggestion_input_layout, and getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
