/*
 * Holds the payload of a "size" form field; FormFieldValueDeserializer builds it and
 * FormFiledValueFactory copies its data onto a cloned AdFormFieldSize.
 */
package se.bratato.api.models.response;

public class FormFieldSizeValue extends FormFieldValue {

    private AdFormFieldSize.Data data;

    public AdFormFieldSize.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldSizeValue)) {
            return false;
        }

        FormFieldSizeValue size = (FormFieldSizeValue) other;

        // Only data is compared here, so the base class's type and key have no effect on equality.
        return data != null ? data.equals(size.data) : size.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
