/*
 * Binds the image upload screen's views under a NestedScrollView root. The layout has sixteen
 * required children, including two RecyclerViews, a RoundedImageView, two guidelines and several
 * text views. inflate creates the layout and calls bind; bind can also be called directly on a
 * root that is already inflated. bind fetches the children in a fixed order, storing each id in
 * one local before its check. On the first absent child it leaves the lookup block and throws a
 * NullPointerException naming that id. Only a complete set of children yields an instance, and its
 * fields are final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;
import com.makeramen.roundedimageview.RoundedImageView;

import se.bratato.widget.BetterTextView;

public final class ImageUploadBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView close;

  @NonNull
  public final BetterTextView edit;

  @NonNull
  public final BetterTextView extraImageDescription;

  /**
   * One of two separate RecyclerViews; each is looked up by its own id, and either one missing
   * makes bind fail.
   */
  @NonNull
  public final RecyclerView extraImageRecyclerView;

  @NonNull
  public final BetterTextView extraImageTitle;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final BetterTextView imageEditInfo;

  /**
   * The view with id imagePreview must be a RoundedImageView, or its assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RoundedImageView imagePreview;

  @NonNull
  public final BetterTextView label;

  @NonNull
  public final BetterTextView next;

  @NonNull
  public final BetterTextView note;

  /**
   * Second RecyclerView, distinct from extraImageRecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BetterTextView removeAllExtraImage;

  @NonNull
  public final BetterTextView toolTip;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every argument.
   */
  private ImageUploadBinding(@NonNull NestedScrollView rootView, @NonNull TextView back,
      @NonNull TextView close, @NonNull BetterTextView edit,
      @NonNull BetterTextView extraImageDescription, @NonNull RecyclerView extraImageRecyclerView,
      @NonNull BetterTextView extraImageTitle, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull BetterTextView imageEditInfo,
      @NonNull RoundedImageView imagePreview, @NonNull BetterTextView label,
      @NonNull BetterTextView next, @NonNull BetterTextView note, @NonNull RecyclerView recyclerView,
      @NonNull BetterTextView removeAllExtraImage, @NonNull BetterTextView toolTip) {
    this.rootView = rootView;
    this.back = back;
    this.close = close;
    this.edit = edit;
    this.extraImageDescription = extraImageDescription;
    this.extraImageRecyclerView = extraImageRecyclerView;
    this.extraImageTitle = extraImageTitle;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageEditInfo = imageEditInfo;
    this.imagePreview = imagePreview;
    this.label = label;
    this.next = next;
    this.note = note;
    this.recyclerView = recyclerView;
    this.removeAllExtraImage = removeAllExtraImage;
    this.toolTip = toolTip;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so parent can still supply layout params. A true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_image_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageUploadBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    // Breaking out of this labeled block is the only way to reach the error path. id keeps the
    // value of the lookup that failed.
    missingId: {
      id = R.id.back;
      // findChildViewById returns null for an absent id, which triggers the break. A view of the
      // wrong class instead throws ClassCastException at this assignment.
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.edit;
      BetterTextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.extraImageDescription;
      BetterTextView extraImageDescription = ViewBindings.findChildViewById(rootView, id);
      if (extraImageDescription == null) {
        break missingId;
      }

      id = R.id.extraImageRecyclerView;
      RecyclerView extraImageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (extraImageRecyclerView == null) {
        break missingId;
      }

      id = R.id.extraImageTitle;
      BetterTextView extraImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (extraImageTitle == null) {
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

      id = R.id.imageEditInfo;
      BetterTextView imageEditInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageEditInfo == null) {
        break missingId;
      }

      // The RoundedImageView type is enforced here by the generic assignment from
      // findChildViewById.
      id = R.id.imagePreview;
      RoundedImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.label;
      BetterTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.next;
      BetterTextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.note;
      BetterTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.removeAllExtraImage;
      BetterTextView removeAllExtraImage = ViewBindings.findChildViewById(rootView, id);
      if (removeAllExtraImage == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all sixteen children were found with the
      // expected types.
      id = R.id.toolTip;
      BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups. A layout whose root is not a
      // NestedScrollView therefore fails here with ClassCastException, not with the missing-view
      // message.
      return new ImageUploadBinding((NestedScrollView) rootView, back, close, edit,
          extraImageDescription, extraImageRecyclerView, extraImageTitle, guidelineEnd,
          guidelineStart, imageEditInfo, imagePreview, label, next, note, recyclerView,
          removeAllExtraImage, toolTip);
    }
    // Example: if the first fifteen children exist but toolTip does not, id equals R.id.toolTip.
    // The message then ends with that id's full resource name, of the form package:id/toolTip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
