/*
 * Form field for a money range. It holds the allowed currencies, the labels for the lower and
 * upper inputs, optional minimum and maximum bounds, and the entered range in a nested Data
 * object. Data compares and hashes by its floor, ceiling, currency and unit, so two entries are
 * equal when all four match. clone returns the superclass's copy cast to this type.
 */
package se.bratato.api.models.response;

public class AdFromFieldMoneyRange extends AdFormField {
    private String ceilingLabel;
    private Currency[] currencies;
    private Data data;
    private String floorLabel;
    /**
     * Boxed, so a bound absent from the data stays null rather than zero.
     */
    private Integer maximum;
    private Integer minimum;

    public String getCeilingLabel() {
        return ceilingLabel;
    }

    public Currency[] getCurrencies() {
        return currencies;
    }

    public Data getData() {
        return data;
    }

    public String getFloorLabel() {
        return floorLabel;
    }

    public Integer getMaximum() {
        return maximum;
    }

    public Integer getMinimum() {
        return minimum;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFromFieldMoneyRange clone() throws CloneNotSupportedException {
        return (AdFromFieldMoneyRange) super.clone();
    }

    /**
     * One selectable currency: a key paired with its display label.
     */
    public class Currency {
        private String key;
        private String label;

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * The entered range; floor and ceiling are boxed, so an empty input is null.
     */
    public class Data {
        private Integer ceiling;
        private String currency;
        private Integer floor;
        private String unit;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            // Each field is compared null-safely: two nulls match, while a null against a value
            // does not.
            if (ceiling != null ? !ceiling.equals(data.ceiling) : data.ceiling != null) return false;
            if (currency != null ? !currency.equals(data.currency) : data.currency != null) return false;
            if (floor != null ? !floor.equals(data.floor) : data.floor != null) return false;
            return unit != null ? unit.equals(data.unit) : data.unit == null;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals uses, each null counting as 0, with the
            // usual multiplier of 31, so equal Data objects hash alike.
            int result = ceiling != null ? ceiling.hashCode() : 0;
            result = 31 * result + (currency != null ? currency.hashCode() : 0);
            result = 31 * result + (floor != null ? floor.hashCode() : 0);
            result = 31 * result + (unit != null ? unit.hashCode() : 0);
            return result;
        }

        public Integer getCeiling() {
            return ceiling;
        }

        public String getCurrency() {
            return currency;
        }

        public Integer getFloor() {
            return floor;
        }

        public String getUnit() {
            return unit;
        }
    }
}
