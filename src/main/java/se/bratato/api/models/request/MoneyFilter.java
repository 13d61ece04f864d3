/*
 * A money range filter: its type is always "money", and it adds an integer minimum and maximum and
 * a currency to the inherited key. Equality first requires Filter.equals to agree, then compares
 * bounds and currency. The hash starts from Filter's hash, so both parts feed it.
 */
package se.bratato.api.models.request;

public class MoneyFilter extends Filter {
    private final Integer minimum;

    private final Integer maximum;

    private final String currency;

    public MoneyFilter(final Integer minimum, final Integer maximum, final String currency, final String key) {
        // Writes the inherited type and key fields directly, so Filter must make them visible to
        // subclasses.
        this.type = "money";
        this.key = key;
        this.minimum = minimum;
        this.maximum = maximum;
        this.currency = currency;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof MoneyFilter)) return false;
        // The Filter part decides first; after that, a null minimum or maximum matches only
        // another null.
        if (!super.equals(o)) return false;
        final MoneyFilter that = (MoneyFilter) o;
        if (this.minimum != null ? !this.minimum.equals(that.minimum) : that.minimum != null) return false;
        if (this.maximum != null ? !this.maximum.equals(that.maximum) : that.maximum != null) return false;
        // Currency is compared as an exact string, so letter case counts.
        return this.currency != null ? this.currency.equals(that.currency) : that.currency == null;
    }

    public Integer getMinimum() {
        return this.minimum;
    }

    public Integer getMaximum() {
        return this.maximum;
    }

    public String getCurrency() {
        return this.currency;
    }

    @Override
    public int hashCode() {
        // Starting from super.hashCode keeps the hash in step with equals, which also defers to
        // Filter.
        int result = super.hashCode();
        result = 31 * result + (this.minimum != null ? this.minimum.hashCode() : 0);
        result = 31 * result + (this.maximum != null ? this.maximum.hashCode() : 0);
        result = 31 * result + (this.currency != null ? this.currency.hashCode() : 0);
        return result;
    }
}
