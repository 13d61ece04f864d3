/*
 * Form value wrapping an AdFormFieldDescription.Data. Equality and hash delegate to that data,
 * with null matching null.
 */
package se.bratato.api.models.response;

public class FormFieldDescriptionValue extends FormFieldValue {

    private AdFormFieldDescription.Data data;

    public AdFormFieldDescription.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldDescriptionValue)) {
            return false;
        }

        FormFieldDescriptionValue value = (FormFieldDescriptionValue) other;

        // Delegates to Data.equals, so matching depends on how that type defines equality.
        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        // Returns 0 when data is null, consistent with equals.
        return data != null ? data.hashCode() : 0;
    }
}
