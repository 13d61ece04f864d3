/*
 * Binds fragment_tree_field, a FrameLayout screen containing titles, back and close texts,
 * guidelines, a label, a nested scroll view, a search field, a tooltip, two RecyclerViews and a
 * FrameLayout named treeProgress. inflate inflates detached, adds to the parent when asked and
 * calls bind. bind looks up thirteen ids in order and builds the binding only when all are
 * present. Otherwise it throws with the resource name of the first missing one. Some field names
 * differ from their ids, so look at bind when matching a field to the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

public final class TreeFieldBinding {
  /**
   * The FrameLayout returned by getRoot; the nested scroll view is a separate child, not the root.
   */
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final BetterTextView allTitle;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView close;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final BetterTextView label;

  /**
   * An inner scroll container found by the id nestedScroll, not the binding's root.
   */
  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final BetterTextView popularTitle;

  @NonNull
  public final BetterEditText searchField;

  @NonNull
  public final BetterTextView toolTip;

  /**
   * Filled from the id treeFieldAllListRv, so the field name does not match its id.
   */
  @NonNull
  public final RecyclerView allList;

  /**
   * Keeps the id's name, while the matching constructor parameter is called popularList.
   */
  @NonNull
  public final RecyclerView treeFieldPopularListRv;

  /**
   * A FrameLayout found by the id treeProgress, required like the other children.
   */
  @NonNull
  public final FrameLayout treeProgress;

  private TreeFieldBinding(@NonNull FrameLayout rootLayout, @NonNull BetterTextView allTitle,
      @NonNull TextView back, @NonNull TextView close,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull BetterTextView label, @NonNull NestedScrollView nestedScroll,
      @NonNull BetterTextView popularTitle, @NonNull BetterEditText searchField,
      @NonNull BetterTextView toolTip, @NonNull RecyclerView allList,
      @NonNull RecyclerView popularList, @NonNull FrameLayout treeProgress) {
    this.rootLayout = rootLayout;
    this.allTitle = allTitle;
    this.back = back;
    this.close = close;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.label = label;
    this.nestedScroll = nestedScroll;
    this.popularTitle = popularTitle;
    this.searchField = searchField;
    this.toolTip = toolTip;
    this.allList = allList;
    this.treeFieldPopularListRv = popularList;
    this.treeProgress = treeProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TreeFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attachToParent is false here.
    // Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tree_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TreeFieldBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the exception after the block reports the exact child
    // that was missing.
    missingId: {
      id = R.id.allTitle;
      BetterTextView allTitle = ViewBindings.findChildViewById(rootView, id);
      if (allTitle == null) {
        break missingId;
      }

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

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.label;
      BetterTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.popularTitle;
      BetterTextView popularTitle = ViewBindings.findChildViewById(rootView, id);
      if (popularTitle == null) {
        break missingId;
      }

      id = R.id.searchField;
      BetterEditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.toolTip;
      BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      id = R.id.treeFieldAllListRv;
      // For example, if this list is missing, bind throws with a name ending in
      // id/treeFieldAllListRv, although the field is named allList.
      RecyclerView allList = ViewBindings.findChildViewById(rootView, id);
      if (allList == null) {
        break missingId;
      }

      id = R.id.treeFieldPopularListRv;
      RecyclerView popularList = ViewBindings.findChildViewById(rootView, id);
      if (popularList == null) {
        break missingId;
      }

      id = R.id.treeProgress;
      FrameLayout treeProgress = ViewBindings.findChildViewById(rootView, id);
      if (treeProgress == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new TreeFieldBinding((FrameLayout) rootView, allTitle, back, close, guidelineEnd,
          guidelineStart, label, nestedScroll, popularTitle, searchField, toolTip, allList,
          popularList, treeProgress);
    }
    // Converts the last attempted id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
