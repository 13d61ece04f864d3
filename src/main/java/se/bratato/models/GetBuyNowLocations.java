/*
 * Wraps a list of delivery locations and finds one by its area name. A null list and an empty list
 * both count as having no locations. Equality and the hash code depend only on the list.
 */
package se.bratato.models;

import java.util.List;

public class GetBuyNowLocations {

    private List<BuyNowLocation> location;

    public List<BuyNowLocation> getLocation() {
        return location;
    }

    /**
     * A linear scan that returns the first location whose area name equals the argument exactly,
     * case included. It returns null when nothing matches or when there are no locations.
     */
    public BuyNowLocation getLocationByName(String locationName) {
        if (hasLocations()) {
            for (BuyNowLocation currentLocation : location) {
                if (currentLocation.getAreaName().equals(locationName)) {
                    return currentLocation;
                }
            }
        }
        return null;
    }

    /**
     * Returns this so the setter can be chained.
     */
    public GetBuyNowLocations setLocation(List<BuyNowLocation> location) {
        this.location = location;
        return this;
    }

    public boolean hasLocations() {
        return location != null && !location.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GetBuyNowLocations)) {
            return false;
        }

        GetBuyNowLocations that = (GetBuyNowLocations) o;

        return location != null ? location.equals(that.location) : that.location == null;

    }

    @Override
    public int hashCode() {
        return location != null ? location.hashCode() : 0;
    }
}
