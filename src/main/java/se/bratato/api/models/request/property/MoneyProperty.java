/*
 * Represents a money property with a key, amount, currency, unit, negotiable flag, discount and
 * mrp, each a string or boxed type that may be null. equals checks the seven fields in declaration
 * order and returns false at the first difference. hashCode folds in the fixed type string, then
 * the same seven fields, with the 31 multiplier.
 */
package se.bratato.api.models.request.property;

public final class MoneyProperty implements Property {

    private final String type = "money";

    private final String key;

    private final Double amount;

    private final String currency;

    private final String unit;

    /**
     * A Boolean, so null, true and false are three distinct states for equals, and a null
     * negotiable does not equal false.
     */
    private final Boolean negotiable;

    private final Integer discount;

    private final Double mrp;

    public MoneyProperty(String key, Double amount, String currency, String unit, Boolean negotiable, Integer discount, Double mrp) {
        this.key = key;
        this.amount = amount;
        this.currency = currency;
        this.unit = unit;
        this.negotiable = negotiable;
        this.discount = discount;
        this.mrp = mrp;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof MoneyProperty)) return false;
        MoneyProperty other = (MoneyProperty) property;
        if (key != null ? !key.equals(other.key) : other.key != null)
            return false;
        // Double.equals compares bit patterns, so an amount of 0.0 and one of -0.0 are unequal,
        // while two NaN amounts are equal.
        if (amount != null ? !amount.equals(other.amount) : other.amount != null)
            return false;
        if (currency != null ? !currency.equals(other.currency) : other.currency != null)
            return false;
        if (unit != null ? !unit.equals(other.unit) : other.unit != null)
            return false;
        if (negotiable != null ? !negotiable.equals(other.negotiable) : other.negotiable != null)
            return false;
        if (discount != null ? !discount.equals(other.discount) : other.discount != null)
            return false;
        return mrp != null ? mrp.equals(other.mrp) : other.mrp == null;
    }

    @Override
    public String getKey() {
        return key;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUnit() {
        return unit;
    }

    public Boolean getNegotiable() {
        return negotiable;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Double getMrp() {
        return mrp;
    }

    @Override
    public int hashCode() {
        // Field order matters: swapping the values of two fields of the same type, such as amount
        // and mrp, usually changes the hash, because each field is multiplied by 31 once for every
        // field folded after it.
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (negotiable != null ? negotiable.hashCode() : 0);
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        result = 31 * result + (mrp != null ? mrp.hashCode() : 0);
        return result;
    }
}
