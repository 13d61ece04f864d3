/*
 * Models a free-text field: Data holds the entered string, and the boxed length bounds stay null
 * when unset. AdFormFieldDeserializer creates it for the JSON type "text", and only data can be
 * set after creation.
 */
package se.bratato.api.models.response;

public class AdFormFieldText extends AdFormField {
    private Data data;
    private Integer maximumLength;
    private Integer minimumLength;

    public Data getData() {
        return data;
    }

    public Integer getMaximumLength() {
        return maximumLength;
    }

    public Integer getMinimumLength() {
        return minimumLength;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldText clone() throws CloneNotSupportedException {
        return (AdFormFieldText) super.clone();
    }

    public class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
