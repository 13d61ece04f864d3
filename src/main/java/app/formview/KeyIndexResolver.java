/*
 * Declares one lookup that turns a name into an int index.
 */
package app.formview;

public interface KeyIndexResolver {
  int indexOfKey(String name);
}
