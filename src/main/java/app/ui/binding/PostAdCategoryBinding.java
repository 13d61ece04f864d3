/*
 * Wraps the activity_post_ad_category layout: a NestedScrollView root with text views, a
 * container, a RecyclerView, two guidelines and an included toolbar. inflate builds the tree and
 * passes it to bind, which searches the children in a fixed order and returns an instance once
 * every one is found. The toolbar is the one child held as a nested binding rather than as a view:
 * bind finds its root view by id and wraps it through ToolbarBinding.bind before continuing. Any
 * missing child ends the search with a NullPointerException that names its resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class PostAdCategoryBinding {

  private final NestedScrollView root;

  /**
   * Looked up by the id choose_option, the only underscored id in this class.
   */
  public final BetterTextView chooseOption;

  public final Guideline endGuideline;

  public final BetterTextView lookForSomething;

  public final LinearLayout lookForSomethingContainer;

  public final BetterTextView postingAllowance;

  public final BetterTextView postingRule;

  public final BetterTextView propertyToRent;

  public final RecyclerView rvPopularCategory;

  public final BetterTextView sellInOtherCategory;

  public final BetterTextView somethingToBuy;

  public final Guideline startGuideline;

  /**
   * Holds a binding, not a view; its root is the view found under the id toolbar.
   */
  public final ToolbarBinding toolbar;

  public final BetterTextView welcome;

  private PostAdCategoryBinding(@NonNull NestedScrollView root,
      @NonNull BetterTextView chooseOption, @NonNull Guideline endGuideline,
      @NonNull BetterTextView lookForSomething,
      @NonNull LinearLayout lookForSomethingContainer,
      @NonNull BetterTextView postingAllowance, @NonNull BetterTextView postingRule,
      @NonNull BetterTextView propertyToRent, @NonNull RecyclerView rvPopularCategory,
      @NonNull BetterTextView sellInOtherCategory, @NonNull BetterTextView somethingToBuy,
      @NonNull Guideline startGuideline, @NonNull ToolbarBinding toolbar,
      @NonNull BetterTextView welcome) {
    this.root = root;
    this.chooseOption = chooseOption;
    this.endGuideline = endGuideline;
    this.lookForSomething = lookForSomething;
    this.lookForSomethingContainer = lookForSomethingContainer;
    this.postingAllowance = postingAllowance;
    this.postingRule = postingRule;
    this.propertyToRent = propertyToRent;
    this.rvPopularCategory = rvPopularCategory;
    this.sellInOtherCategory = sellInOtherCategory;
    this.somethingToBuy = somethingToBuy;
    this.startGuideline = startGuideline;
    this.toolbar = toolbar;
    this.welcome = welcome;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static PostAdCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, giving a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostAdCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater choose layout parameters
    // without adding the view; the flag below adds it, and a null parent with the flag set fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_post_ad_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostAdCategoryBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.choose_option;
      BetterTextView chooseOption = ViewBindings.findChildViewById(rootView, id);
      if (chooseOption == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.lookForSomething;
      BetterTextView lookForSomething = ViewBindings.findChildViewById(rootView, id);
      if (lookForSomething == null) {
        break missingId;
      }

      id = R.id.lookForSomethingContainer;
      LinearLayout lookForSomethingContainer = ViewBindings.findChildViewById(rootView, id);
      if (lookForSomethingContainer == null) {
        break missingId;
      }

      id = R.id.postingAllowance;
      BetterTextView postingAllowance = ViewBindings.findChildViewById(rootView, id);
      if (postingAllowance == null) {
        break missingId;
      }

      id = R.id.postingRule;
      BetterTextView postingRule = ViewBindings.findChildViewById(rootView, id);
      if (postingRule == null) {
        break missingId;
      }

      id = R.id.propertyToRent;
      BetterTextView propertyToRent = ViewBindings.findChildViewById(rootView, id);
      if (propertyToRent == null) {
        break missingId;
      }

      id = R.id.rvPopularCategory;
      RecyclerView rvPopularCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvPopularCategory == null) {
        break missingId;
      }

      id = R.id.sellInOtherCategory;
      BetterTextView sellInOtherCategory = ViewBindings.findChildViewById(rootView, id);
      if (sellInOtherCategory == null) {
        break missingId;
      }

      id = R.id.somethingToBuy;
      BetterTextView somethingToBuy = ViewBindings.findChildViewById(rootView, id);
      if (somethingToBuy == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View because only its presence under this id is checked here; its own
      // children are resolved by ToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before welcome is looked up, so whatever ToolbarBinding.bind does with this view
      // happens before welcome's presence is checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.welcome;
      BetterTextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      // binding_toolbar, not the raw toolbar view, goes into the toolbar field; the root cast to
      // NestedScrollView happens only after all thirteen lookups pass.
      return new PostAdCategoryBinding((NestedScrollView) rootView, chooseOption, endGuideline,
          lookForSomething, lookForSomethingContainer, postingAllowance, postingRule,
          propertyToRent, rvPopularCategory, sellInOtherCategory, somethingToBuy, startGuideline,
          binding_toolbar, welcome);
    }
    // For example, a layout without welcome reaches here with id equal to R.id.welcome, and the
    // message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
