/*
 * Holds typed references to the views of the fragment_doorstep_delivery_field layout, whose
 * outermost view is a NestedScrollView. inflate builds the view tree without letting the inflater
 * attach it, adds it to the parent only when asked, and then hands it to bind. bind looks up each
 * required child by ID, in the same order as the constructor parameters, and stops at the first
 * one that is absent, throwing an error that names it. When all are found it passes them to the
 * private constructor, whose final fields then mirror that one tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.bikroy.R;

import androidx.viewbinding.ViewBindings;
import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

/**
 * The constructor is private, so instances come only from inflate or bind, and every public field
 * is non-null once one exists.
 */
public final class FragmentDoorstepDeliveryFieldBinding {
    /**
     * The layout's outermost view, returned by getRoot; it is a different view from the rootView
     * field further down, which is an inner ConstraintLayout found by ID.
     */
    @NonNull
    private final NestedScrollView rootScrollView;

    @NonNull
    public final TextView back;

    @NonNull
    public final TextView close;

    @NonNull
    public final LinearLayout discountContainer;

    @NonNull
    public final BetterEditText doorstepDiscount;

    @NonNull
    public final BetterTextView doorstepDiscountLabel;

    @NonNull
    public final RadioButton doorstepDiscountNo;

    @NonNull
    public final RadioGroup doorstepDiscountRadioGroup;

    @NonNull
    public final RadioButton doorstepDiscountYes;

    @NonNull
    public final BetterTextView doorstepFinalPrice;

    /**
     * A ConstraintLayout Group is a helper that applies its visibility and elevation to every view
     * it references, so this field, doorstepViews and moneyViews each switch a set of views at
     * once rather than one view.
     */
    @NonNull
    public final Group doorstepInsideViews;

    @NonNull
    public final BetterTextView doorstepNext;

    @NonNull
    public final BetterEditText doorstepPrice;

    @NonNull
    public final BetterTextView doorstepPriceLabel;

    @NonNull
    public final Group doorstepViews;

    /**
     * A Guideline is an invisible positioning helper that other views constrain against; it draws
     * nothing, so only its position settings matter.
     */
    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final AppCompatImageView iconField;

    @NonNull
    public final BetterTextView label;

    @NonNull
    public final BetterTextView moneyCurrency;

    @NonNull
    public final LinearLayout moneyInputContainer;

    @NonNull
    public final BetterTextView moneyNext;

    @NonNull
    public final BetterEditText moneyValue;

    @NonNull
    public final BetterTextView moneyValueError;

    @NonNull
    public final Group moneyViews;

    @NonNull
    public final AppCompatCheckBox negotiable;

    @NonNull
    public final BetterTextView no;

