/*
 * Represents a measurement as a key, a boxed Double value and a unit string. equals and hashCode
 * cover all three, and hashCode starts from the fixed type string.
 */
package se.bratato.api.models.request.property;

public final class MeasurementProperty implements Property {

    private final String type = "measurement";

    private final String key;

    private final Double value;

    private final String unit;

    public MeasurementProperty(String key, Double value, String unit) {
        this.key = key;
        this.value = value;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof MeasurementProperty)) return false;
        MeasurementProperty other = (MeasurementProperty) property;
        if (key != null ? !key.equals(other.key) : other.key != null)
            return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 are unequal,
        // unlike ==.
        if (value != null ? !value.equals(other.value) : other.value != null)
            return false;
        // The unit takes part in equality, so 5.0 with unit m and 5.0 with unit cm are two
        // different properties; no unit conversion is done.
        return unit != null ? unit.equals(other.unit) : other.unit == null;
    }

    @Override
    public String getKey() {
        return key;
    }

    public Double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }
}
