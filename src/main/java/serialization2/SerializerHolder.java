/*
 * Holds one KSerializer in a public final field set once by the constructor.
 */
package serialization2;

import kotlinx.serialization.KSerializer;

final class SerializerHolder {
   
   
   public final KSerializer serializer;
   
   public SerializerHolder(final KSerializer serializer) {
      this.serializer = serializer;
   }
   
}