    /**
     * An inner ConstraintLayout whose ID is rootView, not the layout root; callers wanting the
     * whole tree use getRoot, which returns the NestedScrollView wrapping it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BetterTextView toolTip;

    @NonNull
    public final BetterTextView toolTipSecond;

    @NonNull
    public final BetterTextView yes;

    @NonNull
    public final LinearLayout yesNoContainer;

    /**
     * Takes the scroll-view root first and then the found children in alphabetical order; the
     * inner ConstraintLayout arrives as rootView2 because the first parameter already holds the
     * name rootView.
     */
    private FragmentDoorstepDeliveryFieldBinding(@NonNull NestedScrollView rootView,
            @NonNull TextView back, @NonNull TextView close,
            @NonNull LinearLayout discountContainer, @NonNull BetterEditText doorstepDiscount,
            @NonNull BetterTextView doorstepDiscountLabel,
            @NonNull RadioButton doorstepDiscountNo,
            @NonNull RadioGroup doorstepDiscountRadioGroup,
            @NonNull RadioButton doorstepDiscountYes,
            @NonNull BetterTextView doorstepFinalPrice, @NonNull Group doorstepInsideViews,
            @NonNull BetterTextView doorstepNext, @NonNull BetterEditText doorstepPrice,
            @NonNull BetterTextView doorstepPriceLabel, @NonNull Group doorstepViews,
            @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
            @NonNull AppCompatImageView iconField, @NonNull BetterTextView label,
            @NonNull BetterTextView moneyCurrency, @NonNull LinearLayout moneyInputContainer,
            @NonNull BetterTextView moneyNext, @NonNull BetterEditText moneyValue,
            @NonNull BetterTextView moneyValueError, @NonNull Group moneyViews,
            @NonNull AppCompatCheckBox negotiable, @NonNull BetterTextView no,
            @NonNull ConstraintLayout rootView2, @NonNull BetterTextView toolTip,
            @NonNull BetterTextView toolTipSecond, @NonNull BetterTextView yes,
            @NonNull LinearLayout yesNoContainer) {
        // The scroll-view parameter goes to rootScrollView, while the field called rootView is
        // filled from rootView2 further down; swapping them would not compile, since the types
        // differ.
        this.rootScrollView = rootView;
        this.back = back;
        this.close = close;
        this.discountContainer = discountContainer;
        this.doorstepDiscount = doorstepDiscount;
        this.doorstepDiscountLabel = doorstepDiscountLabel;
        this.doorstepDiscountNo = doorstepDiscountNo;
        this.doorstepDiscountRadioGroup = doorstepDiscountRadioGroup;
        this.doorstepDiscountYes = doorstepDiscountYes;
        this.doorstepFinalPrice = doorstepFinalPrice;
        this.doorstepInsideViews = doorstepInsideViews;
        this.doorstepNext = doorstepNext;
        this.doorstepPrice = doorstepPrice;
        this.doorstepPriceLabel = doorstepPriceLabel;
        this.doorstepViews = doorstepViews;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.iconField = iconField;
        this.label = label;
        this.moneyCurrency = moneyCurrency;
        this.moneyInputContainer = moneyInputContainer;
        this.moneyNext = moneyNext;
        this.moneyValue = moneyValue;
        this.moneyValueError = moneyValueError;
        this.moneyViews = moneyViews;
        this.negotiable = negotiable;
        this.no = no;
        this.rootView = rootView2;
        this.toolTip = toolTip;
        this.toolTipSecond = toolTipSecond;
        this.yes = yes;
        this.yesNoContainer = yesNoContainer;
    }

