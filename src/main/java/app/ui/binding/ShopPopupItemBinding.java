/*
 * Binds shop_popup_item, a ConstraintLayout row holding a logo image and a name text. inflate
 * always inflates detached, optionally adds the row to the parent and then calls bind. bind finds
 * both children by id and, if either is absent, throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class ShopPopupItemBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView shopLogo;

  @NonNull
  public final BetterTextView shopName;

  private ShopPopupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView shopLogo, @NonNull BetterTextView shopName) {
    this.rootLayout = rootView;
    this.shopLogo = shopLogo;
    this.shopName = shopName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ShopPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shop_popup_item, parent, false);
    // Attaching requires a non-null parent. Inflating with false first guarantees root is the row
    // itself, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopPopupItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress so the exception can name the missing child. For example,
    // if the logo is present but the name is not, it reports shopItemShopName.
    missingId: {
      id = R.id.shopItemShopLogo;
      AppCompatImageView shopLogo = ViewBindings.findChildViewById(rootView, id);
      if (shopLogo == null) {
        break missingId;
      }

      id = R.id.shopItemShopName;
      BetterTextView shopName = ViewBindings.findChildViewById(rootView, id);
      if (shopName == null) {
        break missingId;
      }

      // The row root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new ShopPopupItemBinding((ConstraintLayout) rootView, shopLogo, shopName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
