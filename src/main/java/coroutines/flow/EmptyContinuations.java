/*
 * One shared zero-length continuation array, so callers can reuse it instead of allocating a new
 * empty one.
 */
package coroutines.flow;

public abstract class EmptyContinuations {
	public static final coroutines.Continuation[] EMPTY;

	static {
		EMPTY = new coroutines.Continuation[0];
	}
}
