/*
 * KSerializer that also exposes child and type-parameter serializers. The nested Helper returns
 * the shared empty array for children, whatever serializer it is given.
 */
package serialization2;

import kotlinx.serialization.KSerializer;

public interface SerializerWithChildren extends KSerializer {
   
      public abstract KSerializer[] childSerializers();
   
      public abstract KSerializer[] typeParametersSerializers();
   
   // Default implementation that supplies no serializers
   abstract class Helper {
      public static KSerializer[] getChildSerializers(SerializerWithChildren serializer) {
         return EmptySerializers.EMPTY;
      }
   }
}
