/*
 * Contract for writing an Object into an hd.f_2 and exposing a gd.f_2.
 */
package serialization;

public interface Encoder {
    gd.f_2 getDescriptor();

    void serialize(hd.f_2 encoder, Object o);
}
