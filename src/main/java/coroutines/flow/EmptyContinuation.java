/*
 * Singleton continuation that reports the empty coroutine context and ignores every result it is
 * resumed with.
 */
package coroutines.flow;

import coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements coroutines.Continuation {
	public static final EmptyContinuation INSTANCE;

	private static final coroutines.CoroutineContext EMPTY_CONTEXT;

	private EmptyContinuation() {
	}

	@Override
	public coroutines.CoroutineContext getContext() {
		return EMPTY_CONTEXT;
	}

	@Override
	public void resumeWith(final Object result) {
		// The result is ignored.
	}

	static {
		// INSTANCE is created before EMPTY_CONTEXT is assigned, which works because getContext
		// reads the field only when it is called.
		INSTANCE = new EmptyContinuation();

		EMPTY_CONTEXT = EmptyCoroutineContext.INSTANCE;
	}
}
