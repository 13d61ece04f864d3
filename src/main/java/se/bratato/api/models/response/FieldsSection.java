/*
 * Form section listing field keys, with a key, a label, a tooltip and a repeatable flag.
 */
package se.bratato.api.models.response;

import java.util.List;

public class FieldsSection {
    private List<String> fields;
    private String key;
    private String label;
    private Boolean repeatable;
    private String tooltip;

    public List<String> getFields() {
        return fields;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Null reads as false, so the primitive return never fails on unboxing.
     */
    public boolean getRepeatable() {
        return repeatable != null && repeatable;
    }

    public String getTooltip() {
        return tooltip;
    }
}
