/*
 * Holds the one ImageView of the item_image_viewpager_ad_review layout under a ConstraintLayout
 * root, created by inflate or by bind on an existing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bikroy.R;

import androidx.viewbinding.ViewBindings;

public final class ItemImageViewpagerAdReviewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imagePreview;

    private ItemImageViewpagerAdReviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imagePreview) {
        this.rootView = rootView;
        this.imagePreview = imagePreview;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImageViewpagerAdReviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_image_viewpager_ad_review, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageViewpagerAdReviewBinding bind(@NonNull View rootView) {
        // With a single lookup there is no labelled block; id is kept in a local only so the error
        // message can name it.
        int id = R.id.imagePreview;
        ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
        if (imagePreview == null) {
            // A missing view is reported at once as a NullPointerException carrying the ID's
            // resource name.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new ItemImageViewpagerAdReviewBinding((ConstraintLayout) rootView, imagePreview);
    }
}
