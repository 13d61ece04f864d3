/*
 * Holds a nullable delivery charge. Equality uses Double.equals, so 0.0 and -0.0 are unequal and
 * two NaN values are equal.
 */
package se.bratato.models;

public class GetDeliveryCharge {

    private Double charge;

    public Double getCharge() {
        return charge;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GetDeliveryCharge)) {
            return false;
        }

        GetDeliveryCharge that = (GetDeliveryCharge) o;
        return charge != null ? charge.equals(that.charge) : that.charge == null;
    }

    @Override
    public int hashCode() {
        return charge != null ? charge.hashCode() : 0;
    }
}
