/*
 * Holds the payload of a "text" form field; FormFieldValueDeserializer builds it and
 * FormFiledValueFactory copies its data onto a cloned AdFormFieldText.
 */
package se.bratato.api.models.response;

public class FormFieldTextValue extends FormFieldValue {

    private AdFormFieldText.Data data;

    public AdFormFieldText.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldTextValue)) {
            return false;
        }

        FormFieldTextValue text = (FormFieldTextValue) other;

        // Only data is compared here, so the base class's type and key have no effect on equality.
        return data != null ? data.equals(text.data) : text.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
