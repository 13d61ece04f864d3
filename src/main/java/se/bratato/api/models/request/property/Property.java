package se.bratato.api.models.request.property;

/**
 * A value of an ad form field, sent keyed by the field's key.
 */
public interface Property {

    /**
     * Field key the value belongs to; each implementation returns its constructor's key unchanged.
     */
    String getKey();
}
