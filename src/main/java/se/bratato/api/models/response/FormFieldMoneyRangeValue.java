/*
 * Holds the money-range data of one form field value, typed as AdFromFieldMoneyRange.Data.
 * Equality of values comes down to equality of that data.
 */
package se.bratato.api.models.response;

public class FormFieldMoneyRangeValue extends FormFieldValue {

    private AdFromFieldMoneyRange.Data data;

    public AdFromFieldMoneyRange.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any object outside this type, null included, is unequal.
        if (!(other instanceof FormFieldMoneyRangeValue)) {
            return false;
        }

        FormFieldMoneyRangeValue value = (FormFieldMoneyRangeValue) other;

        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
