/*
 * Shared zero-length KSerializer array for callers that need no serializers.
 */
package serialization2;

import kotlinx.serialization.KSerializer;

public abstract class EmptySerializers {
   
   public static final KSerializer[] EMPTY = new KSerializer[0];
   
}
