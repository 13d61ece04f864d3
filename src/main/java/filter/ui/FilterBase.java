/*
 * Empty abstract class; it declares no fields or methods.
 */
package filter.ui;

public abstract class FilterBase {
}
