/*
 * Form field describing a money range input: labels for the floor and ceiling entries, the allowed
 * currencies, optional minimum and maximum bounds, and the current Data holding floor, ceiling,
 * currency and unit. Only data has a setter; the other fields have getters alone.
 */
package se.bratato.api.models.response;

public class AdFromFieldMoneyRange extends AdFormField {
    private String ceilingLabel;
    private Currency[] currencies;
    private Data data;
    private String floorLabel;
    /**
     * These are Integer rather than int, so an absent bound stays null instead of reading as 0.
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
        // Narrows the inherited clone's return type to this class.
        return (AdFromFieldMoneyRange) super.clone();
    }

    /**
     * Pairs a currency key with a label.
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
     * Current range values. The ceiling and floor are boxed, so either may be null.
     */
    public class Data {
        private Integer ceiling;
        private String currency;
        private Integer floor;
        private String unit;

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
