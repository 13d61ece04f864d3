/*
 * Contract for reading an Object from an hd.e_2 and exposing a gd.f_2.
 */
package serialization;

public interface Deserializer {

    gd.f_2 getDescriptor();

    Object deserialize(hd.e_2 decoder);
}
