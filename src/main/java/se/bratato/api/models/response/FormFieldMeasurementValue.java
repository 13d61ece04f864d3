/*
 * Carries the measurement data of one form field value and compares and hashes by it, so equal
 * data gives equal values with equal hashes.
 */
package se.bratato.api.models.response;

public class FormFieldMeasurementValue extends FormFieldValue {

    private AdFormFieldMeasurement.Data data;

    public AdFormFieldMeasurement.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldMeasurementValue)) {
            return false;
        }

        FormFieldMeasurementValue value = (FormFieldMeasurementValue) other;

        // Both null counts as equal, while exactly one null does not.
        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
