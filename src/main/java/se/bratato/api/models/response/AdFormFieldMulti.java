/*
 * Models a multi-select form field: Data holds the selected keys as a string array, and values
 * lists the offered options with a key and label. Only data has a setter.
 */
package se.bratato.api.models.response;

import java.util.Arrays;

public class AdFormFieldMulti extends AdFormField {
    private Data data;
    private Value[] values;

    public Data getData() {
        return data;
    }

    public Value[] getValues() {
        return values;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldMulti clone() throws CloneNotSupportedException {
        return (AdFormFieldMulti) super.clone();
    }

    public class Value {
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
        private String[] value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            // Arrays.equals compares the elements one by one in order, so the same keys in a
            // different order are unequal. Two null arrays count as equal.
            return Arrays.equals(value, data.value);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(value);
        }

        /**
         * Returns the held array itself, so changing its elements also changes the results of
         * equals and hashCode.
         */
        public String[] getValue() {
            return value;
        }
    }
}
