/*
 * Carries a slug and a processor key from a payment response. Equality and hashing compare both
 * with null-aware checks, so two instances with both fields null are equal and both hash to 0.
 */
package se.bratato.api.models.response;

public class PaymentCheckoutParams {

  private String slug;
  private String processorKey;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof PaymentCheckoutParams)) return false;

    PaymentCheckoutParams that = (PaymentCheckoutParams) o;

    if (slug != null ? !slug.equals(that.slug) : that.slug != null) return false;
    return processorKey != null
        ? processorKey.equals(that.processorKey)
        : that.processorKey == null;
  }

  public String getProcessorKey() {
    return processorKey;
  }

  public String getSlug() {
    return slug;
  }

  @Override
  public int hashCode() {
    int result = slug != null ? slug.hashCode() : 0;
    result = 31 * result + (processorKey != null ? processorKey.hashCode() : 0);
    return result;
  }
}