    /**
     * Returns the NestedScrollView at the top of the layout, the view a caller adds to a
     * hierarchy, as opposed to the inner rootView field.
     */
    @NonNull
    public NestedScrollView getRoot() {
        return rootScrollView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly with no check.
     */
    @NonNull
    public static FragmentDoorstepDeliveryFieldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the tree itself, while a non-null parent
        // still supplies layout params for the root; attaching, when asked for, happens just
        // below.
        View root = inflater.inflate(R.layout.fragment_doorstep_delivery_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a required view is missing the root is already in
        // parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Expects a view inflated from this layout; the cast in the final return requires a
     * NestedScrollView, and any other root type fails with ClassCastException only after every
     * lookup has succeeded.
     */
    @NonNull
    public static FragmentDoorstepDeliveryFieldBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        // The method returns from inside this block when all lookups succeed, so only a break ever
        // reaches the error code that follows it.
        missingId: {
            // id is set before each lookup so that, after a break, it still holds the ID that
            // failed; for example, if close is absent, id stays R.id.close and the message names
            // that resource.
            id = R.id.back;
            // findChildViewById is generic and takes its type from the declared variable, so a
            // view of some other class under this ID fails with ClassCastException at this
            // assignment rather than yielding null.
            TextView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.discountContainer;
            LinearLayout discountContainer = ViewBindings.findChildViewById(rootView, id);
            if (discountContainer == null) {
                break missingId;
            }

            id = R.id.doorstepDiscount;
            BetterEditText doorstepDiscount = ViewBindings.findChildViewById(rootView, id);
            if (doorstepDiscount == null) {
                break missingId;
            }

            id = R.id.doorstepDiscountLabel;
            BetterTextView doorstepDiscountLabel = ViewBindings.findChildViewById(rootView, id);
            if (doorstepDiscountLabel == null) {
                break missingId;
            }

            id = R.id.doorstepDiscountNo;
            RadioButton doorstepDiscountNo = ViewBindings.findChildViewById(rootView, id);
            if (doorstepDiscountNo == null) {
                break missingId;
            }

            id = R.id.doorstepDiscountRadioGroup;
            RadioGroup doorstepDiscountRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (doorstepDiscountRadioGroup == null) {
                break missingId;
            }

            id = R.id.doorstepDiscountYes;
            RadioButton doorstepDiscountYes = ViewBindings.findChildViewById(rootView, id);
            if (doorstepDiscountYes == null) {
                break missingId;
            }

            id = R.id.doorstepFinalPrice;
            BetterTextView doorstepFinalPrice = ViewBindings.findChildViewById(rootView, id);
            if (doorstepFinalPrice == null) {
                break missingId;
            }

            id = R.id.doorstepInsideViews;
            Group doorstepInsideViews = ViewBindings.findChildViewById(rootView, id);
            if (doorstepInsideViews == null) {
                break missingId;
            }

            id = R.id.doorstepNext;
            BetterTextView doorstepNext = ViewBindings.findChildViewById(rootView, id);
            if (doorstepNext == null) {
                break missingId;
            }

            id = R.id.doorstepPrice;
            BetterEditText doorstepPrice = ViewBindings.findChildViewById(rootView, id);
            if (doorstepPrice == null) {
                break missingId;
            }

            id = R.id.doorstepPriceLabel;
            BetterTextView doorstepPriceLabel = ViewBindings.findChildViewById(rootView, id);
            if (doorstepPriceLabel == null) {
                break missingId;
            }

            id = R.id.doorstepViews;
            Group doorstepViews = ViewBindings.findChildViewById(rootView, id);
            if (doorstepViews == null) {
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

            id = R.id.iconField;
            AppCompatImageView iconField = ViewBindings.findChildViewById(rootView, id);
            if (iconField == null) {
                break missingId;
            }

            id = R.id.label;
            BetterTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.moneyCurrency;
            BetterTextView moneyCurrency = ViewBindings.findChildViewById(rootView, id);
            if (moneyCurrency == null) {
                break missingId;
            }

            id = R.id.moneyInputContainer;
            LinearLayout moneyInputContainer = ViewBindings.findChildViewById(rootView, id);
            if (moneyInputContainer == null) {
                break missingId;
            }

            id = R.id.moneyNext;
            BetterTextView moneyNext = ViewBindings.findChildViewById(rootView, id);
            if (moneyNext == null) {
                break missingId;
            }

            id = R.id.moneyValue;
            BetterEditText moneyValue = ViewBindings.findChildViewById(rootView, id);
            if (moneyValue == null) {
                break missingId;
            }

            id = R.id.moneyValueError;
            BetterTextView moneyValueError = ViewBindings.findChildViewById(rootView, id);
            if (moneyValueError == null) {
                break missingId;
            }

            id = R.id.moneyViews;
            Group moneyViews = ViewBindings.findChildViewById(rootView, id);
            if (moneyViews == null) {
                break missingId;
            }

            id = R.id.negotiable;
            AppCompatCheckBox negotiable = ViewBindings.findChildViewById(rootView, id);
            if (negotiable == null) {
                break missingId;
            }

            id = R.id.no;
            BetterTextView no = ViewBindings.findChildViewById(rootView, id);
            if (no == null) {
                break missingId;
            }

            // The lookup for the inner ConstraintLayout with ID rootView; the local is named
            // rootView2 because rootView is the method parameter.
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

            id = R.id.toolTipSecond;
            BetterTextView toolTipSecond = ViewBindings.findChildViewById(rootView, id);
            if (toolTipSecond == null) {
                break missingId;
            }

            id = R.id.yes;
            BetterTextView yes = ViewBindings.findChildViewById(rootView, id);
            if (yes == null) {
                break missingId;
            }

            id = R.id.yesNoContainer;
            LinearLayout yesNoContainer = ViewBindings.findChildViewById(rootView, id);
            if (yesNoContainer == null) {
                break missingId;
            }

            // Every local is non-null at this point, and the cast of the root is the last check
            // before the binding is built.
            return new FragmentDoorstepDeliveryFieldBinding((NestedScrollView) rootView, back,
                    close, discountContainer, doorstepDiscount, doorstepDiscountLabel, doorstepDiscountNo,
                    doorstepDiscountRadioGroup, doorstepDiscountYes, doorstepFinalPrice,
                    doorstepInsideViews, doorstepNext, doorstepPrice, doorstepPriceLabel, doorstepViews,
                    guidelineEnd, guidelineStart, iconField, label, moneyCurrency, moneyInputContainer,
                    moneyNext, moneyValue, moneyValueError, moneyViews, negotiable, no, rootView2,
                    toolTip, toolTipSecond, yes, yesNoContainer);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, which is more
        // readable in a crash than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException carrying the resource name reports a layout that lacks a required
        // view; no partly filled binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
