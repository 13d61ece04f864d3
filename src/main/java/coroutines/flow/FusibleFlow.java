package coroutines.flow;

import channels.BufferOverflow;
import coroutines.EmptyCoroutineContext;

/**
 * Flow that can be rebuilt with another context, capacity and overflow strategy.
 */
public interface FusibleFlow extends flows.Flow {
	public abstract flows.Flow fuse(final coroutines.CoroutineContext context, final int capacity,
	                                final BufferOverflow onBufferOverflow);

	abstract class DefaultArgs {
		/**
		 * Calls fuse, using the empty context, capacity -3 and SUSPEND for the arguments flagged in mask.
		 */
		public static flows.Flow fuse$default(FusibleFlow flow, coroutines.CoroutineContext context, int capacity,
		                                      BufferOverflow onBufferOverflow, int mask, Object superCall) {
			// Default arguments are refused when superCall is non-null.
			if (superCall != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this"
						+ " target, function: fuse");
			} else {
				// Bit 1 replaces context, bit 2 capacity and bit 4 overflow. For example, mask 6
				// keeps the given context and uses -3 with SUSPEND.
				if ((mask & 1) != 0) {
					context = EmptyCoroutineContext.INSTANCE;
				}

				if ((mask & 2) != 0) {
					capacity = -3;
				}

				if ((mask & 4) != 0) {
					onBufferOverflow = BufferOverflow.SUSPEND;
				}

				return flow.fuse(context, capacity, onBufferOverflow);
			}
		}
	}
}
