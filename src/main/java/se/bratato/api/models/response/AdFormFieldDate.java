/*
 * Describes a date field whose minimum and maximum bounds are kept as raw strings and whose
 * current value sits in a Data object. As with the contact-info field, callers can clone it and
 * then swap in a new Data through setData.
 */
package se.bratato.api.models.response;

public class AdFormFieldDate extends AdFormField {
    private String minimum;
    private String maximum;
    private Data data;

    public Data getData() {
        return data;
    }

    public String getMaximumDate() {
        return maximum;
    }

    public String getMinimumDate() {
        return minimum;
    }

    /**
     * Checks minimum, then maximum, then data, returning at the first mismatch; two nulls count as
     * a match.
     */
    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        } else if (!(otherObject instanceof AdFormFieldDate)) {
            return false;
        }
        AdFormFieldDate that = (AdFormFieldDate) otherObject;
        if (minimum != null ? !minimum.equals(that.minimum) : that.minimum != null) {
            return false;
        } else if (maximum != null ? !maximum.equals(that.maximum) : that.maximum != null) {
            return false;
        }
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = minimum != null ? minimum.hashCode() : 0;
        result = 31 * result + (maximum != null ? maximum.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns a shallow copy, so the clone shares the same Data instance until setData replaces
     * it.
     */
    @Override
    protected AdFormFieldDate clone() throws CloneNotSupportedException {
        return (AdFormFieldDate) super.clone();
    }

    /**
     * Declared as an inner (non-static) class, so each Data holds a hidden reference to an
     * enclosing AdFormFieldDate and can be created only through one.
     */
    public class Data {
        private String value;

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            } else if (!(otherObject instanceof Data)) {
                return false;
            }
            Data data = (Data) otherObject;
            return value != null ? value.equals(data.value) : data.value == null;
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }
    }
}
