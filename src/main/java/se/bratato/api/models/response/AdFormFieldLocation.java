/*
 * Models a location field of an ad form. The selection is an Integer inside Data and is shown with
 * a location label and a sublocation label. The field itself defines equals and hashCode over the
 * two labels and the Data.
 */
package se.bratato.api.models.response;

public class AdFormFieldLocation extends AdFormField {
    private Data data;
    private String locationLabel;
    private String sublocationLabel;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdFormFieldLocation)) return false;

        AdFormFieldLocation that = (AdFormFieldLocation) o;

        if (locationLabel != null ? !locationLabel.equals(that.locationLabel) : that.locationLabel != null)
            return false;
        if (sublocationLabel != null ? !sublocationLabel.equals(that.sublocationLabel) : that.sublocationLabel != null)
            return false;
        return data != null ? data.equals(that.data) : that.data == null;

    }

    public Data getData() {
        return data;
    }

    public String getLocationLabel() {
        return locationLabel;
    }

    public String getSublocationLabel() {
        return sublocationLabel;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiplier of 31. For example, null labels and a Data
        // value of 5 give 0, then 0, then 31*0+5 = 5.
        int result = locationLabel != null ? locationLabel.hashCode() : 0;
        result = 31 * result + (sublocationLabel != null ? sublocationLabel.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldLocation clone() throws CloneNotSupportedException {
        return (AdFormFieldLocation) super.clone();
    }

    /**
     * This inner Data's hashCode agrees with its equals, which keeps the outer hashCode consistent
     * with the outer equals.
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
