/*
 * Describes options for a location selection. These are a location id, an optional title, a theme
 * kind, and flags for requiring a leaf, hiding the root, showing deactivated entries and showing
 * all locations. Instances are made only through the nested LocationExtrasBuilder, which takes the
 * location in its constructor and sets each flag to true through a chained call; any flag never
 * set stays null. The boolean accessors turn null into false, and getVerticalType falls back to
 * DEFAULT.
 */
package se.bratato.extras;

import app.common.ui.ThemeHelper;

public class LocationExtras {
    private final String mTitle;
    private final Integer mLocation;
    private final Boolean mRequiredLeaf;
    private final Boolean mHideRoot;
    private final Boolean mShowDeactivated;
    private final Boolean mShowAllLocation;
    private final ThemeHelper.ThemeKind verticalType;

    /**
     * equals and hashCode cover the title, the location and the four flags but not verticalType,
     * so two instances that differ only in theme compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationExtras)) return false;
        LocationExtras extras = (LocationExtras) o;
        if (mTitle != null ? !mTitle.equals(extras.mTitle) : extras.mTitle != null) return false;
        if (mLocation != null ? !mLocation.equals(extras.mLocation) : extras.mLocation != null)
            return false;
        if (mRequiredLeaf != null ? !mRequiredLeaf.equals(extras.mRequiredLeaf)
                : extras.mRequiredLeaf != null) {
            return false;
        }
        if (mHideRoot != null ? !mHideRoot.equals(extras.mHideRoot) : extras.mHideRoot != null) {
            return false;
        }
        if (mShowDeactivated != null ? !mShowDeactivated.equals(extras.mShowDeactivated)
                : extras.mShowDeactivated != null) {
            return false;
        }
        return mShowAllLocation != null ? mShowAllLocation.equals(extras.mShowAllLocation)
                : extras.mShowAllLocation == null;
    }

    public Integer getLocationId() {
        return mLocation;
    }

    public String getTitle() {
        return mTitle;
    }

    public ThemeHelper.ThemeKind getVerticalType() {
        // A null theme, meaning setVerticalType was never called or was called with null, yields
        // ThemeKind.DEFAULT instead of null.
        return verticalType == null ? ThemeHelper.ThemeKind.DEFAULT : verticalType;
    }

    public boolean hasLocation() {
        return mLocation != null;
    }

    @Override
    public int hashCode() {
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mLocation != null ? mLocation.hashCode() : 0);
        result = 31 * result + (mRequiredLeaf != null ? mRequiredLeaf.hashCode() : 0);
        result = 31 * result + (mHideRoot != null ? mHideRoot.hashCode() : 0);
        result = 31 * result + (mShowDeactivated != null ? mShowDeactivated.hashCode() : 0);
        result = 31 * result + (mShowAllLocation != null ? mShowAllLocation.hashCode() : 0);
        return result;
    }

    public boolean hideRoot() {
        // Null means the builder's hideRoot() was never called, and it is read here as false.
        return mHideRoot != null && mHideRoot;
    }

    public boolean isRequiredLeaf() {
        return mRequiredLeaf != null && mRequiredLeaf;
    }

    public boolean showAllLocation() {
        return mShowAllLocation != null && mShowAllLocation;
    }

    public boolean showDeactivated() {
        return mShowDeactivated != null && mShowDeactivated;
    }

    /**
     * This constructor is private, so the builder's build() is the only way to create an instance.
     */
    private LocationExtras(String title, Integer location, Boolean requiredLeaf, Boolean hideRoot,
                           Boolean showDeactivated, Boolean showAllLocation, ThemeHelper.ThemeKind verticalType) {
        mTitle = title;
        mLocation = location;
        mRequiredLeaf = requiredLeaf;
        mHideRoot = hideRoot;
        mShowDeactivated = showDeactivated;
        mShowAllLocation = showAllLocation;
        this.verticalType = verticalType;
    }

    /**
     * This builder is mutable. The location is fixed at construction and every other value starts
     * null. Each flag method can only switch its flag to true, so a flag cannot be turned back off
     * on the same builder.
     */
    public static class LocationExtrasBuilder {
        private final Integer mLocation;
        private String mTitle;
        private Boolean mRequiredLeaf;
        private Boolean mHideRoot;
        private Boolean mShowDeactivated;
        private Boolean mShowAllLocation;
        private ThemeHelper.ThemeKind mVerticalType;

        public LocationExtrasBuilder(Integer location) {
            mLocation = location;
        }

        public LocationExtras build() {
            // Each call creates a new LocationExtras from the builder's current state. One builder
            // can therefore produce several instances, and later ones reflect any further calls.
            return new LocationExtras(mTitle, mLocation, mRequiredLeaf, mHideRoot, mShowDeactivated, mShowAllLocation, mVerticalType);
        }

        public LocationExtrasBuilder hideRoot() {
            mHideRoot = true;
            return this;
        }

        public LocationExtrasBuilder requireLeaf() {
            mRequiredLeaf = true;
            return this;
        }

        public LocationExtrasBuilder setVerticalType(ThemeHelper.ThemeKind themeKind) {
            mVerticalType = themeKind;
            return this;
        }

        public LocationExtrasBuilder showAllLocation() {
            mShowAllLocation = true;
            return this;
        }

        public LocationExtrasBuilder showDeactivated() {
            mShowDeactivated = true;
            return this;
        }

        /**
         * Replaces any earlier title, and passing null clears it.
         */
        public LocationExtrasBuilder title(String title) {
            mTitle = title;
            return this;
        }
    }
}
