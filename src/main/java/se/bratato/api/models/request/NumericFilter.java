/*
 * A numeric range filter: its type is always "numeric", with an optional Double minimum and
 * maximum and the inherited key. Equality and hash defer to Filter first, then add the two bounds.
 */
package se.bratato.api.models.request;

public class NumericFilter extends Filter {
    private final Double minimum;

    private final Double maximum;

    public NumericFilter(final Double minimum, final Double maximum, final String key) {
        // Sets the inherited type and key fields directly rather than through a Filter
        // constructor.
        this.type = "numeric";
        this.key = key;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof NumericFilter)) return false;
        if (!super.equals(o)) return false;
        final NumericFilter that = (NumericFilter) o;
        // Double.equals compares bit patterns, so a bound of 0.0 differs from -0.0, and NaN equals
        // NaN.
        if (this.minimum != null ? !this.minimum.equals(that.minimum) : that.minimum != null) return false;
        return this.maximum != null ? this.maximum.equals(that.maximum) : that.maximum == null;
    }

    public Double getMinimum() {
        return this.minimum;
    }

    public Double getMaximum() {
        return this.maximum;
    }

    @Override
    public int hashCode() {
        // Combines Filter's hash with both bounds, 0 for null, matching what equals compares.
        int result = super.hashCode();
        result = 31 * result + (this.minimum != null ? this.minimum.hashCode() : 0);
        result = 31 * result + (this.maximum != null ? this.maximum.hashCode() : 0);
        return result;
    }
}
