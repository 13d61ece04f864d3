/*
 * Form value wrapping an AdFormFieldDate.Data. Equality and hash delegate to that data, with null
 * matching null.
 */
package se.bratato.api.models.response;

public class FormFieldDateValue extends FormFieldValue {

    private AdFormFieldDate.Data data;

    public AdFormFieldDate.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldDateValue)) {
            return false;
        }

        FormFieldDateValue value = (FormFieldDateValue) other;

        // Delegates to Data.equals, so matching depends on how that type defines equality.
        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        // Returns 0 when data is null.
        return data != null ? data.hashCode() : 0;
    }
}
