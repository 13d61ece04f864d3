/*
 * Describes one purchasable variant of a promotion: its price as a number and as display text, the
 * currency, a duration, a count and an identifier. Five of the fields have setters, so an instance
 * can be built or changed in code as well as read from a response.
 */
package se.bratato.api.models.response;

public class PromotionVariant {

  /**
   * Boxed Double, so null means no amount and is not equal to 0.0 in equals.
   */
  private Double amount;
  private Integer count;
  private String currency;
  private Integer duration;
  private String translatedAmount;
  private String variantIdentifier;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof PromotionVariant)) return false;

    PromotionVariant that = (PromotionVariant) o;

    // Compares all six fields, starting with the identifier, so a variant that differs only in its
    // display amount is still unequal.
    if (variantIdentifier != null
        ? !variantIdentifier.equals(that.variantIdentifier)
        : that.variantIdentifier != null) return false;
    if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
    if (translatedAmount != null
        ? !translatedAmount.equals(that.translatedAmount)
        : that.translatedAmount != null) return false;
    if (currency != null ? !currency.equals(that.currency) : that.currency != null) return false;
    if (duration != null ? !duration.equals(that.duration) : that.duration != null) return false;
    return count != null ? count.equals(that.count) : that.count == null;
  }

  public Double getAmount() {
    return amount;
  }

  public Integer getCount() {
    return count;
  }

  public String getCurrency() {
    return currency;
  }

  public Integer getDuration() {
    return duration;
  }

  public String getTranslatedAmount() {
    return translatedAmount;
  }

  public String getVariantIdentifier() {
    return variantIdentifier;
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares. The setters change these fields, so
    // changing a variant held in a HashSet or used as a HashMap key makes later lookups miss it.
    int result = variantIdentifier != null ? variantIdentifier.hashCode() : 0;
    result = 31 * result + (amount != null ? amount.hashCode() : 0);
    result = 31 * result + (translatedAmount != null ? translatedAmount.hashCode() : 0);
    result = 31 * result + (currency != null ? currency.hashCode() : 0);
    result = 31 * result + (duration != null ? duration.hashCode() : 0);
    result = 31 * result + (count != null ? count.hashCode() : 0);
    return result;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public void setVariantIdentifier(String variantIdentifier) {
    this.variantIdentifier = variantIdentifier;
  }
}
