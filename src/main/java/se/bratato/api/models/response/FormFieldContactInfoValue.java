/*
 * Form value wrapping an AdFormFieldContactInfo.Data. Equality and hash delegate to that data,
 * with null matching null.
 */
package se.bratato.api.models.response;

public class FormFieldContactInfoValue extends FormFieldValue {

    private AdFormFieldContactInfo.Data data;

    public AdFormFieldContactInfo.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldContactInfoValue)) {
            return false;
        }

        FormFieldContactInfoValue value = (FormFieldContactInfoValue) other;

        // That Data class does not override equals, so two values are equal only when they share
        // the same Data instance or both hold null.
        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        // The hash is identity-based for the same reason.
        return data != null ? data.hashCode() : 0;
    }
}
