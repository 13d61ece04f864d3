/*
 * Wraps the fragment_year_field layout in an object that holds typed references to its views,
 * including a WheelPicker and several text views. inflate builds the tree and passes it to bind,
 * which finds each child by id in a fixed order, casts it and hands all of them to the private
 * constructor. A missing child stops the lookup and throws an error that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.bikroy.R;

import se.bratato.mvvm.view.custom.wheelview.WheelPicker;
import se.bratato.widget.BetterTextView;

public final class FragmentYearFieldBinding {
    private final NestedScrollView rootView;

    /**
     * Set from the constructor parameter backButton, which bind finds under R.id.back.
     */
    public final TextView back;

    public final TextView closeButton;

    public final Guideline guidelineEnd;

    public final Guideline guidelineStart;

    public final AppCompatImageView iconField;

    public final BetterTextView label;

    public final BetterTextView toolTip;

    /**
     * Found under R.id.yearNext.
     */
    public final BetterTextView yearNextButton;

    public final WheelPicker yearPicker;

    /**
     * Set from the parameter yearSkipButton, found under R.id.yearSkip.
     */
    public final BetterTextView yearSkip;

    /**
     * Arguments are matched by position, and some parameter names differ from their fields
     * (backButton goes to back, yearSkipButton to yearSkip). Any change to the argument order in
     * bind must keep it aligned with this list.
     */
    private FragmentYearFieldBinding(NestedScrollView rootView,
         TextView backButton, TextView closeButton, Guideline guidelineEnd,
         Guideline guidelineStart, AppCompatImageView iconField, BetterTextView label,
         BetterTextView toolTip, BetterTextView yearNextButton, WheelPicker yearPicker,
         BetterTextView yearSkipButton) {
        this.rootView = rootView;
        this.back = backButton;
        this.closeButton = closeButton;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.iconField = iconField;
        this.label = label;
        this.toolTip = toolTip;
        this.yearNextButton = yearNextButton;
        this.yearPicker = yearPicker;
        this.yearSkip = yearSkipButton;
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and adds the root to parent only when attachToParent is true, which then
     * requires a non-null parent.
     */
    public static FragmentYearFieldBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_year_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up ten children in field order. The first null ends the labeled block with id set to
     * that child's resource, so later missing views go unreported. The root is cast to
     * NestedScrollView only after all ten are found.
     */
    public static FragmentYearFieldBinding bind(View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.back;
            TextView backButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.close;
            TextView closeButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.guidelineEnd;
            Guideline guidelineEnd = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            Guideline guidelineStart = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.iconField;
            AppCompatImageView iconField = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconField == null) {
                break missingId;
            }

            id = R.id.label;
            BetterTextView label = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.toolTip;
            BetterTextView toolTip = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toolTip == null) {
                break missingId;
            }

            id = R.id.yearNext;
            BetterTextView yearNextButton = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (yearNextButton == null) {
                break missingId;
            }

            id = R.id.yearPicker;
            // A view with this id that is not a WheelPicker causes ClassCastException rather than
            // the missing-view error.
            WheelPicker yearPicker = (WheelPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (yearPicker == null) {
                break missingId;
            }

            id = R.id.yearSkip;
            BetterTextView yearSkipButton = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (yearSkipButton == null) {
                break missingId;
            }

            return new FragmentYearFieldBinding((NestedScrollView) rootView, backButton,
                    closeButton, guidelineEnd, guidelineStart, iconField, label, toolTip,
                    yearNextButton, yearPicker, yearSkipButton);
        }
        // Reached only through a break; getResourceName expands the integer id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
