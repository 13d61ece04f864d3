/*
 * Form value wrapping an AdFormFieldInteger.Data. Equality and hash delegate to that data, with
 * null matching null.
 */
package se.bratato.api.models.response;

public class FormFieldIntegerValue extends FormFieldValue {

    private AdFormFieldInteger.Data data;

    public AdFormFieldInteger.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldIntegerValue)) {
            return false;
        }

        FormFieldIntegerValue value = (FormFieldIntegerValue) other;

        // Delegates to Data.equals, so matching depends on how that type defines equality.
        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        // Returns 0 when data is null, consistent with equals.
        return data != null ? data.hashCode() : 0;
    }
}
