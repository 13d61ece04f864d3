/*
 * Single-method contract whose getSerializer returns a kd.b_2.
 */
package serialization;

public interface SerializerProvider {
    kd.b_2 getSerializer();
}
