/*
 * Joins Encoder and Deserializer; their shared getDescriptor resolves to this one method.
 */
package serialization;

public interface Serializer extends Encoder, Deserializer {
    @Override
    gd.f_2 getDescriptor();
}
