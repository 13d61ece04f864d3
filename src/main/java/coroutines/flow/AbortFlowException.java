package coroutines.flow;

import java.util.concurrent.CancellationException;

/**
 * Thrown to stop a flow once no more elements are needed; {@link #owner} tells who stopped it.
 */
public final class AbortFlowException extends CancellationException {
	/**
	 * Transient, so the owner is not serialized with the exception.
	 */
	public final transient Object owner;

	public AbortFlowException(final Object owner) {
		super("Flow was aborted, no more elements needed");
		this.owner = owner;
	}

	// No stack trace is recorded for this exception.
	@Override
	public Throwable fillInStackTrace() {
		// No stack trace is captured, so throwing this costs little.
		setStackTrace(new StackTraceElement[0]);
		return this;
	}
}
