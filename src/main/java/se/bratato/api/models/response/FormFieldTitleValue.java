/*
 * Holds the payload of a "title" form field; FormFieldValueDeserializer builds it and
 * FormFiledValueFactory copies its data onto a cloned AdFormFieldTitle.
 */
package se.bratato.api.models.response;

public class FormFieldTitleValue extends FormFieldValue {

    private AdFormFieldTitle.Data data;

    public AdFormFieldTitle.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldTitleValue)) {
            return false;
        }

        FormFieldTitleValue title = (FormFieldTitleValue) other;

        // Only data is compared here, so the base class's type and key have no effect on equality.
        return data != null ? data.equals(title.data) : title.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
