package app.common.ui;

import com.bikroy.R;

import app.category.CategoryNode;
import app.category.CategoryRegistry;
import se.bratato.api.models.AdType;

/**
 * The label of an ad type in a category: offering and wanting services read differently from
 * selling and buying goods.
 */
public final class AdTypeLabelResolver {

    private AdTypeLabelResolver() {
    }

    public static int resolveLabel(AdType adType, int categoryId) {
        final boolean services = isServices(CategoryRegistry.INSTANCE.getCategoryById(categoryId));
        // adType must not be null, because switching on null throws a NullPointerException.
        switch (adType) {
            case FOR_RENT:
                return R.string.for_rent;
            case TO_RENT:
                return R.string.to_rent;
            case TO_BUY:
                return services ? R.string.to_buy_services : R.string.to_buy;
            case FOR_SALE:
            // Any ad type without its own case gets the for-sale label.
            default:
                return services ? R.string.for_sale_services : R.string.for_sale;
        }
    }

    public static int getLabelRes(AdType adType, int categoryId) {
        return resolveLabel(adType, categoryId);
    }

    /**
     * True when the category or one of its parents is a services category.
     */
    private static boolean isServices(CategoryNode category) {
        // Walks up the parents, so a null category gives false. A slug like "home-services"
        // matches, but "services-misc" does not.
        for (CategoryNode node = category; node != null; node = node.getParent()) {
            if (node.getSlug() != null && node.getSlug().endsWith("services")) {
                return true;
            }
        }
        return false;
    }
}
