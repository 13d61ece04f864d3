/*
 * Runtime-retained, so reflection can read with(); it defaults to Serializer.
 */
package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedWith {
    Class with() default Serializer.class;
}
