/*
 * Abstract data binding for the shop detail layout, exposing its logo, phone, address and title
 * views and a Shop variable; subclasses implement setShop, and getShop returns whatever mShop
 * currently holds.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import se.bratato.api.models.response.Shop;
import se.bratato.widget.BetterTextView;

public abstract class ShopDetailBinding extends ViewDataBinding {
  protected Shop mShop;

  public final AppCompatImageView logoView;

  public final BetterTextView phoneText;

  public final BetterTextView addressText;

  public final BetterTextView titleText;

  /**
   * Subclasses must pass the views in this parameter order, title, address, logo, phone, which
   * differs from the field order.
   */
  protected ShopDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BetterTextView titleText, BetterTextView addressText, AppCompatImageView logoView,
      BetterTextView phoneText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoView = logoView;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.titleText = titleText;
  }

  public abstract void setShop(Shop shop);

  public Shop getShop() {
    return mShop;
  }
}
