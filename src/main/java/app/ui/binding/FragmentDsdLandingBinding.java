/*
 * Holds typed references to the views of the fragment_dsd_landing layout, whose root is a
 * ConstraintLayout, including a nested binding for an included bottom panel. inflate creates the
 * tree detached, attaches it to the parent only if asked, and passes it to bind. bind resolves
 * each required child by ID in a fixed order, converts the bottom panel into its own binding as
 * soon as it is found, and throws an error naming the first ID that is absent. Otherwise it passes
 * everything to the private constructor, whose final fields stay tied to that one tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import androidx.viewbinding.ViewBindings;
import se.bratato.widget.BetterEditText;
import se.bratato.widget.BetterTextView;

/**
 * Instances are built only by inflate or bind, since the constructor is private; all fields are
 * non-null after construction.
 */
public final class FragmentDsdLandingBinding {
    /**
     * The layout root returned by getRoot; the cast in bind is what guarantees it is a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A nested binding rather than a plain view: bind finds the included panel's root by ID and
     * wraps it with MainBottomPanelBinding.bind, so its children are reached through this field.
     */
    @NonNull
    public final MainBottomPanelBinding bottomPanel;

    @NonNull
    public final LinearLayoutCompat dsdBrowseAllSection;

    @NonNull
    public final BetterTextView dsdChooseFromOver;

    @NonNull
    public final BetterTextView dsdDealsOfDay;

    @NonNull
    public final BetterTextView dsdDealsOfDayMessage;

    /**
     * Unlike the sibling LinearLayoutCompat sections, this section is a ConstraintLayout, so code
     * that changes its layout params must use the ConstraintLayout kind.
     */
    @NonNull
    public final ConstraintLayout dsdDealsOfDaySection;

    @NonNull
    public final RecyclerView dsdDodRecyclerView;

    @NonNull
    public final AppCompatImageView dsdDsdIcon;

    @NonNull
    public final BetterTextView dsdFeaturedShops;

    @NonNull
    public final RecyclerView dsdFsRecyclerView;

    @NonNull
    public final BetterTextView dsdItemDeliver;

    @NonNull
    public final BetterTextView dsdLearnMore;

    @NonNull
    public final LinearLayoutCompat dsdOrderOnlineSection;

    @NonNull
    public final LinearLayoutCompat dsdPopularItemSection;

    @NonNull
    public final BetterTextView dsdRecentlyView;

    @NonNull
    public final RecyclerView dsdRecentlyViewRecyclerView;

    @NonNull
    public final TextView dsdSearchButton;

    @NonNull
    public final BetterEditText dsdSearchEditText;

    @NonNull
    public final BetterTextView dsdShopNow;

    @NonNull
    public final BetterTextView dsdShopNowDescription;

