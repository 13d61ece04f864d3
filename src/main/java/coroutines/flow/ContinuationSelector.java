/*
 * Abstract selector that decides whether it accepts a value and picks the continuations to resume
 * for it.
 */
package coroutines.flow;

public abstract class ContinuationSelector {
	public abstract coroutines.Continuation[] selectContinuations(Object value);

	public abstract boolean accepts(Object value);
}
