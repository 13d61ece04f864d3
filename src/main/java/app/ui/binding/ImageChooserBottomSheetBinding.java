/*
 * Binds a bottom sheet layout with camera, gallery, label and divider views. inflate builds it
 * from R.layout.fragment_dialog_image_chooser_bottom_sheet, and bind finds the four required
 * children and keeps the ConstraintLayout root for getRoot(). A missing child makes bind throw a
 * NullPointerException naming the first absent id, so callers either get every field filled or no
 * binding at all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class ImageChooserBottomSheetBinding {
    private final ConstraintLayout root;

    public final BetterTextView camera;

    /**
     * divider is an AppCompatImageView, so the layout's divider must be that class or a subclass
     * of it, or bind throws ClassCastException.
     */
    public final AppCompatImageView divider;

    public final BetterTextView gallery;

    public final BetterTextView label;

    private ImageChooserBottomSheetBinding(ConstraintLayout rootView,
            BetterTextView camera, AppCompatImageView divider,
            BetterTextView gallery, BetterTextView label) {
        this.root = rootView;
        this.camera = camera;
        this.divider = divider;
        this.gallery = gallery;
        this.label = label;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates without attaching so the returned root is the new layout rather than parent, then
     * calls addView only when attachToParent is true. parent must be non-null in that case.
     */
    public static ImageChooserBottomSheetBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_dialog_image_chooser_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageChooserBottomSheetBinding bind(View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Lookups run camera, divider, gallery, label. With both divider and label absent, the
        // message names divider because it is tried first.
        missingId: {
            id = R.id.camera;
            BetterTextView camera = ViewBindings.findChildViewById(rootView, id);
            if (camera == null) {
                break missingId;
            }

            id = R.id.divider;
            AppCompatImageView divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.gallery;
            BetterTextView gallery = ViewBindings.findChildViewById(rootView, id);
            if (gallery == null) {
                break missingId;
            }

            id = R.id.label;
            BetterTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root cast comes last, so a layout whose root is not a ConstraintLayout still
            // passes all four lookups before failing here.
            return new ImageChooserBottomSheetBinding((ConstraintLayout) rootView, camera, divider,
                    gallery, label);
        }
        // The name comes from the Resources of rootView, so the message shows the full
        // package:id/name form rather than the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
