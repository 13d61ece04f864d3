/*
 * Wraps the location data of one form field value. equals and hashCode look only at that data, so
 * fields inherited from FormFieldValue do not affect them.
 */
package se.bratato.api.models.response;

public class FormFieldLocationValue extends FormFieldValue {

    private AdFormFieldLocation.Data data;

    public AdFormFieldLocation.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldLocationValue)) {
            return false;
        }

        FormFieldLocationValue value = (FormFieldLocationValue) other;

        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        // Null data hashes to 0, which agrees with equals treating two null data values as equal.
        return data != null ? data.hashCode() : 0;
    }
}
