/*
 * Binds the description form layout. inflate builds it from R.layout.fragment_description_field,
 * and bind looks up its 11 required child views by id and stores each in a final public field. The
 * lookups run in a fixed order, and the first absent id stops binding with a NullPointerException
 * naming that id, so a partly filled binding is never returned. inflate only adds an optional
 * attach step and then delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

public final class DescriptionFieldBinding {
    /**
     * The outer NestedScrollView passed to bind; getRoot() returns it.
     */
    private final NestedScrollView root;

    public final TextView back;

    public final TextView close;

    public final BetterTextView count;

    public final BetterTextView descriptionError;

    public final BetterTextView descriptionNext;

    public final BetterEditText descriptionValue;

    public final Guideline guidelineEnd;

    public final Guideline guidelineStart;

    public final BetterTextView label;

    /**
     * An inner ConstraintLayout found by R.id.rootView, not the binding's root. The two can never
     * be the same object because their types differ.
     */
    public final ConstraintLayout rootView;

    public final BetterTextView toolTip;

    private DescriptionFieldBinding(NestedScrollView rootView,
            TextView back, TextView close,
            BetterTextView count, BetterTextView descriptionError,
            BetterTextView descriptionNext, BetterEditText descriptionValue,
            Guideline guidelineEnd, Guideline guidelineStart,
            BetterTextView label, ConstraintLayout rootView2,
            BetterTextView toolTip) {
        this.root = rootView;
        this.back = back;
        this.close = close;
        this.count = count;
        this.descriptionError = descriptionError;
        this.descriptionNext = descriptionNext;
        this.descriptionValue = descriptionValue;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.label = label;
        // rootView2 feeds the public rootView field, while the plain rootView parameter went to
        // root above.
        this.rootView = rootView2;
        this.toolTip = toolTip;
    }

    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false so the returned view is the new layout root rather than
     * parent, and adds it to parent by hand only when asked. parent must be non-null in that case,
     * because addView is called on it.
     */
    public static DescriptionFieldBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_description_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DescriptionFieldBinding bind(View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Each failed lookup breaks out with id still set to the view just tried, and the code
        // after the block turns that id into the error message.
        missingId: {
            id = R.id.back;
            TextView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            // A missing count view makes binding fail just as a missing input would; every one of
            // the 11 lookups is required.
            id = R.id.count;
            BetterTextView count = ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }

            id = R.id.descriptionError;
            BetterTextView descriptionError = ViewBindings.findChildViewById(rootView, id);
            if (descriptionError == null) {
                break missingId;
            }

            id = R.id.descriptionNext;
            BetterTextView descriptionNext = ViewBindings.findChildViewById(rootView, id);
            if (descriptionNext == null) {
                break missingId;
            }

            id = R.id.descriptionValue;
            BetterEditText descriptionValue = ViewBindings.findChildViewById(rootView, id);
            if (descriptionValue == null) {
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

            id = R.id.label;
            BetterTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // findChildViewById searches only below the passed-in view, so the outer root is never
            // matched here, even if it carried this id.
            id = R.id.rootView;
            ConstraintLayout rootView2 = ViewBindings.findChildViewById(rootView, id);
            if (rootView2 == null) {
                break missingId;
            }

            id = R.id.toolTip;
            BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
            if (toolTip == null) {
                break missingId;
            }

            // The cast runs only after all 11 lookups pass, so a root that is not a
            // NestedScrollView but contains every id fails here with ClassCastException.
            return new DescriptionFieldBinding((NestedScrollView) rootView, back, close, count,
                    descriptionError, descriptionNext, descriptionValue, guidelineEnd,
                    guidelineStart, label, rootView2, toolTip);
        }
        // Example: if only toolTip is absent, the first ten lookups succeed and id is left at
        // R.id.toolTip, so the message ends with ":id/toolTip".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
