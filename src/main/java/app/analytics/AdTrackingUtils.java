/*
 * Static helpers that turn ad data and app settings into the strings and numbers attached to
 * analytics events. Currency, market code and price parsing read the market string resource or the
 * feature-flag locale. The other helpers use only their arguments and fall back to an empty
 * string, zero or "Others" rather than throwing.
 */
package app.analytics;

import com.bikroy.R;

import account.FeatureFlags;

import java.text.NumberFormat;
import java.text.ParseException;

import se.bratato.api.models.AdType;
import se.bratato.api.models.response.Images;
import se.bratato.api.models.response.SimpleAd;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import resources.StringResources;

public abstract class AdTrackingUtils {
    public static String currency() {
        return StringResources.getString(R.string.market_currency);
    }

    /**
     * Returns the empty string for a null ad or one without images; otherwise builds the URL of
     * the ad's first image at the details size.
     */
    public static String imageUrl(final SimpleAd ad) {
        if (ad == null || !ad.hasImages()) {
            return "";
        } else {
            Images images = ad.getImages();
            return ImageUrlBuilder.create(images.getBaseUri(), images.getFirstId()).getUrl(ImageSize.DETAILS, true);
        }
    }

    public static String marketCode() {
        return languageCountryCode(FeatureFlags.INSTANCE.getLocale().toString());
    }

    /**
     * Keeps the part before the first underscore, upper-cased: "en_US" gives "EN"; a split with no
     * parts gives null.
     */
    private static String languageCountryCode(final String locale) {
        String[] components = locale.split("_");
        return components.length > 0 ? components[0].toUpperCase() : null;
    }

    /**
     * Parses with the locale's NumberFormat, so grouping and decimal marks follow the app locale;
     * null or unparseable input gives 0.0.
     */
    public static double parsePrice(final String value) {
        if (value == null) {
            return 0.0;
        }
        double price = 0.0;
        NumberFormat format = NumberFormat.getInstance(FeatureFlags.INSTANCE.getLocale());
        try {
            price = format.parse(value).doubleValue();
        } catch (ParseException ignored) {
        }
        return price;
    }

    /**
     * Reads the second space-separated word with commas removed: "Showing 1,234 ads" gives 1234;
     * fewer than two words or a non-number gives 0.
     */
    public static long parseCount(final String value) {
        if (value == null) {
            return 0L;
        }
        String[] components = value.split(" ");
        if (components.length < 2) {
            return 0L;
        }
        try {
            return Long.parseLong(components[1].replace(",", ""));
        } catch (NumberFormatException ignored) {
            return 0L;
        }
    }

    public static String adTypeLabel(final AdType type) {
        if (AdType.FOR_RENT == type || AdType.TO_RENT == type) {
            return "Rental";
        } else if (AdType.FOR_SALE == type) {
            return "Sale";
        } else {
            return "Others";
        }
    }

}
