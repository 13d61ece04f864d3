/*
 * Turns a fixed list of bounds per vertical into consecutive price ranges with locale-formatted
 * labels, plus one open-ended range from the last bound; jobs get no ranges.
 */
package filter.ui;

import android.content.Context;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The preset price ranges of a category's vertical ("property", "vehicles", "jobs" or any other).
 */
public final class PriceRangeFactory {
    private static final long[] PROPERTY = {0, 1_000_000, 5_000_000, 10_000_000, 50_000_000};
    private static final long[] VEHICLES = {0, 500_000, 1_000_000, 2_000_000, 5_000_000};
    private static final long[] DEFAULT = {0, 1_000, 5_000, 20_000, 50_000};

    private PriceRangeFactory() {
    }

    public static List<PriceRange> create(String vertical, Context context) {
        if ("jobs".equals(vertical)) {
            return Collections.emptyList();
        }
        // Any other vertical, including null, uses the default bounds.
        long[] bounds = "property".equals(vertical) ? PROPERTY : "vehicles".equals(vertical) ? VEHICLES : DEFAULT;
        NumberFormat format = NumberFormat.getIntegerInstance(currentLocale(context));
        List<PriceRange> ranges = new ArrayList<>();
        // Each pair of neighbouring bounds forms one range, and each range ends where the next
        // begins. In an English locale the default bounds give 0 - 1,000 up to 20,000 - 50,000,
        // then 50,000+, five ranges in all.
        for (int i = 0; i < bounds.length - 1; i++) {
            ranges.add(new PriceRange(bounds[i], bounds[i + 1],
                    format.format(bounds[i]) + " - " + format.format(bounds[i + 1])));
        }
        long last = bounds[bounds.length - 1];
        ranges.add(new PriceRange(last, Integer.MAX_VALUE, format.format(last) + "+"));
        return ranges;
    }

    public static List<PriceRange> createRanges(String vertical, Context context) {
        return create(vertical, context);
    }

    private static Locale currentLocale(Context context) {
        // Uses the first configured locale, or the default locale when there is no context or no
        // configured locale.
        if (context == null || context.getResources().getConfiguration().getLocales().isEmpty()) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
