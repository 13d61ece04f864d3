/*
 * Binds the fragment_job_vertical_search layout, whose root must be a RelativeLayout, to typed
 * fields. inflate creates the tree unattached, optionally adds it to the parent, and then calls
 * bind. bind looks up seven children by id in a fixed order and stops at the first one that is
 * absent. The bottom panel is not stored as a view: MainBottomPanelBinding.bind wraps it, so
 * callers reach its inner views through a nested binding. Either every field is filled or no
 * binding is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

public final class JobVerticalSearchBinding {
  /**
   * Same object that was passed to bind, after the cast to RelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BetterTextView browseJobTitle;

  @NonNull
  public final LinearLayout browseJobsItemContainer;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View jobSearchAnchorView;

  @NonNull
  public final TextView jobSearchBtn;

  @NonNull
  public final BetterEditText jobSearchInput;

  /**
   * Holds the nested binding built from the panel view in bind, not the panel view itself.
   */
  @NonNull
  public final MainBottomPanelBinding jobsVerticalBottomPanel;

  @NonNull
  public final LinearLayoutCompat topTitleContainer;

  /**
   * Private and reached only from bind; several parameters share a type, so their order must match
   * the call there.
   */
  private JobVerticalSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull BetterTextView browseJobTitle, @NonNull LinearLayout browseJobsItemContainer,
      @NonNull View jobSearchAnchorView, @NonNull TextView jobSearchBtn,
      @NonNull BetterEditText jobSearchInput, @NonNull MainBottomPanelBinding jobsVerticalBottomPanel,
      @NonNull LinearLayoutCompat topTitleContainer) {
    this.rootView = rootView;
    this.browseJobTitle = browseJobTitle;
    this.browseJobsItemContainer = browseJobsItemContainer;
    this.jobSearchAnchorView = jobSearchAnchorView;
    this.jobSearchBtn = jobSearchBtn;
    this.jobSearchInput = jobSearchInput;
    this.jobsVerticalBottomPanel = jobsVerticalBottomPanel;
    this.topTitleContainer = topTitleContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobVerticalSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the parent only supplies layout parameters; a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_job_vertical_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobVerticalSearchBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.browse_job_title;
      BetterTextView browseJobTitle = ViewBindings.findChildViewById(rootView, id);
      if (browseJobTitle == null) {
        break missingId;
      }

      id = R.id.browse_jobs_item_container;
      LinearLayout browseJobsItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (browseJobsItemContainer == null) {
        break missingId;
      }

      id = R.id.job_search_anchor_view;
      View jobSearchAnchorView = ViewBindings.findChildViewById(rootView, id);
      if (jobSearchAnchorView == null) {
        break missingId;
      }

      id = R.id.job_search_btn;
      TextView jobSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (jobSearchBtn == null) {
        break missingId;
      }

      id = R.id.job_search_input;
      BetterEditText jobSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (jobSearchInput == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_bottom_panel;
      View jobsVerticalBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalBottomPanel == null) {
        break missingId;
      }
      // Runs before top_title_container is looked up, so the panel is bound even when that later
      // lookup fails and the whole binding is discarded.
      MainBottomPanelBinding binding_jobsVerticalBottomPanel = MainBottomPanelBinding.bind(jobsVerticalBottomPanel);

      id = R.id.top_title_container;
      LinearLayoutCompat topTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (topTitleContainer == null) {
        break missingId;
      }

      return new JobVerticalSearchBinding((RelativeLayout) rootView, browseJobTitle,
          browseJobsItemContainer, jobSearchAnchorView, jobSearchBtn, jobSearchInput,
          binding_jobsVerticalBottomPanel, topTitleContainer);
    }
    // Reached only through a break. id is whichever lookup came back null; for example, it is
    // R.id.job_search_btn when the first three views were found and that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
