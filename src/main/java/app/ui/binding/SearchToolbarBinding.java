/*
 * Binds an already inflated search toolbar whose root is a Toolbar. Its result labels, clear and
 * save controls, verticals views and title container go into public final fields. No inflate
 * method is offered, so the caller must supply a root inflated elsewhere. bind checks eleven child
 * ids in a fixed order and stops at the first one absent, throwing with that id's resource name.
 * Only when all eleven are found does it build the binding, so callers can use every field without
 * null checks.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

public final class SearchToolbarBinding {
  /**
   * Holds the root Toolbar; the public toolbar field refers to the same object.
   */
  @NonNull
  private final Toolbar rootToolbar;

  @NonNull
  public final BetterTextView allResults;

  @NonNull
  public final LinearLayout allResultsContainer;

  @NonNull
  public final ImageView clearSearch;

  @NonNull
  public final BetterTextView saveSearch;

  @NonNull
  public final BetterTextView searchResults;

  @NonNull
  public final ImageView verticalsIcon;

  @NonNull
  public final AppCompatImageView searchClearButton;

  /**
   * Not found by id: filled from the root view cast to Toolbar, so it is the same object as
   * rootToolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout verticalsContainer;

  @NonNull
  public final AppCompatImageView verticalsButton;

  @NonNull
  public final BetterEditText verticalsEdit;

  @NonNull
  public final LinearLayout toolbarTitleContainer;

  private SearchToolbarBinding(@NonNull Toolbar rootView, @NonNull BetterTextView allResults,
      @NonNull LinearLayout allResultsContainer, @NonNull ImageView clearSearch,
      @NonNull BetterTextView saveSearch, @NonNull BetterTextView searchResults,
      @NonNull ImageView verticalsIcon, @NonNull AppCompatImageView searchClearButton,
      @NonNull Toolbar searchToolbar, @NonNull FrameLayout verticalsContainer,
      @NonNull AppCompatImageView verticalsButton, @NonNull BetterEditText verticalsEdit,
      @NonNull LinearLayout toolbarTitleContainer) {
    this.rootToolbar = rootView;
    this.allResults = allResults;
    this.allResultsContainer = allResultsContainer;
    this.clearSearch = clearSearch;
    this.saveSearch = saveSearch;
    this.searchResults = searchResults;
    this.verticalsIcon = verticalsIcon;
    this.searchClearButton = searchClearButton;
    this.toolbar = searchToolbar;
    this.verticalsContainer = verticalsContainer;
    this.verticalsButton = verticalsButton;
    this.verticalsEdit = verticalsEdit;
    this.toolbarTitleContainer = toolbarTitleContainer;
  }

  /**
   * Either returns a fully populated binding or throws; it never returns null, even though the
   * return type carries no annotation.
   */
  public static SearchToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the failure path. Any failed lookup breaks out with id still set to the
    // missing view, and only a complete set reaches the return.
    missingId: {
      id = R.id.home_all_results;
      BetterTextView allResults = ViewBindings.findChildViewById(rootView, id);
      if (allResults == null) {
        break missingId;
      }

      id = R.id.home_all_results_container;
      LinearLayout allResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (allResultsContainer == null) {
        break missingId;
      }

      id = R.id.home_clear_search;
      ImageView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.home_save_search;
      BetterTextView saveSearch = ViewBindings.findChildViewById(rootView, id);
      if (saveSearch == null) {
        break missingId;
      }

      id = R.id.home_search_results;
      BetterTextView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      // Lookups mix plain ImageView and AppCompatImageView types. A view whose class does not
      // match its declared type would fail at the assignment, not at the null check.
      id = R.id.icon_vertical_title;
      ImageView verticalsIcon = ViewBindings.findChildViewById(rootView, id);
      if (verticalsIcon == null) {
        break missingId;
      }

      id = R.id.search_clear_btn;
      AppCompatImageView searchClearButton = ViewBindings.findChildViewById(rootView, id);
      if (searchClearButton == null) {
        break missingId;
      }

      // The toolbar is the root itself, so no lookup can fail here. A root of another type throws
      // ClassCastException at this point, before the remaining lookups run.
      Toolbar searchToolbar = (Toolbar) rootView;

      // The verticals container, button and edit field are resolved in this order. For example, if
      // only the edit field is absent, the first two succeed and the error names
      // search_verticals_edit.
      id = R.id.search_verticals;
      FrameLayout verticalsContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalsContainer == null) {
        break missingId;
      }

      id = R.id.search_verticals_btn;
      AppCompatImageView verticalsButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalsButton == null) {
        break missingId;
      }

      id = R.id.search_verticals_edit;
      BetterEditText verticalsEdit = ViewBindings.findChildViewById(rootView, id);
      if (verticalsEdit == null) {
        break missingId;
      }

      id = R.id.toolbar_title_container;
      LinearLayout toolbarTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleContainer == null) {
        break missingId;
      }

      // The root is cast a second time here, but rootToolbar and toolbar still receive the same
      // instance.
      return new SearchToolbarBinding((Toolbar) rootView, allResults, allResultsContainer,
          clearSearch, saveSearch, searchResults, verticalsIcon, searchClearButton, searchToolbar,
          verticalsContainer, verticalsButton, verticalsEdit, toolbarTitleContainer);
    }
    // Turns the saved numeric id into a resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
