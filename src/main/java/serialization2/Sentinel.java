package serialization2;

/**
 * Compare the marker by identity with ==. No other object equals it.
 */
public abstract class Sentinel {
   
   /**
    * A unique instance that can be used as a marker.
    */
   private static final Object SENTINEL = new Object();
   
   public static final Object getSentinel() {
      return Sentinel.SENTINEL;
   }
   
}
