/*
 * Response model for a full ad that extends SimpleAd with a description, buy-now details and
 * delivery charges. Ad compares and hashes through Commons Lang builders that chain in SimpleAd's
 * equals and hashCode. The nested classes cascade: BuyNowInfo delegates to its list of Sections,
 * and DeliveryCharges to its two AmountWithTranslation values, so ads are equal only when every
 * nested field matches.
 */
package se.bratato.api.models.response;

import java.util.List;

import lombok.Getter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Ad extends SimpleAd {
  @Getter private String description;
  @Getter private BuyNowInfo buyNowInfo;
  @Getter private DeliveryCharges deliveryCharges;
  private Boolean buyNowApplicable;

  /**
   * Null-safe unboxing: an absent flag counts as false instead of throwing a NullPointerException.
   */
  public boolean isBuyNowCategory() {
    return buyNowApplicable != null && buyNowApplicable;
  }

  /**
   * Reports only whether the object is present; an empty sections list still returns true.
   */
  public boolean hasBuyNowInfo() {
    return buyNowInfo != null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Ad)) return false;
    Ad ad = (Ad) o;
    // appendSuper makes the result false whenever SimpleAd's equals rejects o, and later appends
    // then have no effect.
    return new EqualsBuilder().appendSuper(super.equals(o)).append(description, ad.description)
        .append(buyNowInfo, ad.buyNowInfo).append(deliveryCharges, ad.deliveryCharges)
        .append(buyNowApplicable, ad.buyNowApplicable).isEquals();
  }

  @Override
  public int hashCode() {
    // HashCodeBuilder requires odd seeds; 17 and 37 are its defaults, matching the no-argument
    // builders used in the nested classes.
    return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(description).append(buyNowInfo)
        .append(deliveryCharges).append(buyNowApplicable).toHashCode();
  }

  public static class BuyNowInfo {
    @Getter private List<Sections> sections;

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof BuyNowInfo)) return false;
      BuyNowInfo info = (BuyNowInfo) o;
      // For a List, EqualsBuilder falls back to List.equals, so sections must match in count and
      // order.
      return new EqualsBuilder().append(sections, info.sections).isEquals();
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder().append(sections).toHashCode();
    }
  }

  public static class Sections {
    @Getter private String title;
    @Getter private List<String> texts;
    @Getter private String key;

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Sections)) return false;
      Sections sections = (Sections) o;
      // All three fields must match; texts compares as an ordered list.
      return new EqualsBuilder().append(title, sections.title).append(texts, sections.texts)
          .append(key, sections.key).isEquals();
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder().append(title).append(texts).append(key).toHashCode();
    }
  }

  public static class DeliveryCharges {
    @Getter private AmountWithTranslation withinCapital;
    @Getter private AmountWithTranslation outsideCapital;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof DeliveryCharges)) return false;
      DeliveryCharges charges = (DeliveryCharges) o;
      // withinCapital is compared first, and a mismatch there returns false without checking
      // outsideCapital.
      if (withinCapital != null ? !withinCapital.equals(charges.withinCapital) : charges.withinCapital != null)
        return false;
      return outsideCapital != null ? outsideCapital.equals(charges.outsideCapital) : charges.outsideCapital == null;
    }

    @Override
    public int hashCode() {
      int result = withinCapital != null ? withinCapital.hashCode() : 0;
      result = 31 * result + (outsideCapital != null ? outsideCapital.hashCode() : 0);
      return result;
    }
  }

  public static class AmountWithTranslation {
    @Getter private Double amount;
    @Getter private String translatedAmount;
    @Getter private String currency;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof AmountWithTranslation)) return false;
      AmountWithTranslation translation = (AmountWithTranslation) o;
      // Double.equals compares bit patterns, so amounts 0.0 and -0.0 differ while two NaN amounts
      // are equal.
      if (amount != null ? !amount.equals(translation.amount) : translation.amount != null) return false;
      if (translatedAmount != null ? !translatedAmount.equals(translation.translatedAmount)
          : translation.translatedAmount != null)
        return false;
      return currency != null ? currency.equals(translation.currency) : translation.currency == null;
    }

    @Override
    public int hashCode() {
      // An amount of 2.0 with translatedAmount and currency both null hashes to
      // Double.valueOf(2.0).hashCode() * 961.
      int result = amount != null ? amount.hashCode() : 0;
      result = 31 * result + (translatedAmount != null ? translatedAmount.hashCode() : 0);
      result = 31 * result + (currency != null ? currency.hashCode() : 0);
      return result;
    }
  }
}
