/*
 * Gives typed access to the views of the dialog_browse_more_job_vertical layout: its LinearLayout
 * root, a job container, a close text, two header layouts and a ClearableEditText search field.
 * inflate inflates the layout detached, can add it to a parent, and then hands the root to bind.
 * bind can also be called directly with a root that is already inflated. It resolves five child
 * ids in a fixed order and either returns an instance with every field set or throws at the first
 * id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.ClearableEditText;

public final class BrowseMoreJobBinding {
  /**
   * Private root, read through getRoot; every public field is a descendant of it.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout jobContainer;

  @NonNull
  public final TextView browseMoreClose;

  @NonNull
  public final LinearLayout browseMoreHeader;

  @NonNull
  public final LinearLayout searchHeader;

  @NonNull
  public final ClearableEditText searchEdit;

  private BrowseMoreJobBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout jobContainer,
      @NonNull TextView browseMoreClose, @NonNull LinearLayout browseMoreHeader,
      @NonNull LinearLayout searchHeader, @NonNull ClearableEditText searchEdit) {
    this.rootLayout = rootView;
    this.jobContainer = jobContainer;
    this.browseMoreClose = browseMoreClose;
    this.browseMoreHeader = browseMoreHeader;
    this.searchHeader = searchHeader;
    this.searchEdit = searchEdit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BrowseMoreJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself rather than the parent. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_browse_more_job_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowseMoreJobBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the child that was
    // absent.
    missingId: {
      id = R.id.dialog_browse_job_container;
      LinearLayout jobContainer = ViewBindings.findChildViewById(rootView, id);
      if (jobContainer == null) {
        break missingId;
      }

      id = R.id.dialog_browse_more_close;
      TextView browseMoreClose = ViewBindings.findChildViewById(rootView, id);
      if (browseMoreClose == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_browse_more_header;
      LinearLayout browseMoreHeader = ViewBindings.findChildViewById(rootView, id);
      if (browseMoreHeader == null) {
        break missingId;
      }

      id = R.id.jobs_vertical_search_header;
      LinearLayout searchHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchHeader == null) {
        break missingId;
      }

      id = R.id.search_l2_jobs;
      ClearableEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new BrowseMoreJobBinding((LinearLayout) rootView, jobContainer, browseMoreClose,
          browseMoreHeader, searchHeader, searchEdit);
    }
    // getResourceName turns the numeric id into its full name. For example, if only the close view
    // is missing, the name ends in id/dialog_browse_more_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
