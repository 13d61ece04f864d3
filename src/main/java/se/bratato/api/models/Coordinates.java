/*
 * A latitude and longitude pair with getters only, compared and hashed by value.
 */
package se.bratato.api.models;

public class Coordinates {
    private double latitude;
    private double longitude;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Coordinates)) return false;

        Coordinates that = (Coordinates) o;

        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0,
        // which matches the bit-based hash below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        return Double.compare(that.longitude, longitude) == 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        // Each double's 64 bits are folded to 32 by XOR of the high and low halves, then combined
        // with the usual 31 multiplier.
        long temp = Double.doubleToLongBits(latitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
