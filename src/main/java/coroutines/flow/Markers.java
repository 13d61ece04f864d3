/*
 * Shared sentinel symbols, each created once when the class is loaded.
 */
package coroutines.flow;

import internal.Symbol;

public abstract class Markers {
	public static final Symbol NULL_MARKER = new Symbol("NULL");
	public static final Symbol UNINITIALIZED_MARKER = new Symbol("UNINITIALIZED");
	public static final Symbol DONE_MARKER = new Symbol("DONE");
}
