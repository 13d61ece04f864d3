/*
 * Holds typed references to the five views of the item_image_upload_post_ad_v2 layout, rooted at a
 * ConstraintLayout. inflate creates the item detached, attaches it only on request, and passes it
 * to bind, which finds each child by ID, throws an error naming the first one absent, or builds
 * the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bikroy.R;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBindings;
import se.bratato.widget.BetterTextView;

public final class ItemImageUploadPostAdBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView delete;

    /**
     * A RoundedImageView from the makeramen library, which draws its image with rounded corners.
     */
    @NonNull
    public final RoundedImageView imageView;

    @NonNull
    public final LinearLayout placeHolderContainer;

    @NonNull
    public final AppCompatImageView placeHolderIcon;

    @NonNull
    public final BetterTextView placeHolderTextView;

    private ItemImageUploadPostAdBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView delete, @NonNull RoundedImageView imageView,
            @NonNull LinearLayout placeHolderContainer,
            @NonNull AppCompatImageView placeHolderIcon,
            @NonNull BetterTextView placeHolderTextView) {
        this.rootView = rootView;
        this.delete = delete;
        this.imageView = imageView;
        this.placeHolderContainer = placeHolderContainer;
        this.placeHolderIcon = placeHolderIcon;
        this.placeHolderTextView = placeHolderTextView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImageUploadPostAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attaching turned off; when attachToParent is true, parent must be non-null
        // for the addView below.
        View root = inflater.inflate(R.layout.item_image_upload_post_ad_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Needs a ConstraintLayout root, because the final cast fails with ClassCastException after
     * the lookups if it is anything else.
     */
    @NonNull
    public static ItemImageUploadPostAdBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        // id is updated before each lookup, so a break leaves it holding the ID that was not
        // found, for example R.id.placeHolderIcon.
        missingId: {
            id = R.id.delete;
            TextView delete = ViewBindings.findChildViewById(rootView, id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.imageView;
            RoundedImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.placeHolderContainer;
            LinearLayout placeHolderContainer = ViewBindings.findChildViewById(rootView, id);
            if (placeHolderContainer == null) {
                break missingId;
            }

            id = R.id.placeHolderIcon;
            AppCompatImageView placeHolderIcon = ViewBindings.findChildViewById(rootView, id);
            if (placeHolderIcon == null) {
                break missingId;
            }

            id = R.id.placeHolderTextView;
            BetterTextView placeHolderTextView = ViewBindings.findChildViewById(rootView, id);
            if (placeHolderTextView == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root cast is the last check.
            return new ItemImageUploadPostAdBinding((ConstraintLayout) rootView, delete, imageView,
                    placeHolderContainer, placeHolderIcon, placeHolderTextView);
        }
        // getResourceName turns the failed numeric ID into a readable package:type/entry name for
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
