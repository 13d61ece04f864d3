/*
 * Models a numeric measurement field: Data holds the entered Double value and the chosen unit key.
 * The decimalPlaces, minimum, maximum and offered units describe the allowed input. Only data has
 * a setter.
 */
package se.bratato.api.models.response;

public class AdFormFieldMeasurement extends AdFormField {
    private Data data;
    private Integer decimalPlaces;
    private Double maximum;
    private Double minimum;
    private Unit[] units;

    public Data getData() {
        return data;
    }

    public Integer getDecimalPlaces() {
        return decimalPlaces;
    }

    public Double getMaximum() {
        return maximum;
    }

    public Double getMinimum() {
        return minimum;
    }

    public Unit[] getUnits() {
        return units;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldMeasurement clone() throws CloneNotSupportedException {
        return (AdFormFieldMeasurement) super.clone();
    }

    /**
     * Describes one selectable unit. Nothing in this class checks that Data.unit matches one of
     * these keys.
     */
    public class Unit {
        private String key;
        private String label;

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }

    public class Data {
        private String unit;
        private Double value;

        /**
         * Two Data are equal when both unit and value match null-safely. Double.equals treats NaN
         * as equal to NaN and 0.0 as different from -0.0.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            if (unit != null ? !unit.equals(data.unit) : data.unit != null) return false;
            return value != null ? value.equals(data.value) : data.value == null;
        }

        @Override
        public int hashCode() {
            // Folds unit and then value with a multiplier of 31. These are the two fields that
            // equals compares, so equal Data give equal hashes.
            int result = unit != null ? unit.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }

        public String getUnit() {
            return unit;
        }

        public Double getValue() {
            return value;
        }
    }
}
