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

    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        } else if (!(otherObject instanceof AdFormFieldDate)) {
            return false;
        }
        AdFormFieldDate that = (AdFormFieldDate) otherObject;
        if (!minimum.equals(that.minimum)) {
            return false;
        } else if (!maximum.equals(that.maximum)) {
            return false;
        }
        return data.equals(that.data);
    }

    @Override
    public int hashCode() {
        int result = minimum.hashCode();
        result = 31 * result + maximum.hashCode();
        result = 31 * result + data.hashCode();
        return result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldDate clone() throws CloneNotSupportedException {
        return (AdFormFieldDate) super.clone();
    }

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
