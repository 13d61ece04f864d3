/*
 * Base for buy-now fragments that report whether cash on delivery is the chosen payment option.
 */
package se.bratato.activity.addetail;

import ui.fragment.ObservingFragment;

public abstract class BuyNowBaseFragment extends ObservingFragment {
    protected abstract boolean isCashOnDeliverySelected();
}