    /**
     * Guidelines are invisible positioning helpers that other views constrain against; they draw
     * nothing.
     */
    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    /**
     * A ConstraintLayout found by ID inside the root; it is a different view from the root itself,
     * which getRoot returns.
     */
    @NonNull
    public final ConstraintLayout parentConstraintLayout;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Parameters follow the order of the lookups in bind, with the root first and the bottom panel
     * as its nested binding rather than a raw view.
     */
    private FragmentDsdLandingBinding(@NonNull ConstraintLayout rootView,
            @NonNull MainBottomPanelBinding bottomPanel,
            @NonNull LinearLayoutCompat dsdBrowseAllSection,
            @NonNull BetterTextView dsdChooseFromOver, @NonNull BetterTextView dsdDealsOfDay,
            @NonNull BetterTextView dsdDealsOfDayMessage,
            @NonNull ConstraintLayout dsdDealsOfDaySection,
            @NonNull RecyclerView dsdDodRecyclerView, @NonNull AppCompatImageView dsdDsdIcon,
            @NonNull BetterTextView dsdFeaturedShops, @NonNull RecyclerView dsdFsRecyclerView,
            @NonNull BetterTextView dsdItemDeliver, @NonNull BetterTextView dsdLearnMore,
            @NonNull LinearLayoutCompat dsdOrderOnlineSection,
            @NonNull LinearLayoutCompat dsdPopularItemSection,
            @NonNull BetterTextView dsdRecentlyView,
            @NonNull RecyclerView dsdRecentlyViewRecyclerView,
            @NonNull TextView dsdSearchButton,
            @NonNull BetterEditText dsdSearchEditText,
            @NonNull BetterTextView dsdShopNow,
            @NonNull BetterTextView dsdShopNowDescription,
            @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
            @NonNull ConstraintLayout parentConstraintLayout,
            @NonNull ProgressBar progressBar) {
        // Each argument is stored as-is; bind has already checked that every one is non-null.
        this.rootView = rootView;
        this.bottomPanel = bottomPanel;
        this.dsdBrowseAllSection = dsdBrowseAllSection;
        this.dsdChooseFromOver = dsdChooseFromOver;
        this.dsdDealsOfDay = dsdDealsOfDay;
        this.dsdDealsOfDayMessage = dsdDealsOfDayMessage;
        this.dsdDealsOfDaySection = dsdDealsOfDaySection;
        this.dsdDodRecyclerView = dsdDodRecyclerView;
        this.dsdDsdIcon = dsdDsdIcon;
        this.dsdFeaturedShops = dsdFeaturedShops;
        this.dsdFsRecyclerView = dsdFsRecyclerView;
        this.dsdItemDeliver = dsdItemDeliver;
        this.dsdLearnMore = dsdLearnMore;
        this.dsdOrderOnlineSection = dsdOrderOnlineSection;
        this.dsdPopularItemSection = dsdPopularItemSection;
        this.dsdRecentlyView = dsdRecentlyView;
        this.dsdRecentlyViewRecyclerView = dsdRecentlyViewRecyclerView;
        this.dsdSearchButton = dsdSearchButton;
        this.dsdSearchEditText = dsdSearchEditText;
        this.dsdShopNow = dsdShopNow;
        this.dsdShopNowDescription = dsdShopNowDescription;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.parentConstraintLayout = parentConstraintLayout;
        this.progressBar = progressBar;
    }

    /**
     * Returns the top ConstraintLayout, the view a caller adds to a hierarchy, not
     * parentConstraintLayout.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent and no attaching, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static FragmentDsdLandingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * without a check.
     */
    @NonNull
    public static FragmentDsdLandingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; a non-null parent still provides layout params
        // for the root, and attaching happens below only if requested.
        View root = inflater.inflate(R.layout.fragment_dsd_landing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a required view is missing the exception comes with
        // the root already attached to parent.
        return bind(root);
    }

    /**
     * Expects a view inflated from this layout; the final cast requires a ConstraintLayout root
     * and throws ClassCastException otherwise, only after every lookup has passed.
     */
    @NonNull
    public static FragmentDsdLandingBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        // A successful pass returns from inside this block, so reaching the code after it always
        // means some lookup broke out.
        missingId: {
            // id is assigned before each lookup so that, after a break, it names the view that
            // failed; for example, a missing progressBar leaves id at R.id.progressBar for the
            // message.
            id = R.id.bottomPanel;
            // Looked up as a plain View because it is the root of an included layout; its typed
            // children are resolved by the nested binding just below.
            View bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }
            // The nested binding is built as soon as the panel is found, before the remaining
            // lookups, so any failure inside MainBottomPanelBinding.bind comes from that method
            // rather than from the missingId path here.
            MainBottomPanelBinding binding_bottomPanel = MainBottomPanelBinding.bind(bottomPanel);

            // From here on, each generic lookup takes its type from the declared variable, so a
            // view of the wrong class under an ID fails at the assignment with ClassCastException
            // instead of returning null.
            id = R.id.dsdBrowseAllSection;
            LinearLayoutCompat dsdBrowseAllSection = ViewBindings.findChildViewById(rootView, id);
            if (dsdBrowseAllSection == null) {
                break missingId;
            }

            id = R.id.dsdChooseFromOver;
            BetterTextView dsdChooseFromOver = ViewBindings.findChildViewById(rootView, id);
            if (dsdChooseFromOver == null) {
                break missingId;
            }

            id = R.id.dsdDealsOfDay;
            BetterTextView dsdDealsOfDay = ViewBindings.findChildViewById(rootView, id);
            if (dsdDealsOfDay == null) {
                break missingId;
            }

            id = R.id.dsdDealsOfDayMessage;
            BetterTextView dsdDealsOfDayMessage = ViewBindings.findChildViewById(rootView, id);
            if (dsdDealsOfDayMessage == null) {
                break missingId;
            }

