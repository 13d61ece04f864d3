/*
 * A Filter with optional minimum and maximum bounds as boxed Doubles. These bounds are compared
 * and hashed together with the inherited Filter state.
 */
package se.bratato.api.models.response;

public class NumericFilter extends Filter {
    private Double minimum;
    private Double maximum;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NumericFilter)) return false;
        if (!super.equals(o)) return false;

        NumericFilter that = (NumericFilter) o;

        // Double.equals compares bit patterns, so 0.0 and -0.0 differ, while NaN equals NaN.
        if (minimum != null ? !minimum.equals(that.minimum) : that.minimum != null) return false;
        return maximum != null ? maximum.equals(that.maximum) : that.maximum == null;
    }

    public Double getMaximum() {
        return maximum;
    }

    public Double getMinimum() {
        return minimum;
    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash, then adds minimum and maximum. A null bound adds 0.
        int result = super.hashCode();
        result = 31 * result + (minimum != null ? minimum.hashCode() : 0);
        result = 31 * result + (maximum != null ? maximum.hashCode() : 0);
        return result;
    }
}
