/*
 * Immutable request value for a money range field: a key plus floor, ceiling, currency and unit,
 * any of which may be null. Equality compares those five fields, with null matching null, and the
 * hash is seeded from the constant type tag.
 */
package se.bratato.api.models.request.property;

public final class MoneyRangeProperty implements Property {

    /**
     * Constant kind tag. It takes no part in equals, since the class is final and every instance
     * holds the same tag, but it seeds hashCode.
     */
    private final String type = "money_range";

    private final String key;

    private final Integer floor;

    private final Integer ceiling;

    private final String currency;

    private final String unit;

    public MoneyRangeProperty(String key, Integer floor, Integer ceiling, String currency, String unit) {
        this.key = key;
        this.floor = floor;
        this.ceiling = ceiling;
        this.currency = currency;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(property instanceof MoneyRangeProperty)) return false;
        MoneyRangeProperty other = (MoneyRangeProperty) property;
        if (key != null ? !key.equals(other.key) : other.key != null)
            return false;
        // Integer fields compare by value through equals, so two ranges with floor 1000 are equal
        // even when the boxes are different objects.
        if (floor != null ? !floor.equals(other.floor) : other.floor != null)
            return false;
        if (ceiling != null ? !ceiling.equals(other.ceiling) : other.ceiling != null)
            return false;
        if (currency != null ? !currency.equals(other.currency) : other.currency != null)
            return false;
        return unit != null ? unit.equals(other.unit) : other.unit == null;
    }

    @Override
    public String getKey() {
        return key;
    }

    public Integer getFloor() {
        return floor;
    }

    public Integer getCeiling() {
        return ceiling;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        // Each field is folded in with multiplier 31, and a null field adds 0, so floor null and
        // floor 0 hash alike while equals still tells them apart.
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (floor != null ? floor.hashCode() : 0);
        result = 31 * result + (ceiling != null ? ceiling.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }
}
