/*
 * Models a money form field: the allowed currencies and units, a discount range, long minimum and
 * maximum, the strings mrp and negotiable, and a Data holding the entered values.
 * AdFormFieldDeserializer creates it for the JSON type "money". The outer class and its four
 * nested types all define value-based equals and hashCode, so whole fields can be compared, with
 * arrays checked element by element through the nested equals.
 */
package se.bratato.api.models.response;

import java.util.Arrays;
import java.util.Objects;

public class AdFormFieldMoney extends AdFormField {
    private Currency[] currencies;
    private Data data;
    private Discount discount;
    /**
     * Primitive long, so an unset bound reads 0 rather than null, and Objects.hash boxes it to
     * Long.
     */
    private long maximum;
    private long minimum;
    private String mrp;
    private String negotiable;
    private Unit[] units;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass, unlike the instanceof tests in the nested classes, means a subclass
        // instance never equals an AdFormFieldMoney.
        if (o == null || getClass() != o.getClass()) return false;

        AdFormFieldMoney that = (AdFormFieldMoney) o;

        // Arrays.equals matches arrays of the same length whose elements are pairwise equal via
        // Currency.equals and Unit.equals; two null arrays are equal, and null against non-null is
        // not.
        return minimum == that.minimum
                && maximum == that.maximum
                && Arrays.equals(currencies, that.currencies)
                && Arrays.equals(units, that.units)
                && Objects.equals(negotiable, that.negotiable)
                && Objects.equals(mrp, that.mrp)
                && Objects.equals(discount, that.discount)
                && Objects.equals(data, that.data);
    }

    public Currency[] getCurrencies() {
        return currencies;
    }

    public Data getData() {
        return data;
    }

    public Discount getDiscount() {
        return discount;
    }

    public long getMaximum() {
        return maximum;
    }

    public long getMinimum() {
        return minimum;
    }

    /**
     * Returns the string mrp field; the numeric mrp lives in Data.getMrp.
     */
    public String getMrpLabel() {
        return mrp;
    }

    public String getNegotiable() {
        return negotiable;
    }

    public Unit[] getUnits() {
        return units;
    }

    @Override
    public int hashCode() {
        // Covers the same eight fields as equals: six through Objects.hash, then each array folded
        // in with a factor of 31; e.g. an Objects.hash result of 5 with both arrays null
        // (Arrays.hashCode gives 0) yields (5*31+0)*31+0 = 4805.
        return (Objects.hash(negotiable, mrp, discount, minimum, maximum, data) * 31
                + Arrays.hashCode(currencies)) * 31 + Arrays.hashCode(units);
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    protected AdFormFieldMoney clone() throws CloneNotSupportedException {
        return (AdFormFieldMoney) super.clone();
    }

    /**
     * Currency equality and hash use code, key and label together.
     */
    public class Currency {
        private String code;
        private String key;
        private String label;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Currency)) return false;

            Currency currency = (Currency) o;

            return Objects.equals(code, currency.code)
                    && Objects.equals(key, currency.key)
                    && Objects.equals(label, currency.label);
        }

        @Override
        public int hashCode() {
            return Objects.hash(code, key, label);
        }

        public String getCode() {
            return code;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Discount has int bounds, so they default to 0, while Data.discount is a nullable Integer.
     */
    public class Discount {
        private String label;
        private int maximum;
        private int minimum;
        private String tooltip;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Discount)) return false;

            Discount discount = (Discount) o;

            if (maximum != discount.maximum) return false;
            if (minimum != discount.minimum) return false;
            if (label != null ? !label.equals(discount.label) : discount.label != null) return false;
            return tooltip != null ? tooltip.equals(discount.tooltip) : discount.tooltip == null;

        }

        public String getLabel() {
            return label;
        }

        public int getMaximum() {
            return maximum;
        }

        public int getMinimum() {
            return minimum;
        }

        public String getTooltip() {
            return tooltip;
        }

        @Override
        public int hashCode() {
            // The order is label, tooltip, maximum, minimum; with both strings null, maximum 50
            // and minimum 0 the steps give 0, 0, 31*0+50 = 50, then 31*50+0 = 1550.
            int result = label != null ? label.hashCode() : 0;
            result = 31 * result + (tooltip != null ? tooltip.hashCode() : 0);
            result = 31 * result + maximum;
            result = 31 * result + minimum;
            return result;
        }
    }

    /**
     * Data holds the entered values: amounts as Double, discount as Integer and negotiable as a
     * nullable Boolean, so each can be absent.
     */
    public class Data {
        private Double amount;
        private String currency;
        private Integer discount;
        private Double mrp;
        private Boolean negotiable;
        private String unit;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data that = (Data) o;

            // Objects.equals uses Double.equals for amount and mrp, which treats NaN as equal to
            // NaN but 0.0 as different from -0.0.
            return Objects.equals(amount, that.amount)
                    && Objects.equals(currency, that.currency)
                    && Objects.equals(discount, that.discount)
                    && Objects.equals(mrp, that.mrp)
                    && Objects.equals(negotiable, that.negotiable)
                    && Objects.equals(unit, that.unit);
        }

        @Override
        public int hashCode() {
            return Objects.hash(amount, currency, discount, mrp, negotiable, unit);
        }

        public Double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public Integer getDiscount() {
            return discount;
        }

        public Double getMrp() {
            return mrp;
        }

        public Boolean getNegotiable() {
            return negotiable;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * Unit matches on key and label only.
     */
    public class Unit {
        private String key;
        private String label;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Unit)) return false;

            Unit unit = (Unit) o;

            return Objects.equals(key, unit.key)
                    && Objects.equals(label, unit.label);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, label);
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }
}
