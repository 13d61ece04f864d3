/*
 * Binds a row layout holding title, value and edit text views. inflate builds it from
 * R.layout.item_dynamic_ad_review, and bind finds the three required children and stores them with
 * the ConstraintLayout root that getRoot() returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class DynamicAdReviewItemBinding {
    private final ConstraintLayout root;

    public final BetterTextView edit;

    public final BetterTextView title;

    public final BetterTextView value;

    /**
     * All three children share one type, so swapping title and value in the call from bind would
     * still compile and silently mix up the fields.
     */
    private DynamicAdReviewItemBinding(ConstraintLayout rootView,
            BetterTextView edit, BetterTextView title,
            BetterTextView value) {
        this.root = rootView;
        this.edit = edit;
        this.title = title;
        this.value = value;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * parent only supplies layout params to the inflater unless attachToParent is true. In that
     * case parent must be non-null, because addView is called on it after inflating.
     */
    public static DynamicAdReviewItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_dynamic_ad_review, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DynamicAdReviewItemBinding bind(View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Lookups run edit, title, value. If both title and value are missing, the error names
        // title, because the block is left at the first null.
        missingId: {
            id = R.id.edit;
            BetterTextView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.id.title;
            BetterTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.value;
            BetterTextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed. A root that is not a ConstraintLayout
            // then fails this cast with ClassCastException.
            return new DynamicAdReviewItemBinding((ConstraintLayout) rootView, edit, title, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
