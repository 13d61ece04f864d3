/*
 * Holds the payload of a "url" form field; FormFieldValueDeserializer builds it and
 * FormFiledValueFactory copies its data onto a cloned AdFormFieldUrl.
 */
package se.bratato.api.models.response;

public class FormFieldUrlValue extends FormFieldValue {

    private AdFormFieldUrl.Data data;

    public AdFormFieldUrl.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldUrlValue)) {
            return false;
        }

        FormFieldUrlValue url = (FormFieldUrlValue) other;

        // Only data is compared here, so the base class's type and key have no effect on equality.
        return data != null ? data.equals(url.data) : url.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
