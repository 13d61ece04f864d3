/*
 * Checkout parameters listing payment processors, each with a key and a ProcessorType that Gson
 * reads from the strings "online" or "voucher". Equality compares the processor list in order.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CheckoutParamsV2 {

  public enum ProcessorType {
    /**
     * SerializedName maps the JSON string to this constant for Gson. A string matching neither
     * constant leaves the field null.
     */
    @SerializedName("online")
    ONLINE("online"),

    @SerializedName("voucher")
    VOUCHER("voucher");

    /**
     * Holds the same string as the serialized name and is exposed through getType.
     */
    private final String mType;

    ProcessorType(final String type) {
      this.mType = type;
    }

    public String getType() {
      return mType;
    }
  }

  public static class Processor {
    private String key;
    private ProcessorType type;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof Processor)) return false;

      Processor that = (Processor) o;

      // Enum constants are singletons, so == is enough to compare type.
      return Objects.equals(key, that.key) && type == that.type;
    }

    public String getKey() {
      return key;
    }

    public ProcessorType getType() {
      return type;
    }

    @Override
    public int hashCode() {
      return Objects.hash(key, type);
    }
  }

  private List<Processor> processors;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass check excludes subclass instances.
    if (o == null || getClass() != o.getClass()) return false;

    CheckoutParamsV2 that = (CheckoutParamsV2) o;

    return Objects.equals(processors, that.processors);
  }

  public List<Processor> getProcessors() {
    return processors;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(processors);
  }
}
