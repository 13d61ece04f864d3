/*
 * Models a year field: the chosen year is an Integer in Data, and the optional Integer minimum and
 * maximum can only be read. Only data has a setter.
 */
package se.bratato.api.models.response;

public class AdFormFieldYear extends AdFormField {
    private Data data;
    private Integer maximum;
    private Integer minimum;

    public Data getData() {
        return data;
    }

    public Integer getMaximum() {
        return maximum;
    }

    public Integer getMinimum() {
        return minimum;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldYear clone() throws CloneNotSupportedException {
        return (AdFormFieldYear) super.clone();
    }

    public class Data {
        private Integer value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            // Integer.equals compares numeric values, so two boxed 1999s are equal even when they
            // are different objects. Two nulls also count as equal.
            return value != null ? value.equals(data.value) : data.value == null;
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

        public Integer getValue() {
            return value;
        }
    }
}
