/*
 * Splits each sample value into two parts through TimeSource and feeds each part to its own
 * SampleAccumulator. getValue rejoins the two accumulated results with Durations.sum. The
 * timestamp is separate state: it is set to a monotonic mark at construction and afterwards
 * changes only through setTimestamp.
 */
package timeseries;

import duration.Durations;
import timing.TimeSource;

public final class TimedAccumulator {
   private final SampleAccumulator primary = new SampleAccumulator(false, null, 3, null);
   private final SampleAccumulator secondary = new SampleAccumulator(false, null, 3, null);
   private long timestamp;

   public final void addSample(long timestamp, long value) {
      this.primary.add(timestamp, TimeSource.toPrimaryValue(value));
      this.secondary.add(timestamp, TimeSource.toSecondaryValue(value));
   }

   public final long getValue() {
      return Durations.sum(this.primary.getValue(), this.secondary.getValue());
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   /**
    * Clears both accumulators but leaves the timestamp untouched; call setTimestamp separately if
    * a fresh mark is needed.
    */
   public final void reset() {
      this.primary.reset();
      this.secondary.reset();
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public TimedAccumulator() {
      this.timestamp = TimeSource.Monotonic.markNow();
   }
}
