/*
 * Abstract capacity contract plus a static helper that emulates a default argument. Bit 0 of
 * defaultsMask means the caller omitted capacity, which then becomes size() + 1.
 */
package serialization2;

public abstract class CapacityHelper {
   public abstract void setCapacity(int count);
   public abstract int size();
   public abstract Object get();
   
   // Applies the default capacity argument of 'ensureCapacity'
   public static void ensureCapacity(CapacityHelper helper, int capacity, int defaultsMask, Object superMarker) {
      if (superMarker != null) {
         // A non-null superMarker is always rejected.
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
      }
      CapacityHelper capacityHelper = helper;
      if ((defaultsMask & 1)  != 0)  {
         // Example: with size() 4 and defaultsMask 1, the capacity becomes 5. With defaultsMask 0,
         // the given capacity is used unchanged.
         capacity = capacityHelper.size() + 1;
      }
      capacityHelper.setCapacity(capacity);
   }
}
