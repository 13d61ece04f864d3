/*
 * Collector that forwards each emitted value to a channel flow's send method.
 */
package coroutines.flow;

import channels.ChannelFlow;
import app.coroutine.Coroutines;
import lang.Unit;

/**
 * Collector that sends every emitted value to a channel.
 */
public final class FlowCollectorAdapter implements flows.FlowCollector {
	private final ChannelFlow flow;

	public FlowCollectorAdapter(final ChannelFlow flow) {
		this.flow = flow;
	}

	@Override
	public Object emit(final Object value, final coroutines.Continuation continuation) {
		Object result = flow.send(value, continuation);
		// The suspension marker is passed back unchanged so the caller suspends; any other send
		// result is replaced by Unit to signal that emission finished.
		if (result == Coroutines.getSuspendedMarker()) return result;
		return Unit.INSTANCE;
	}
}
