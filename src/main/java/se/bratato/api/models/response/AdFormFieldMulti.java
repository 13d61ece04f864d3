/*
 * Models a multiple-choice field: values lists the options by key and label, and Data.value is a
 * string array holding the selections. AdFormFieldDeserializer creates it for the JSON type
 * "multi".
 */
package se.bratato.api.models.response;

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
        /**
         * An array rather than one string, so it may hold zero, one or many selections.
         */
        private String[] value;

        public String[] getValue() {
            return value;
        }
    }
}
