/*
 * Form value wrapping an AdFormFieldContactInfoV2.Data. Equality and hash delegate to that data,
 * with null matching null.
 */
package se.bratato.api.models.response;

public class FormFieldContactInfoV2Value extends FormFieldValue {

    private AdFormFieldContactInfoV2.Data data;

    public AdFormFieldContactInfoV2.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldContactInfoV2Value)) {
            return false;
        }

        FormFieldContactInfoV2Value value = (FormFieldContactInfoV2Value) other;

        // Delegates to Data.equals, so two values match exactly when their data objects do.
        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        // Returns 0 when data is null, consistent with equals.
        return data != null ? data.hashCode() : 0;
    }
}
