/*
 * Holds the AdFormFieldMulti data of one form field value. Equality and hash follow that data
 * alone, so inherited FormFieldValue state is ignored.
 */
package se.bratato.api.models.response;

public class FormFieldMultiValue extends FormFieldValue {

    private AdFormFieldMulti.Data data;

    public AdFormFieldMulti.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof check also admits subclasses, which then match on data alone.
        if (!(other instanceof FormFieldMultiValue)) {
            return false;
        }

        FormFieldMultiValue value = (FormFieldMultiValue) other;

        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
