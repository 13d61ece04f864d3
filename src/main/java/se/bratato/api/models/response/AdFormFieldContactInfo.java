/*
 * Form field of the contact info kind, whose Data holds a single string value.
 */
package se.bratato.api.models.response;

public class AdFormFieldContactInfo extends AdFormField {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldContactInfo clone() throws CloneNotSupportedException {
        return (AdFormFieldContactInfo) super.clone();
    }

    /**
     * An inner class, not a static one. Its value has no setter.
     */
    public class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
