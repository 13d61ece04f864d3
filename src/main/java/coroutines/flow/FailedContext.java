/*
 * Coroutine context that keeps a failure next to a wrapped context and forwards every lookup, key
 * removal, fold and combination to that wrapped context.
 */
package coroutines.flow;

import functions.ContentLambda;

/**
 * Context that carries a failure and delegates every operation to the wrapped context.
 */
public final class FailedContext implements coroutines.CoroutineContext {
	/**
	 * The failure is exposed only through this field and is not visible through any of the
	 * forwarded context operations.
	 */
	public final Throwable failure;

	private final coroutines.CoroutineContext context;

	public FailedContext(final Throwable failure, final coroutines.CoroutineContext context) {
		this.failure = failure;
		this.context = context;
	}

	@Override
	public coroutines.CoroutineContext minusKey(final coroutines.CoroutineContext.Key key) {
		// The returned context comes from the wrapped context, so the failure is not carried into
		// it; plus behaves the same way.
		return context.minusKey(key);
	}

	@Override
	public coroutines.CoroutineContext.Element get(final coroutines.CoroutineContext.Key key) {
		return context.get(key);
	}

	@Override
	public Object fold(final Object initial, final ContentLambda operation) {
		return context.fold(initial, operation);
	}

	@Override
	public coroutines.CoroutineContext plus(final coroutines.CoroutineContext context) {
		// this.context is the wrapped field, because the parameter named context shadows it.
		return this.context.plus(context);
	}
}
