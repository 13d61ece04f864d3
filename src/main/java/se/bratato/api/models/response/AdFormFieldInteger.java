/*
 * Models an integer form field, with the entered value in Data and optional minimum and maximum
 * bounds. AdFormFieldDeserializer creates it for the JSON type "integer". Equality and hashing use
 * only these three fields, so two instances that differ only in inherited state compare equal.
 */
package se.bratato.api.models.response;

public class AdFormFieldInteger extends AdFormField {
    private Data data;
    private Integer maximum;
    private Integer minimum;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Testing with instanceof rather than getClass lets a subclass instance equal this one
        // when the three fields match.
        if (!(o instanceof AdFormFieldInteger)) return false;

        AdFormFieldInteger that = (AdFormFieldInteger) o;

        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (minimum != null ? !minimum.equals(that.minimum) : that.minimum != null) return false;
        return maximum != null ? maximum.equals(that.maximum) : that.maximum == null;

    }

    public Data getData() {
        return data;
    }

    public Integer getMaximum() {
        return maximum;
    }

    public Integer getMinimum() {
        return minimum;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares; e.g. data null, minimum 1 and maximum
        // 10 give 0, then 31*0+1 = 1, then 31*1+10 = 41.
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (minimum != null ? minimum.hashCode() : 0);
        result = 31 * result + (maximum != null ? maximum.hashCode() : 0);
        return result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldInteger clone() throws CloneNotSupportedException {
        return (AdFormFieldInteger) super.clone();
    }

    /**
     * Data compares and hashes by its Integer value, null-safe, so two holders with equal numbers
     * match.
     */
    public class Data {
        private Integer value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            return value != null ? value.equals(data.value) : data.value == null;

        }

        public Integer getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }
    }
}
