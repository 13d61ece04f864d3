/*
 * Callback that produces an object from a KClass and a list of arguments.
 */
package serialization2;

import java.util.List;

import kotlin.reflect.KClass;

public interface Invoker {
   
   public abstract Object invoke(KClass description, List arguments);
   
}
