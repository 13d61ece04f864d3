package app.common.ui;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.bikroy.R;

import se.bratato.api.models.response.SimpleAd;

/**
 * Static helpers that pick and tint the small icons shown on ad listings.
 */
public abstract class AdIcons {

    /**
     * Returns the resourceId for the advertisement's membership-badge.
     *
     * @param ad the advertisement
     * @return the resourceId
     */
    public static int getMembershipBadge(SimpleAd ad) {

        // No membership details, or the free level, means no badge; 0 stands for "no resource", so
        // callers must check it before using it.
        if (ad.getMembershipDetails() == null
            || ad.getMembershipDetails().getLevel() == SimpleAd.Level.FREE) {

            return 0;

        }

        // Authorized dealers get the dealer check instead of a level badge, whatever level they
        // pay for.
        if (ad.isByAuthorizedDealer()) {

            return R.drawable.icon_auth_dealer_check;

        }

        // Any paid level other than PLUS gets the premium badge.
        return ad.getMembershipDetails().getLevel() == SimpleAd.Level.PLUS
            ? R.drawable.icon_member_small
            : R.drawable.icon_member_premium;

    }

    /**
     * Loads a drawable and sets its color.
     *
     * @param resources  Resource access
     * @param resourceId Icon resource
     * @param colorId    The color to tint the drawable with
     * @return The tinted icon
     */
    public static Drawable tintedDrawable(Resources resources, int resourceId, int colorId) {

        // mutate() below matters because drawables loaded from resources share state with every
        // other copy.
        Drawable drawable = resources.getDrawable(resourceId);
        // clone the drawable, because otherwise tinting one instance of a drawable inside drawable cache
        // tints all instances of the drawable
        drawable = drawable.mutate();
        drawable.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        return drawable;

    }

}
