/*
 * Picks the style resource for a screen. A category id is first mapped to a ThemeKind by looking
 * up its vertical, and that kind is then mapped to a theme. The jobs kind takes the light or dark
 * resume theme from the dark-mode flag; everything else uses the ThemeUtils default.
 */
package app.common.ui;

import com.bikroy.R;

import account.FeatureFlags;
import app.category.CategoryRegistry;

/**
 * Handles xml theme resolution for the specified screen.
 */
public abstract class ThemeHelper {

    public static int getThemeResId(final ThemeKind themeKind) {

        // A null kind falls back to the same default theme as DEFAULT.
        if (themeKind == null) return ThemeUtils.getThemeResId();

        switch (themeKind) {
            case JOBS:
                return FeatureFlags.INSTANCE.isDarkMode()
                        ? R.style.My_Resume_Theme_dark
                        : R.style.My_Resume_Theme;

            case DEFAULT:
            default:
                return ThemeUtils.getThemeResId();
        }
    }

    public static boolean isJobsTheme(Integer categoryId) {
        return ThemeKind.JOBS == parseThemeKind(categoryId);
    }

    /**
     * With only two kinds, this is true exactly when isJobsTheme is.
     */
    public static boolean isNotDefaultTheme(final Integer categoryId) {
        return ThemeKind.DEFAULT != parseThemeKind(categoryId);
    }

    public static ThemeKind parseThemeKind(final Integer categoryId) {
        if (categoryId == null) {
            return ThemeKind.DEFAULT;
        }
        final String vertical = CategoryRegistry.INSTANCE.getVerticalFor(categoryId);
        // Only the "jobs" vertical yields JOBS; unknown verticals give DEFAULT.
        if ("jobs".equals(vertical)) {
            return ThemeKind.JOBS;
        }
        return ThemeKind.DEFAULT;
    }

    public enum ThemeKind {JOBS, DEFAULT}
}
