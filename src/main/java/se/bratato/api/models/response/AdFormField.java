/*
 * Abstract base for one form field, holding its category id, key, label, tooltip, required flag
 * and type. Subclasses add data for their kind of field, and implementing Cloneable lets their
 * clone overrides call super.clone without CloneNotSupportedException.
 */
package se.bratato.api.models.response;

public abstract class AdFormField implements Cloneable {
    private int categoryId;
    private String key;
    private String label;
    private String tooltip;
    private Boolean required;
    /**
     * Unlike the other fields, it has no setter.
     */
    private String type;

    public int getCategoryId() {
        return categoryId;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getType() {
        return type;
    }

    public boolean hasTooltip() {
        return tooltip != null;
    }

    /**
     * Never returns null despite the boxed return type; a missing flag reads as false.
     */
    public Boolean isRequired() {
        return required != null && required;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
