/*
 * Integer counter kept as the latest value of a shared flow, read and updated while holding the
 * flow's own lock.
 */
package coroutines.flow;

import channels.BufferOverflow;
import flows.SharedFlowImpl;
import flows.StateFlow;

/**
 * State flow holding an integer counter.
 */
final class CounterStateFlow extends SharedFlowImpl implements StateFlow {
	@Override
	public Integer getValue() {
		synchronized (this) {
			return ((Number) lastValue()).intValue();
		}
	}

	public final boolean tryAdd(final int delta) {
		synchronized (this) {
			// Read and emit happen in one synchronized block, so two concurrent tryAdd calls
			// cannot both add to the same old value; for example 5 with delta 3 emits 8.
			return tryEmit(((Number) lastValue()).intValue() + delta);
		}
	}

	public CounterStateFlow(final int initial) {
		super(1, Integer.MAX_VALUE, BufferOverflow.DROP_OLDEST);
		tryEmit(initial);
	}
}
