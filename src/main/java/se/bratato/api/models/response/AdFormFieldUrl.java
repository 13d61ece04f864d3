/*
 * Form field of the url kind, whose Data holds a single string value.
 */
package se.bratato.api.models.response;

public class AdFormFieldUrl extends AdFormField {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldUrl clone() throws CloneNotSupportedException {
        // Narrows the inherited clone's return type so callers need no cast.
        return (AdFormFieldUrl) super.clone();
    }

    public class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
