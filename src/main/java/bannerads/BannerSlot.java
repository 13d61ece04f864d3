/*
 * Lets callers handle any banner placement through the View it exposes.
 */
package bannerads;

import android.view.View;

public interface BannerSlot {
    View getView();
}
