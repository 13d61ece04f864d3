/*
 * Data-binding implementation that shows one shop in a ConstraintLayout. setShop stores the shop,
 * sets a dirty bit and requests a rebind. executeBindings later copies the shop's values into four
 * views through ShopBindingAdapter and TextBindingAdapter. A long of dirty flags, guarded by
 * synchronized(this), is the state the setters share with executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import se.bratato.api.models.response.Shop;
import se.bratato.api.models.response.SimpleShop;
import se.bratato.widget.BetterTextView;

import shopbinding.ShopBindingAdapter;
import textbinding.TextBindingAdapter;

public class ShopDetailBindingImpl extends ShopDetailBinding {

    /**
     * No views are located by id alone, so mapBindings receives no id table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public ShopDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the root's tagged views into a five-slot array. Slot 0 is the root
        // layout; slot 1 is the image view and slots 2 to 4 are the text views handed to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ShopDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields. None are observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (BetterTextView) bindings[4]
            , (BetterTextView) bindings[3]
            , (AppCompatImageView) bindings[1]
            , (BetterTextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.addressText.setTag(null);
        this.logoView.setTag(null);
        this.phoneText.setTag(null);
        setRootTag(root);
        // Schedules a first pass so the views are filled even before any shop is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x2 alone is enough because executeBindings tests the
                // combined mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setShop(@Nullable Shop Shop) {
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id setVariable accepts for the shop.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1: the shop variable (see setShop)
        if (variableId == 1) {
            setShop((Shop) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing happen in one locked step. A setShop during binding sets a
            // fresh bit and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The shop is read once into a local so all four views are bound from the same object.
        SimpleShop shop = mShop;
        int shopPublishedAdCount = 0;
        Integer shopLocationId = null;
        SimpleShop.Logo shopLogo;
        String shopName;
        int shopLocationIdSafe;
        int primaryCategoryIdSafe;

        // Both bits lead to the same work. Flags 0x1 from setShop or 0x2 from invalidateAll each
        // give a nonzero result with 0x3, so every view is rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {
            Integer primaryCategoryId;
            if (shop != null) {
                shopName = shop.getName();
                shopLogo = shop.getLogo();
                shopLocationId = shop.getLocationId();
                primaryCategoryId = shop.getPrimaryCategoryId();
                shopPublishedAdCount = shop.getPublishedAdCount();
            } else {
                shopName = null;
                shopLogo = null;
                primaryCategoryId = null;
            }
            // safeUnbox yields 0 for a null Integer, so a shop without a location or category id
            // still binds.
            shopLocationIdSafe = ViewDataBinding.safeUnbox(shopLocationId);
            primaryCategoryIdSafe = ViewDataBinding.safeUnbox(primaryCategoryId);
        } else {
            primaryCategoryIdSafe = 0;
            shopName = null;
            shopLogo = null;
            shopLocationIdSafe = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The ad count goes to titleText, the location and category ids to addressText, the
            // logo to logoView and the name to phoneText.
            ShopBindingAdapter.setAdCount(this.titleText, shopPublishedAdCount);
            ShopBindingAdapter.setLocationAndCategory(this.addressText, shopLocationIdSafe, primaryCategoryIdSafe);
            ShopBindingAdapter.setLogo(this.logoView, shopLogo);
            TextBindingAdapter.setText(this.phoneText, shopName);
        }
    }
    // 0x1: shop changed, 0x2: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
