/*
 * Holds the payload of a "year" form field; FormFieldValueDeserializer builds it and
 * FormFiledValueFactory copies its data onto a cloned AdFormFieldYear.
 */
package se.bratato.api.models.response;

public class FormFieldYearValue extends FormFieldValue {

    private AdFormFieldYear.Data data;

    public AdFormFieldYear.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldYearValue)) {
            return false;
        }

        FormFieldYearValue year = (FormFieldYearValue) other;

        // Only data is compared here, so the base class's type and key have no effect on equality.
        return data != null ? data.equals(year.data) : year.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
