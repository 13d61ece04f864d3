package coroutines.flow;

public abstract class AbortFlowChecks {
	// Rethrows the exception unless it was raised for the given owner.
	public static final void checkAbort(final AbortFlowException exception, final Object owner) {
		// Compared by identity, so only that exact owner object swallows the abort.
		if (exception.owner != owner) throw exception;
	}
}
