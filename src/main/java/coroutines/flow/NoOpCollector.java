/*
 * Singleton collector that drops every value and returns Unit at once, so emitting to it never
 * suspends.
 */
package coroutines.flow;

import lang.Unit;

public final class NoOpCollector implements flows.FlowCollector {
	public static final NoOpCollector INSTANCE;

	private NoOpCollector() {
	}

	@Override
	public Object emit(final Object value, final coroutines.Continuation continuation) {
		return Unit.INSTANCE;
	}

	static {
		INSTANCE = new NoOpCollector();
	}
}
