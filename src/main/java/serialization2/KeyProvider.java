/*
 * Supplies a set of keys.
 */
package serialization2;

import java.util.Set;

public interface KeyProvider {
   public Set keys();
}
