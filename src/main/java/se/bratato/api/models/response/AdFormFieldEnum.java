/*
 * Models an enumerated form field: Data holds the chosen value as a string, and values lists the
 * offered options, each with a key, label and tooltip. Only data has a setter.
 */
package se.bratato.api.models.response;

public class AdFormFieldEnum extends AdFormField {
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
    protected AdFormFieldEnum clone() throws CloneNotSupportedException {
        return (AdFormFieldEnum) super.clone();
    }

    public class Value {
        private String key;
        private String label;
        private String tooltip;

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public String getTooltip() {
            return tooltip;
        }
    }

    public class Data {
        private String value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Only this class's own Data passes the check, so a Data from another field type never
            // matches, even when it holds the same string.
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            return value != null ? value.equals(data.value) : data.value == null;
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

        public String getValue() {
            return value;
        }
    }
}
