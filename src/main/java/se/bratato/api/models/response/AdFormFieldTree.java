/*
 * Models a two-level choice field for the JSON type "tree": a top level with Values and data, and
 * a child level with its own key, label, tooltip, values and data. Data and Value are static here,
 * so they need no enclosing instance.
 */
package se.bratato.api.models.response;

public class AdFormFieldTree extends AdFormField {
    private Value[] Values;
    private Data childData;
    private String childKey;
    private String childLabel;
    private String childTooltip;
    private Value[] childValues;
    private Data data;

    public Data getChildData() {
        return childData;
    }

    public String getChildKey() {
        return childKey;
    }

    public String getChildLabel() {
        return childLabel;
    }

    public String getChildTooltip() {
        return childTooltip;
    }

    public Value[] getChildValues() {
        return childValues;
    }

    public Data getData() {
        return data;
    }

    public Value[] getValues() {
        return Values;
    }

    /**
     * True for any non-null tooltip, including an empty string.
     */
    public boolean hasChildToolTip() {
        return childTooltip != null;
    }

    /**
     * False for a null or zero-length array, so callers can test this before iterating.
     */
    public boolean hasChildValues() {
        return childValues != null && childValues.length > 0;
    }
    public static class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class Value {
        private String key;
        private String label;

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }
}
