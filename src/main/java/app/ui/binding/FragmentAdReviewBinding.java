/*
 * Wraps the fragment_ad_review layout in an object that holds typed, non-null references to its
 * views, so callers need not look each one up. inflate builds the view tree from that layout and
 * passes the root to bind. bind finds every required child by id, casts it to its declared type
 * and passes them all to the private constructor. The NestedScrollView root is kept and returned
 * by getRoot, and every reference is final and set once. If any child is absent, bind stops at the
 * first missing one in its lookup order and throws a NullPointerException that names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/**
 * Instances come only from bind, because the constructor is private, so every public field is
 * non-null once an instance is returned.
 */
public final class FragmentAdReviewBinding {
    /**
     * The view passed to bind, cast to NestedScrollView; every other field was searched for
     * beneath it.
     */
    private final NestedScrollView rootView;

    public final BetterTextView adDescription;

    public final BetterTextView adDescriptionTitle;

    public final BetterTextView adDoorstepEdit;

    public final ImageView adDoorstepIcon;

    public final LinearLayout adDynamicFieldsContainer;

    public final ViewPager adImageViewPager;

    public final BetterTextView adLocation;

    public final ImageView adMemberIcon;

    public final BetterTextView adPrice;

    public final BetterTextView adPriceDiscounted;

    public final BetterTextView adPriceNegotiable;

    public final BetterTextView adSaleBy;

    public final BetterTextView adTitle;

    /**
     * Filled from the view under R.id.back, not an id matching the field name, so renaming that
     * layout id means changing bind, not this field.
     */
    public final TextView backButton;

    public final View divider1;

    public final View divider2;

    public final View divider3;

    public final View divider4;

    /**
     * Filled from the view under R.id.done; like backButton, its name differs from the layout id.
     */
    public final BetterTextView doneButton;

    /**
     * A ConstraintLayout Group, a helper that applies visibility and similar changes to the views
     * it references; bind finds it by id like any other child.
     */
    public final Group doorstepsGroup;

    public final BetterTextView editAdDescription;

    public final BetterTextView editAdPrice;

    public final BetterTextView editAdTitle;

    public final BetterTextView editImage;

    public final Guideline guidelineEnd;

    public final Guideline guidelineStart;

    public final BetterTextView imageNumber;

    public final BetterTextView label;

    /**
     * Stores each reference as given, with no checks; the non-null guarantee comes from bind, its
     * only caller.
     */
    private FragmentAdReviewBinding(NestedScrollView rootView,
         BetterTextView adDescription, BetterTextView adDescriptionTitle,
         BetterTextView adDoorstepEdit, ImageView adDoorstepIcon,
         LinearLayout adDynamicFieldsContainer, ViewPager adImageViewPager,
         BetterTextView adLocation, ImageView adMemberIcon, BetterTextView adPrice,
         BetterTextView adPriceDiscounted, BetterTextView adPriceNegotiable,
         BetterTextView adSaleBy, BetterTextView adTitle, TextView backButton,
         View divider1, View divider2, View divider3, View divider4, BetterTextView doneButton,
         Group doorstepsGroup, BetterTextView editAdDescription, BetterTextView editAdPrice,
         BetterTextView editAdTitle, BetterTextView editImage, Guideline guidelineEnd,
         Guideline guidelineStart, BetterTextView imageNumber, BetterTextView label) {
        this.rootView = rootView;
        this.adDescription = adDescription;
        this.adDescriptionTitle = adDescriptionTitle;
        this.adDoorstepEdit = adDoorstepEdit;
        this.adDoorstepIcon = adDoorstepIcon;
        this.adDynamicFieldsContainer = adDynamicFieldsContainer;
        this.adImageViewPager = adImageViewPager;
        this.adLocation = adLocation;
        this.adMemberIcon = adMemberIcon;
        this.adPrice = adPrice;
        this.adPriceDiscounted = adPriceDiscounted;
        this.adPriceNegotiable = adPriceNegotiable;
        this.adSaleBy = adSaleBy;
        this.adTitle = adTitle;
        this.backButton = backButton;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.doneButton = doneButton;
        this.doorstepsGroup = doorstepsGroup;
        this.editAdDescription = editAdDescription;
        this.editAdPrice = editAdPrice;
        this.editAdTitle = editAdTitle;
        this.editImage = editImage;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.imageNumber = imageNumber;
        this.label = label;
    }

