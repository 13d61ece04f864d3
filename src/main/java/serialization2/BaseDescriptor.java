/*
 * Empty abstract base type with no members.
 */
package serialization2;

public abstract class BaseDescriptor {
}
