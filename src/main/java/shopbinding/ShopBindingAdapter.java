/*
 * Static setters that fill a shop header's views: an ad count with its plural noun, a location and
 * category name looked up by id in the app-wide location and category singletons, and a logo
 * loaded with Glide.
 */
package shopbinding;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.image.ImageSize;
import app.image.ImageUrlBuilder;
import app.location.LocationRepository;
import app.location.LocationTree;
import se.bratato.api.models.response.SimpleShop;

/**
 * Data binding setters for a shop's header: its ad count, its location and main category, its logo.
 */
public final class ShopBindingAdapter {

    private ShopBindingAdapter() {
    }

    public static void setAdCount(TextView view, int count) {
        // The count goes before the plural string chosen for that count, so 3 gives "3 " followed
        // by the plural form for 3.
        view.setText(count + " " + view.getResources().getQuantityString(R.plurals.search_results_header_item_count_ads, count));
    }

    public static void setLocationAndCategory(TextView view, int locationId, int categoryId) {
        LocationTree.LocationNode location = LocationRepository.INSTANCE.getLocationById(locationId);
        CategoryNode category = CategoryRegistry.INSTANCE.findCategoryById(categoryId);
        String locationName = location == null ? null : location.getName();
        String categoryName = category == null ? null : category.getName();
        // An unknown id or an empty name drops that part: both known give "Dhaka, Bikes", and only
        // the category gives "Bikes".
        if (TextUtils.isEmpty(locationName)) {
            view.setText(categoryName);
        } else if (TextUtils.isEmpty(categoryName)) {
            view.setText(locationName);
        } else {
            view.setText(locationName + ", " + categoryName);
        }
    }

    public static void setLogo(ImageView view, SimpleShop.Logo logo) {
        if (logo == null) {
            // Clearing the drawable keeps a logo set earlier on this view from staying on screen.
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view.getContext())
                .load(ImageUrlBuilder.of(logo.getBaseUri(), logo.getId()).cropped(true).size(ImageSize.LIST))
                .into(view);
    }
}
