/*
 * Creates a KSerializer for a given KClass.
 */
package serialization2;

import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;

public interface SerializerFactory {
   public abstract KSerializer createSerializer(KClass description);
}
