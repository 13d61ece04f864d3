/*
 * Base for the typed form field values. The type string picks the subclass during deserialization,
 * and the factory checks that it matches the field's type before merging the two.
 */
package se.bratato.api.models.response;

public abstract class FormFieldValue {

    /**
     * The value of this is matched against the switch labels in FormFieldValueDeserializer and
     * FormFiledValueFactory.
     */
    private String type;
    private String key;

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormFieldValue)) {
            return false;
        }

        FormFieldValue entity = (FormFieldValue) other;

        // A null type or key equals only another null in the same slot.
        return (type != null ? type.equals(entity.type) : entity.type == null) &&
                (key != null ? key.equals(entity.key) : entity.key == null);
    }

    @Override public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // Standard 31-multiplier combination, with null counting as 0, so an instance with both
        // fields null hashes to 0.
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
