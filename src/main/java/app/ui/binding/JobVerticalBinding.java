/*
 * Binds the job vertical screen's views under a RelativeLayout root. These include item
 * containers, two banner frames, a search input, text views, an icon, a progress bar, a scroll
 * view and an embedded bottom panel. inflate builds the layout and passes the root to bind, which
 * resolves seventeen children in a fixed order. bind stops at the first absent child with a
 * NullPointerException naming its id. The bottom panel is the only child not stored as a raw view:
 * its found view is handed to MainBottomPanelBinding.bind, and that binding is stored instead.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;
import se.bratato.widget.ClearableEditText;
import se.bratato.widget.IconicTextView;

public final class JobVerticalBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout browseJobsItemContainer;

  @NonNull
  public final BetterTextView browseJobsViewMore;

  @NonNull
  public final FrameLayout dfpBannerContainer;

  @NonNull
  public final FrameLayout featuredBannerContainer;

  /**
   * Typed as plain View, so bind checks only that this id exists, not what class it is.
   */
  @NonNull
  public final View jobSearchAnchorView;

  @NonNull
  public final ClearableEditText jobVerticalsSearchInput;

  @NonNull
  public final LinearLayout jobsContainer;

  /**
   * A nested binding rather than a View. The panel's own children are reached through it, not
   * through fields of this class.
   */
  @NonNull
  public final MainBottomPanelBinding jobsVerticalBottomPanel;

  @NonNull
  public final BetterTextView jobsVerticalHiringText;

  @NonNull
  public final ImageView jobsVerticalIconStaffingSolutions;

  @NonNull
  public final BetterTextView jobsVerticalSearch;

  @NonNull
  public final BetterTextView jobsVerticalStaffingSolutions;

  @NonNull
  public final BetterTextView jobsVerticalStartHiring;

  @NonNull
  public final IconicTextView jobsVerticalsLocation;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Found among the root's descendants and cast as a ScrollView, so it is a different view from
   * the RelativeLayout that getRoot returns.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final BetterTextView viewAllJobs;

  /**
   * Private, so instances come only from bind, after every lookup and the nested panel binding
   * succeeded.
   */
  private JobVerticalBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout browseJobsItemContainer, @NonNull BetterTextView browseJobsViewMore,
      @NonNull FrameLayout dfpBannerContainer, @NonNull FrameLayout featuredBannerContainer,
      @NonNull View jobSearchAnchorView, @NonNull ClearableEditText jobVerticalsSearchInput,
      @NonNull LinearLayout jobsContainer, @NonNull MainBottomPanelBinding jobsVerticalBottomPanel,
      @NonNull BetterTextView jobsVerticalHiringText,
      @NonNull ImageView jobsVerticalIconStaffingSolutions,
      @NonNull BetterTextView jobsVerticalSearch,
      @NonNull BetterTextView jobsVerticalStaffingSolutions,
      @NonNull BetterTextView jobsVerticalStartHiring, @NonNull IconicTextView jobsVerticalsLocation,
      @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView,
      @NonNull BetterTextView viewAllJobs) {
    this.rootView = rootView;
    this.browseJobsItemContainer = browseJobsItemContainer;
    this.browseJobsViewMore = browseJobsViewMore;
    this.dfpBannerContainer = dfpBannerContainer;
    this.featuredBannerContainer = featuredBannerContainer;
    this.jobSearchAnchorView = jobSearchAnchorView;
    this.jobVerticalsSearchInput = jobVerticalsSearchInput;
    this.jobsContainer = jobsContainer;
    this.jobsVerticalBottomPanel = jobsVerticalBottomPanel;
    this.jobsVerticalHiringText = jobsVerticalHiringText;
    this.jobsVerticalIconStaffingSolutions = jobsVerticalIconStaffingSolutions;
    this.jobsVerticalSearch = jobsVerticalSearch;
    this.jobsVerticalStaffingSolutions = jobsVerticalStaffingSolutions;
    this.jobsVerticalStartHiring = jobsVerticalStartHiring;
    this.jobsVerticalsLocation = jobsVerticalsLocation;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.viewAllJobs = viewAllJobs;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. When attachToParent is true, addView is called on parent, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_job_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobVerticalBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    // On any break, id holds the resource id whose lookup just failed, and control jumps past the
    // return to the throw.
    missingId: {
      // Resource ids here are snake_case while the fields are camelCase. Each lookup pairs them
      // explicitly, so renaming an id in the layout has to be matched in its lookup.
      id = R.id.browse_jobs_item_container;
      LinearLayout browseJobsItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (browseJobsItemContainer == null) {
        break missingId;
      }

      id = R.id.browse_jobs_view_more;
      BetterTextView browseJobsViewMore = ViewBindings.findChildViewById(rootView, id);
      if (browseJobsViewMore == null) {
        break missingId;
      }

      id = R.id.dfp_banner_container;
      FrameLayout dfpBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (dfpBannerContainer == null) {
        break missingId;
      }

      id = R.id.featured_banner_container;
      FrameLayout featuredBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (featuredBannerContainer == null) {
        break missingId;
      }

      id = R.id.job_search_anchor_view;
      View jobSearchAnchorView = ViewBindings.findChildViewById(rootView, id);
      if (jobSearchAnchorView == null) {
        break missingId;
      }

      id = R.id.job_verticals_search_input;
      ClearableEditText jobVerticalsSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (jobVerticalsSearchInput == null) {
        break missingId;
      }

      id = R.id.jobs_container;
      LinearLayout jobsContainer = ViewBindings.findChildViewById(rootView, id);
      if (jobsContainer == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_bottom_panel;
      // The panel is first found as a plain View, so the usual null check and missing-id message
      // apply before any wrapping.
      View jobsVerticalBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalBottomPanel == null) {
        break missingId;
      }
      // This call runs before the remaining lookups. Any exception it raises for the panel
      // surfaces ahead of checks for later ids such as progress_bar or view_all_jobs.
      MainBottomPanelBinding binding_jobsVerticalBottomPanel = MainBottomPanelBinding.bind(jobsVerticalBottomPanel);

      id = R.id.jobs_vertical_hiring_text;
      BetterTextView jobsVerticalHiringText = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalHiringText == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_icon_staffing_solutions;
      ImageView jobsVerticalIconStaffingSolutions = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalIconStaffingSolutions == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_search;
      BetterTextView jobsVerticalSearch = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalSearch == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_staffing_solutions;
      BetterTextView jobsVerticalStaffingSolutions = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalStaffingSolutions == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_start_hiring;
      BetterTextView jobsVerticalStartHiring = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalStartHiring == null) {
        break missingId;
      }

      id = R.id.jobs_verticals_location;
      IconicTextView jobsVerticalsLocation = ViewBindings.findChildViewById(rootView, id);
      if (jobsVerticalsLocation == null) {
        break missingId;
      }

      // Lookups after the bottom panel follow the same pattern; a missing one still reports its
      // own id, not the panel's.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.view_all_jobs;
      BetterTextView viewAllJobs = ViewBindings.findChildViewById(rootView, id);
      if (viewAllJobs == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. The cast runs only after all seventeen lookups, so a
      // wrong root type fails here with ClassCastException.
      return new JobVerticalBinding((RelativeLayout) rootView, browseJobsItemContainer,
          browseJobsViewMore, dfpBannerContainer, featuredBannerContainer, jobSearchAnchorView,
          jobVerticalsSearchInput, jobsContainer, binding_jobsVerticalBottomPanel,
          jobsVerticalHiringText, jobsVerticalIconStaffingSolutions, jobsVerticalSearch,
          jobsVerticalStaffingSolutions, jobsVerticalStartHiring, jobsVerticalsLocation,
          progressBar, scrollView, viewAllJobs);
    }
    // Example: if every child through jobs_verticals_location is found but progress_bar is not, id
    // equals R.id.progress_bar. The message then reads "Missing required view with ID: " followed
    // by a name of the form package:id/progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
