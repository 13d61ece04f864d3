/*
 * Binds the contact detail form layout. inflate builds the view tree from
 * R.layout.fragment_contact_detail_field, and bind looks up 38 child views by id and stores each
 * in a final public field, so callers reach every widget without further findViewById calls. The
 * lookups happen only in bind; inflate adds the optional attach step and then delegates to it.
 * Every listed view is required, so a layout lacking any one of them makes bind throw rather than
 * return a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

public final class ContactDetailFieldBinding {
    /**
     * The whole inflated tree as a NestedScrollView. It is a separate object from the public
     * rootView field, which is a ConstraintLayout found inside it.
     */
    private final NestedScrollView root;

    /**
     * Each field's type must match the widget class used in the layout, or be a superclass of it.
     * The lookup result is cast to the declared type, so a mismatch throws ClassCastException
     * inside bind rather than later at use.
     */
    public final BetterTextView addAnotherNumber;

    public final LoadingButton addButton;

    public final ConstraintLayout addNumberContainer;

    public final BetterTextView addPhoneNumberVerifyLabel;

    public final AppCompatImageView addPhoneNumberVerifyLabelInfo;

    public final LinearLayoutCompat addedNumberContainer;

    public final AppCompatCheckBox autoRenew;

    public final LinearLayoutCompat autoRenewContainer;

    public final TextView back;

    public final TextView close;

    public final View dividerLine;

    public final LinearLayoutCompat dynamicPhoneNumber;

    public final BetterTextView editNumber;

    public final BetterTextView email;

    public final BetterTextView emailTitle;

    /**
     * Guidelines are bound like any other child, so removing one from the layout also makes bind
     * throw.
     */
    public final Guideline guidelineEnd;

    public final Guideline guidelineStart;

    public final AppCompatCheckBox hidePhoneNumber;

    public final BetterTextView invalidPhoneNumberMsg;

    public final BetterTextView label;

    public final BetterTextView name;

    public final BetterTextView nameTitle;

    public final BetterTextView numberLabelForEdit;

    public final BetterEditText otpInput;

    public final BetterTextView otpSendMessage;

    public final BetterEditText phoneNumberInput;

    public final BetterTextView phoneNumberLabel;

    public final LinearLayout phoneNumberLabelContainer;

    public final AppCompatImageView phoneNumberLabelInfo;

    public final LoadingButton postAd;

    public final BetterTextView resendOtp;

    public final BetterTextView resendOtpMessage;

    public final BetterTextView review;

    /**
     * Despite its name, this is not the binding's root; getRoot() returns the enclosing
     * NestedScrollView held in root.
     */
    public final ConstraintLayout rootView;

    public final BetterTextView timerUpdate;

    public final BetterTextView toolTip;

    public final LoadingButton verifyButton;

    public final BetterTextView whatsappWarning;

    /**
     * Takes the root first and then each child in field order. Many neighbouring parameters share
     * a type such as BetterTextView, so the compiler will not catch two swapped arguments in the
     * call from bind.
     */
    private ContactDetailFieldBinding(NestedScrollView rootView,
            BetterTextView addAnotherNumber, LoadingButton addButton,
            ConstraintLayout addNumberContainer,
            BetterTextView addPhoneNumberVerifyLabel,
            AppCompatImageView addPhoneNumberVerifyLabelInfo,
            LinearLayoutCompat addedNumberContainer, AppCompatCheckBox autoRenew,
            LinearLayoutCompat autoRenewContainer, TextView back,
            TextView close, View dividerLine,
            LinearLayoutCompat dynamicPhoneNumber, BetterTextView editNumber,
            BetterTextView email, BetterTextView emailTitle,
            Guideline guidelineEnd, Guideline guidelineStart,
            AppCompatCheckBox hidePhoneNumber,
            BetterTextView invalidPhoneNumberMsg, BetterTextView label,
            BetterTextView name, BetterTextView nameTitle,
            BetterTextView numberLabelForEdit, BetterEditText otpInput,
            BetterTextView otpSendMessage, BetterEditText phoneNumberInput,
            BetterTextView phoneNumberLabel,
            LinearLayout phoneNumberLabelContainer,
            AppCompatImageView phoneNumberLabelInfo, LoadingButton postAd,
            BetterTextView resendOtp, BetterTextView resendOtpMessage,
            BetterTextView review, ConstraintLayout rootView2,
            BetterTextView timerUpdate, BetterTextView toolTip,
            LoadingButton verifyButton, BetterTextView whatsappWarning) {
        this.root = rootView;
        this.addAnotherNumber = addAnotherNumber;
        this.addButton = addButton;
        this.addNumberContainer = addNumberContainer;
        this.addPhoneNumberVerifyLabel = addPhoneNumberVerifyLabel;
        this.addPhoneNumberVerifyLabelInfo = addPhoneNumberVerifyLabelInfo;
        this.addedNumberContainer = addedNumberContainer;
        this.autoRenew = autoRenew;
        this.autoRenewContainer = autoRenewContainer;
        this.back = back;
        this.close = close;
        this.dividerLine = dividerLine;
        this.dynamicPhoneNumber = dynamicPhoneNumber;
        this.editNumber = editNumber;
        this.email = email;
        this.emailTitle = emailTitle;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.hidePhoneNumber = hidePhoneNumber;
        this.invalidPhoneNumberMsg = invalidPhoneNumberMsg;
        this.label = label;
        this.name = name;
        this.nameTitle = nameTitle;
        this.numberLabelForEdit = numberLabelForEdit;
        this.otpInput = otpInput;
        this.otpSendMessage = otpSendMessage;
        this.phoneNumberInput = phoneNumberInput;
        this.phoneNumberLabel = phoneNumberLabel;
        this.phoneNumberLabelContainer = phoneNumberLabelContainer;
        this.phoneNumberLabelInfo = phoneNumberLabelInfo;
        this.postAd = postAd;
        this.resendOtp = resendOtp;
        this.resendOtpMessage = resendOtpMessage;
        this.review = review;
        // The parameter is named rootView2 because rootView already names the outer
        // NestedScrollView. This line fills the public ConstraintLayout field, not root.
        this.rootView = rootView2;
        this.timerUpdate = timerUpdate;
        this.toolTip = toolTip;
        this.verifyButton = verifyButton;
        this.whatsappWarning = whatsappWarning;
    }

    /**
     * Returns the exact view handed to bind, which after inflate is the freshly inflated layout
     * root.
     */
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * Always inflates with attachToRoot false, so the inflater returns the new NestedScrollView
     * rather than parent, while parent still supplies the layout params. Attaching is then done by
     * hand. parent may be null only when attachToParent is false, because addView is called on it
     * otherwise.
     */
    public static ContactDetailFieldBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact_detail_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // When attachToParent is true, bind runs after the view is already added to parent, so a
        // failed lookup throws with the view left attached.
        return bind(root);
    }

    /**
     * Accepts any view built elsewhere, as long as it is a NestedScrollView holding all 38 ids.
     * ViewBindings.findChildViewById searches the descendants of rootView and does not match
     * rootView itself.
     */
    public static ContactDetailFieldBinding bind(View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // id always holds the most recently tried id, so after any break it names the view that
        // was absent.
        missingId: {
            // The lookup order matters only for which id gets reported. Example: if both back and
            // close are absent, the break happens at back with id set to R.id.back, and close is
            // never tried.
            id = R.id.addAnotherNumber;
            BetterTextView addAnotherNumber = ViewBindings.findChildViewById(rootView, id);
            if (addAnotherNumber == null) {
                break missingId;
            }

            id = R.id.addButton;
            LoadingButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.addNumberContainer;
            ConstraintLayout addNumberContainer = ViewBindings.findChildViewById(rootView, id);
            if (addNumberContainer == null) {
                break missingId;
            }

            id = R.id.addPhoneNumberVerifyLabel;
            BetterTextView addPhoneNumberVerifyLabel = ViewBindings.findChildViewById(rootView, id);
            if (addPhoneNumberVerifyLabel == null) {
                break missingId;
            }

            id = R.id.addPhoneNumberVerifyLabelInfo;
            AppCompatImageView addPhoneNumberVerifyLabelInfo = ViewBindings.findChildViewById(rootView, id);
            if (addPhoneNumberVerifyLabelInfo == null) {
                break missingId;
            }

            id = R.id.addedNumberContainer;
            LinearLayoutCompat addedNumberContainer = ViewBindings.findChildViewById(rootView, id);
            if (addedNumberContainer == null) {
                break missingId;
            }

            id = R.id.autoRenew;
            AppCompatCheckBox autoRenew = ViewBindings.findChildViewById(rootView, id);
            if (autoRenew == null) {
                break missingId;
            }

            id = R.id.autoRenewContainer;
            LinearLayoutCompat autoRenewContainer = ViewBindings.findChildViewById(rootView, id);
            if (autoRenewContainer == null) {
                break missingId;
            }

            // back and close are typed as plain TextView rather than BetterTextView, so the layout
            // may use any TextView subclass for them.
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

            id = R.id.dividerLine;
            View dividerLine = ViewBindings.findChildViewById(rootView, id);
            if (dividerLine == null) {
                break missingId;
            }

            id = R.id.dynamicPhoneNumber;
            LinearLayoutCompat dynamicPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (dynamicPhoneNumber == null) {
                break missingId;
            }

            id = R.id.editNumber;
            BetterTextView editNumber = ViewBindings.findChildViewById(rootView, id);
            if (editNumber == null) {
                break missingId;
            }

            id = R.id.email;
            BetterTextView email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.emailTitle;
            BetterTextView emailTitle = ViewBindings.findChildViewById(rootView, id);
            if (emailTitle == null) {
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

            id = R.id.hidePhoneNumber;
            AppCompatCheckBox hidePhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (hidePhoneNumber == null) {
                break missingId;
            }

            id = R.id.invalidPhoneNumberMsg;
            BetterTextView invalidPhoneNumberMsg = ViewBindings.findChildViewById(rootView, id);
            if (invalidPhoneNumberMsg == null) {
                break missingId;
            }

            id = R.id.label;
            BetterTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.name;
            BetterTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.nameTitle;
            BetterTextView nameTitle = ViewBindings.findChildViewById(rootView, id);
            if (nameTitle == null) {
                break missingId;
            }

            id = R.id.numberLabelForEdit;
            BetterTextView numberLabelForEdit = ViewBindings.findChildViewById(rootView, id);
            if (numberLabelForEdit == null) {
                break missingId;
            }

            // otpInput and phoneNumberInput are the two BetterEditText lookups; their views in the
            // layout must be that class or a subclass of it.
            id = R.id.otpInput;
            BetterEditText otpInput = ViewBindings.findChildViewById(rootView, id);
            if (otpInput == null) {
                break missingId;
            }

            id = R.id.otpSendMessage;
            BetterTextView otpSendMessage = ViewBindings.findChildViewById(rootView, id);
            if (otpSendMessage == null) {
                break missingId;
            }

            id = R.id.phoneNumberInput;
            BetterEditText phoneNumberInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberInput == null) {
                break missingId;
            }

            id = R.id.phoneNumberLabel;
            BetterTextView phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberLabel == null) {
                break missingId;
            }

            id = R.id.phoneNumberLabelContainer;
            LinearLayout phoneNumberLabelContainer = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberLabelContainer == null) {
                break missingId;
            }

            id = R.id.phoneNumberLabelInfo;
            AppCompatImageView phoneNumberLabelInfo = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberLabelInfo == null) {
                break missingId;
            }

            // postAd needs a LoadingButton, as addButton and verifyButton do; any other class in
            // the layout fails the cast here.
            id = R.id.postAd;
            LoadingButton postAd = ViewBindings.findChildViewById(rootView, id);
            if (postAd == null) {
                break missingId;
            }

            id = R.id.resendOtp;
            BetterTextView resendOtp = ViewBindings.findChildViewById(rootView, id);
            if (resendOtp == null) {
                break missingId;
            }

            id = R.id.resendOtpMessage;
            BetterTextView resendOtpMessage = ViewBindings.findChildViewById(rootView, id);
            if (resendOtpMessage == null) {
                break missingId;
            }

            id = R.id.review;
            BetterTextView review = ViewBindings.findChildViewById(rootView, id);
            if (review == null) {
                break missingId;
            }

            // This finds the inner child with id rootView and keeps it as rootView2. It is always
            // a different object from root, since a view cannot be both a ConstraintLayout and a
            // NestedScrollView, and the root itself is never matched by this search.
            id = R.id.rootView;
            ConstraintLayout rootView2 = ViewBindings.findChildViewById(rootView, id);
            if (rootView2 == null) {
                break missingId;
            }

            id = R.id.timerUpdate;
            BetterTextView timerUpdate = ViewBindings.findChildViewById(rootView, id);
            if (timerUpdate == null) {
                break missingId;
            }

            id = R.id.toolTip;
            BetterTextView toolTip = ViewBindings.findChildViewById(rootView, id);
            if (toolTip == null) {
                break missingId;
            }

            id = R.id.verifyButton;
            LoadingButton verifyButton = ViewBindings.findChildViewById(rootView, id);
            if (verifyButton == null) {
                break missingId;
            }

            // The id is whatsapp_warning in snake case while the field is whatsappWarning, so
            // renaming the id in the layout means changing this reference by hand.
            id = R.id.whatsapp_warning;
            BetterTextView whatsappWarning = ViewBindings.findChildViewById(rootView, id);
            if (whatsappWarning == null) {
                break missingId;
            }

            // The cast to NestedScrollView comes only after every lookup succeeds, so a root of
            // another type that contains every child throws ClassCastException here instead of the
            // missing-view error. The arguments must follow the constructor's parameter order
            // exactly.
            return new ContactDetailFieldBinding((NestedScrollView) rootView, addAnotherNumber,
                    addButton, addNumberContainer, addPhoneNumberVerifyLabel,
                    addPhoneNumberVerifyLabelInfo, addedNumberContainer, autoRenew,
                    autoRenewContainer, back, close, dividerLine, dynamicPhoneNumber, editNumber,
                    email, emailTitle, guidelineEnd, guidelineStart, hidePhoneNumber,
                    invalidPhoneNumberMsg, label, name, nameTitle, numberLabelForEdit, otpInput,
                    otpSendMessage, phoneNumberInput, phoneNumberLabel, phoneNumberLabelContainer,
                    phoneNumberLabelInfo, postAd, resendOtp, resendOtpMessage, review, rootView2,
                    timerUpdate, toolTip, verifyButton, whatsappWarning);
        }
        // getResourceName turns the numeric id into its full package:type/entry name. For example,
        // a missing addButton gives the message "Missing required view with ID: " followed by the
        // package name and ":id/addButton".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller never receives a binding with an empty
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
