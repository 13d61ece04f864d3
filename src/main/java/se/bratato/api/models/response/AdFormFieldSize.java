/*
 * Models a size field: Data pairs a unit key with a value stored as a string, where the
 * measurement field uses a Double. The units list gives the selectable units. Only data has a
 * setter.
 */
package se.bratato.api.models.response;

import java.util.List;

public class AdFormFieldSize extends AdFormField {
    private Data data;
    private List<Unit> units;

    public Data getData() {
        return data;
    }

    /**
     * Returns the held list itself, so callers share it with this object.
     */
    public List<Unit> getUnits() {
        return units;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldSize clone() throws CloneNotSupportedException {
        return (AdFormFieldSize) super.clone();
    }

    public class Data {
        private String unit;
        private String value;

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
            // Example: a unit of "a" and a null value give 97, then 31*97+0 = 3007. Equal unit and
            // value always give equal hashes.
            int result = unit != null ? unit.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }

        public String getUnit() {
            return unit;
        }

        public String getValue() {
            return value;
        }
    }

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
}
