/*
 * Binds the search popup window layout, rooted at a LinearLayoutCompat, to its height-limited
 * container, divider, input text and result list. Two inflate overloads lead to bind: the
 * one-argument form inflates with no parent, and the other can attach to parent. bind finds the
 * four views in order and throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import se.bratato.widget.MaxHeightLinearLayout;
import androidx.viewbinding.ViewBindings;

public final class SearchPopupWindowBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaxHeightLinearLayout constrainParent;

  @NonNull
  public final View searchPopupDivider;

  @NonNull
  public final BetterTextView searchPopupInputText;

  @NonNull
  public final RecyclerView searchPopupRecyclerView;

  private SearchPopupWindowBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaxHeightLinearLayout constrainParent, @NonNull View searchPopupDivider,
      @NonNull BetterTextView searchPopupInputText,
      @NonNull RecyclerView searchPopupRecyclerView) {
    this.rootView = rootView;
    this.constrainParent = constrainParent;
    this.searchPopupDivider = searchPopupDivider;
    this.searchPopupInputText = searchPopupInputText;
    this.searchPopupRecyclerView = searchPopupRecyclerView;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflated root gets no layout parameters from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static SearchPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the popup root itself, which bind then casts.
    View root = inflater.inflate(R.layout.search_popup_window, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, in which case parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.constrainParent;
      MaxHeightLinearLayout constrainParent = ViewBindings.findChildViewById(rootView, id);
      if (constrainParent == null) {
        break missingId;
      }

      id = R.id.searchPopupDivider;
      // Looked up as a plain View, so a view of any type with this ID satisfies the check.
      View searchPopupDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchPopupDivider == null) {
        break missingId;
      }

      id = R.id.searchPopupInputText;
      BetterTextView searchPopupInputText = ViewBindings.findChildViewById(rootView, id);
      if (searchPopupInputText == null) {
        break missingId;
      }

      id = R.id.searchPopupRecyclerView;
      RecyclerView searchPopupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchPopupRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new SearchPopupWindowBinding((LinearLayoutCompat) rootView, constrainParent,
          searchPopupDivider, searchPopupInputText, searchPopupRecyclerView);
    }
    // If searchPopupRecyclerView is absent, the first three lookups pass and the message ends with
    // id/searchPopupRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