            id = R.id.dsdDealsOfDaySection;
            ConstraintLayout dsdDealsOfDaySection = ViewBindings.findChildViewById(rootView, id);
            if (dsdDealsOfDaySection == null) {
                break missingId;
            }

            id = R.id.dsdDodRecyclerView;
            RecyclerView dsdDodRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (dsdDodRecyclerView == null) {
                break missingId;
            }

            id = R.id.dsdDsdIcon;
            AppCompatImageView dsdDsdIcon = ViewBindings.findChildViewById(rootView, id);
            if (dsdDsdIcon == null) {
                break missingId;
            }

            id = R.id.dsdFeaturedShops;
            BetterTextView dsdFeaturedShops = ViewBindings.findChildViewById(rootView, id);
            if (dsdFeaturedShops == null) {
                break missingId;
            }

            id = R.id.dsdFsRecyclerView;
            RecyclerView dsdFsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (dsdFsRecyclerView == null) {
                break missingId;
            }

            id = R.id.dsdItemDeliver;
            BetterTextView dsdItemDeliver = ViewBindings.findChildViewById(rootView, id);
            if (dsdItemDeliver == null) {
                break missingId;
            }

            id = R.id.dsdLearnMore;
            BetterTextView dsdLearnMore = ViewBindings.findChildViewById(rootView, id);
            if (dsdLearnMore == null) {
                break missingId;
            }

            id = R.id.dsdOrderOnlineSection;
            LinearLayoutCompat dsdOrderOnlineSection = ViewBindings.findChildViewById(rootView, id);
            if (dsdOrderOnlineSection == null) {
                break missingId;
            }

            id = R.id.dsdPopularItemSection;
            LinearLayoutCompat dsdPopularItemSection = ViewBindings.findChildViewById(rootView, id);
            if (dsdPopularItemSection == null) {
                break missingId;
            }

            id = R.id.dsdRecentlyView;
            BetterTextView dsdRecentlyView = ViewBindings.findChildViewById(rootView, id);
            if (dsdRecentlyView == null) {
                break missingId;
            }

            id = R.id.dsdRecentlyViewRecyclerView;
            RecyclerView dsdRecentlyViewRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (dsdRecentlyViewRecyclerView == null) {
                break missingId;
            }

            id = R.id.dsdSearchButton;
            TextView dsdSearchButton = ViewBindings.findChildViewById(rootView, id);
            if (dsdSearchButton == null) {
                break missingId;
            }

            id = R.id.dsdSearchEditText;
            BetterEditText dsdSearchEditText = ViewBindings.findChildViewById(rootView, id);
            if (dsdSearchEditText == null) {
                break missingId;
            }

            id = R.id.dsdShopNow;
            BetterTextView dsdShopNow = ViewBindings.findChildViewById(rootView, id);
            if (dsdShopNow == null) {
                break missingId;
            }

            id = R.id.dsdShopNowDescription;
            BetterTextView dsdShopNowDescription = ViewBindings.findChildViewById(rootView, id);
            if (dsdShopNowDescription == null) {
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

            // This lookup looks beneath the root for the ID, so it finds the inner
            // ConstraintLayout rather than matching the root view itself.
            id = R.id.parentConstraintLayout;
            ConstraintLayout parentConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (parentConstraintLayout == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // All locals are non-null here; the cast of the root is the last check before the
            // binding is built.
            return new FragmentDsdLandingBinding((ConstraintLayout) rootView, binding_bottomPanel,
                    dsdBrowseAllSection, dsdChooseFromOver, dsdDealsOfDay, dsdDealsOfDayMessage,
                    dsdDealsOfDaySection, dsdDodRecyclerView, dsdDsdIcon, dsdFeaturedShops,
                    dsdFsRecyclerView, dsdItemDeliver, dsdLearnMore, dsdOrderOnlineSection,
                    dsdPopularItemSection, dsdRecentlyView, dsdRecentlyViewRecyclerView,
                    dsdSearchButton, dsdSearchEditText, dsdShopNow, dsdShopNowDescription,
                    guidelineEnd, guidelineStart, parentConstraintLayout, progressBar);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for a readable
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as a NullPointerException carrying that name; no
        // partial binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
