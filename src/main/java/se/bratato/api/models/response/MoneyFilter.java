/*
 * A Filter that also lists its Currency entries, each a key and a label. Equality first requires
 * Filter's own equals to pass, and then the currency lists must match in order.
 */
package se.bratato.api.models.response;

import java.util.List;

public class MoneyFilter extends Filter {
    private List<Currency> currencies;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MoneyFilter)) return false;
        // Inherited Filter state must match too. Without this call, two money filters with equal
        // currencies but different base fields would be equal.
        if (!super.equals(o)) return false;

        MoneyFilter that = (MoneyFilter) o;

        return currencies != null ? currencies.equals(that.currencies) : that.currencies == null;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    @Override
    public int hashCode() {
        // Starts from Filter's hash so that it stays in step with equals, which also compares
        // inherited state.
        int result = super.hashCode();
        result = 31 * result + (currencies != null ? currencies.hashCode() : 0);
        return result;
    }

    public static class Currency {
        private String key;
        private String label;

        /**
         * Compared by key and label, and hashCode uses the same pair.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Currency)) return false;

            Currency currency = (Currency) o;

            if (key != null ? !key.equals(currency.key) : currency.key != null) return false;
            return label != null ? label.equals(currency.label) : currency.label == null;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public int hashCode() {
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (label != null ? label.hashCode() : 0);
            return result;
        }
    }
}
