/*
 * Carries the money data of one form field value and bases equals and hashCode on it, so values
 * compare by content and can serve as hash keys.
 */
package se.bratato.api.models.response;

public class FormFieldMoneyValue extends FormFieldValue {

    private AdFormFieldMoney.Data data;

    public AdFormFieldMoney.Data getData() {
        return data;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldMoneyValue)) {
            return false;
        }

        FormFieldMoneyValue value = (FormFieldMoneyValue) other;

        return data != null ? data.equals(value.data) : value.data == null;
    }

    @Override public int hashCode() {
        // A hash of 0 for null data keeps this consistent with equals.
        return data != null ? data.hashCode() : 0;
    }
}