    /**
     * Returns the top of the layout, the view under which every field was found.
     */
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Always inflates with attachToRoot false and then adds the root to parent itself when asked,
     * so bind receives the inflated root rather than parent. With attachToParent true and a null
     * parent, parent.addView throws NullPointerException; with false, parent may be null and only
     * supplies layout parameters during inflation.
     */
    public static FragmentAdReviewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ad_review, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a layout with a missing view still throws even though
        // its root was already attached to parent.
        return bind(root);
    }

    /**
     * Checks the views in a fixed order. The first absent one ends the labeled block, and only
     * that id is reported, even if later ones are also missing. For example, if adDescription and
     * adDescriptionTitle are found but adDoorstepEdit is not, id still holds R.id.adDoorstepEdit
     * at the break and the message names it. A view that is present under the right id but has
     * another type fails its cast with ClassCastException instead.
     */
    public static FragmentAdReviewBinding bind(View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // Each failed check jumps straight past the block to the error code. A full set of views
        // returns from inside the block, so the throw is reached only when a view is missing.
        missingId: {
            id = R.id.adDescription;
            // findChildViewById searches the children of rootView rather than calling findViewById
            // on rootView itself, so the root's own id is never matched here.
            BetterTextView adDescription = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adDescription == null) {
                break missingId;
            }

            id = R.id.adDescriptionTitle;
            BetterTextView adDescriptionTitle = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adDescriptionTitle == null) {
                break missingId;
            }

            id = R.id.adDoorstepEdit;
            BetterTextView adDoorstepEdit = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adDoorstepEdit == null) {
                break missingId;
            }

            id = R.id.adDoorstepIcon;
            ImageView adDoorstepIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adDoorstepIcon == null) {
                break missingId;
            }

            id = R.id.adDynamicFieldsContainer;
            LinearLayout adDynamicFieldsContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adDynamicFieldsContainer == null) {
                break missingId;
            }

            id = R.id.adImageViewPager;
            ViewPager adImageViewPager = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adImageViewPager == null) {
                break missingId;
            }

            id = R.id.adLocation;
            BetterTextView adLocation = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adLocation == null) {
                break missingId;
            }

            id = R.id.adMemberIcon;
            ImageView adMemberIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adMemberIcon == null) {
                break missingId;
            }

            id = R.id.adPrice;
            BetterTextView adPrice = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adPrice == null) {
                break missingId;
            }

            id = R.id.adPriceDiscounted;
            BetterTextView adPriceDiscounted = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adPriceDiscounted == null) {
                break missingId;
            }

            id = R.id.adPriceNegotiable;
            BetterTextView adPriceNegotiable = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adPriceNegotiable == null) {
                break missingId;
            }

            id = R.id.adSaleBy;
            BetterTextView adSaleBy = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adSaleBy == null) {
                break missingId;
            }

            id = R.id.adTitle;
            BetterTextView adTitle = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adTitle == null) {
                break missingId;
            }

            id = R.id.back;
            TextView backButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.divider1;
            // The dividers are taken as plain View, so no cast is needed and a view of any type
            // with this id is accepted.
            View divider1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.divider2;
            View divider2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.divider3;
            View divider3 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider3 == null) {
                break missingId;
            }

            id = R.id.divider4;
            View divider4 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider4 == null) {
                break missingId;
            }

            id = R.id.done;
            BetterTextView doneButton = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.doorstepsGroup;
            Group doorstepsGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (doorstepsGroup == null) {
                break missingId;
            }

            id = R.id.editAdDescription;
            BetterTextView editAdDescription = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (editAdDescription == null) {
                break missingId;
            }

            id = R.id.editAdPrice;
            BetterTextView editAdPrice = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (editAdPrice == null) {
                break missingId;
            }

            id = R.id.editAdTitle;
            BetterTextView editAdTitle = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (editAdTitle == null) {
                break missingId;
            }

            id = R.id.editImage;
            BetterTextView editImage = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (editImage == null) {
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

            id = R.id.imageNumber;
            BetterTextView imageNumber = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageNumber == null) {
                break missingId;
            }

            id = R.id.label;
            BetterTextView label = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root is cast only after every child was found, so a root that is not a
            // NestedScrollView fails here with ClassCastException, never with the missing-view
            // message.
            return new FragmentAdReviewBinding((NestedScrollView) rootView, adDescription,
                    adDescriptionTitle, adDoorstepEdit, adDoorstepIcon, adDynamicFieldsContainer,
                    adImageViewPager, adLocation, adMemberIcon, adPrice, adPriceDiscounted,
                    adPriceNegotiable, adSaleBy, adTitle, backButton, divider1, divider2, divider3,
                    divider4, doneButton, doorstepsGroup, editAdDescription, editAdPrice,
                    editAdTitle, editImage, guidelineEnd, guidelineStart, imageNumber, label);
        }
        // Reached only through a break, when id holds the resource that could not be found;
        // getResourceName expands it to the full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
