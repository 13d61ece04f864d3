/*
 * Wraps the urgent_bundle_container layout, whose root is a LinearLayout holding promotion and
 * bundle text views. inflate builds the tree and passes it to bind, which finds each child by id,
 * casts it and passes the views to the private constructor. A missing child throws an error that
 * names its id. The root itself is stored twice, as rootView and as rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class UrgentBundleContainerBinding {
    private final LinearLayout rootView;

    /**
     * Found under R.id.iv_add_promotion and typed as TextView.
     */
    public final TextView addPromotionIcon;

    public final BetterTextView promotionDays;

    /**
     * Same object as rootView and getRoot(): bind takes it from the root directly, with no id
     * lookup.
     */
    public final LinearLayout rootLayout;

    /**
     * Found under R.id.rl_promotion_days.
     */
    public final RelativeLayout promotionDaysLayout;

    public final BetterTextView urgentBundleBulletText;

    public final RelativeLayout urgentBundleContainer;

    public final BetterTextView urgentBundleFrom;

    public final TextView urgentBundleInfo;

    private UrgentBundleContainerBinding(LinearLayout rootView,
         TextView addPromotionIcon, BetterTextView promotionDays, LinearLayout rootLayout,
         RelativeLayout promotionDaysLayout, BetterTextView urgentBundleBulletText,
         RelativeLayout urgentBundleContainer, BetterTextView urgentBundleFrom,
         TextView urgentBundleInfo) {
        this.rootView = rootView;
        this.addPromotionIcon = addPromotionIcon;
        this.promotionDays = promotionDays;
        this.rootLayout = rootLayout;
        this.promotionDaysLayout = promotionDaysLayout;
        this.urgentBundleBulletText = urgentBundleBulletText;
        this.urgentBundleContainer = urgentBundleContainer;
        this.urgentBundleFrom = urgentBundleFrom;
        this.urgentBundleInfo = urgentBundleInfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Adds root to parent only when attachToParent is true, and parent must then be non-null.
     */
    public static UrgentBundleContainerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.urgent_bundle_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Six children are looked up in order, and the root cast comes between the second and third
     * lookups. For example, if promotion_days is found but the root is not a LinearLayout, a
     * ClassCastException is thrown before rl_promotion_days is checked, so no missing-view message
     * appears for it.
     */
    public static UrgentBundleContainerBinding bind(View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.iv_add_promotion;
            TextView addPromotionIcon = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (addPromotionIcon == null) {
                break missingId;
            }

            id = R.id.promotion_days;
            BetterTextView promotionDays = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (promotionDays == null) {
                break missingId;
            }

            // Takes the root itself, with no lookup, so rootLayout and rootView end up as the same
            // object. A root of any other type fails this cast with ClassCastException.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.rl_promotion_days;
            RelativeLayout promotionDaysLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (promotionDaysLayout == null) {
                break missingId;
            }

            id = R.id.urgent_bundle_bullet_text;
            BetterTextView urgentBundleBulletText = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (urgentBundleBulletText == null) {
                break missingId;
            }

            id = R.id.urgent_bundle_container;
            RelativeLayout urgentBundleContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (urgentBundleContainer == null) {
                break missingId;
            }

            id = R.id.urgent_bundle_from;
            BetterTextView urgentBundleFrom = (BetterTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (urgentBundleFrom == null) {
                break missingId;
            }

            id = R.id.urgent_bundle_info;
            TextView urgentBundleInfo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (urgentBundleInfo == null) {
                break missingId;
            }

            // The root is cast again here; this cast cannot fail, since the same cast already
            // succeeded for rootLayout.
            return new UrgentBundleContainerBinding(
                    (LinearLayout) rootView, 
                    addPromotionIcon, 
                    promotionDays, 
                    rootLayout, 
                    promotionDaysLayout, 
                    urgentBundleBulletText, 
                    urgentBundleContainer, 
                    urgentBundleFrom, 
                    urgentBundleInfo);
        }
        // Reached only through a break, with id holding the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
