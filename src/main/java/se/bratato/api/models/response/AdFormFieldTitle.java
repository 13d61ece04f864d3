/*
 * Models a title field with the same shape as the text field: a string in Data plus optional
 * minimum and maximum lengths. Only data can be set.
 */
package se.bratato.api.models.response;

public class AdFormFieldTitle extends AdFormField {
    private Data data;
    private Integer maximumLength;
    private Integer minimumLength;

    public Data getData() {
        return data;
    }

    public Integer getMaximumLength() {
        return maximumLength;
    }

    public Integer getMinimumLength() {
        return minimumLength;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldTitle clone() throws CloneNotSupportedException {
        return (AdFormFieldTitle) super.clone();
    }

    /**
     * Data is an inner class, not a static one, so it can only be created with an enclosing title
     * field. Its equals and hashCode depend on value alone.
     */
    public class Data {
        private String value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            return value != null ? value.equals(data.value) : data.value == null;
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

        public String getValue() {
            return value;
        }
    }
}
