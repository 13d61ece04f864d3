/*
 * Adds String-based named writing and name-keyed reading to SerializerProvider's getSerializer.
 */
package serialization;

public interface NamedCodec extends SerializerProvider {
    String serializeNamed(Encoder encoder, Object value);

    Object deserializeNamed(Deserializer decoder, String name);
}
