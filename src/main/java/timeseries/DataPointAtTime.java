/*
 * Mutable value that pairs a long time with a float data point, with equality and hashing based on
 * both fields.
 */
package timeseries;

public final class DataPointAtTime {
   private long time;
   private float dataPoint;

   public DataPointAtTime(long time, float dataPoint) {
      this.time = time;
      this.dataPoint = dataPoint;
   }

   public final float getDataPoint() {
      return dataPoint;
   }

   public final long getTime() {
      return time;
   }

   public final void setDataPoint(float dataPoint) {
      this.dataPoint = dataPoint;
   }

   public final void setTime(long time) {
      this.time = time;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DataPointAtTime)) {
         return false;
      } else {
         DataPointAtTime point = (DataPointAtTime)other;
         if (this.time != point.time) {
            return false;
         } else {
            // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0f apart from
            // -0.0f, consistent with the bit-based Float.hashCode used below.
            return Float.compare(this.dataPoint, point.dataPoint) == 0;
         }
      }
   }

   @Override
   public int hashCode() {
      // Multiplies the time hash by 31 and adds the value hash. Because the setters change both
      // inputs, an instance modified while it is a hash-set element or map key can no longer be
      // found.
      return ((Long.hashCode(this.time) * 31
            + Float.hashCode(this.dataPoint)));
   }

   @Override
   public String toString() {
      return ("DataPointAtTime(time=" + this.time + ", dataPoint="
            + this.dataPoint + ")");
   }
}
