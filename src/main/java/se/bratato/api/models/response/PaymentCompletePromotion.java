/*
 * Models the result of completing a payment: the payment itself plus a retry URL. The payment
 * holds its processor, state, amount, voucher metadata and the products bought. Those products
 * list extra images, a listing fee, membership packages and promotions, each promotion with a
 * single variant. Inside this file the nested Promotion and Products types shadow the top-level
 * classes of the same names, so references here resolve to the nested ones. Every type has only
 * getters, and each compares a different set of fields for equality, so check which fields before
 * using one as a map key.
 */
package se.bratato.api.models.response;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PaymentCompletePromotion {

  public class Metadata {

    private String voucherCode;
    private float voucherRemainingBalance;

    @Override
    public boolean equals(@Nullable final Object o) {
      if (o == this) return true;

      if (!(o instanceof Metadata)) return false;
      final Metadata that = (Metadata) o;
      // EqualsBuilder compares the float by its int bit pattern, so two NaN balances count as
      // equal while 0.0 and -0.0 do not.
      return new EqualsBuilder()
          .append(this.voucherCode, that.voucherCode)
          .append(this.voucherRemainingBalance, that.voucherRemainingBalance)
          .isEquals();
    }

    public String getVoucherCode() {
      return voucherCode;
    }

    public float getVoucherRemainingBalance() {
      return voucherRemainingBalance;
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder()
          .append(this.voucherCode)
          .append(this.voucherRemainingBalance)
          .toHashCode();
    }
  }

  public class Payment {
    private String adIdentifier;
    private Double amount;
    private String code;
    private Metadata metadata;
    private String processor;
    private Products products;
    private String state;

    @Override
    public boolean equals(@Nullable final Object o) {
      if (o == this) return true;

      if (!(o instanceof Payment)) return false;
      final Payment that = (Payment) o;
      // Payments are equal whenever their codes match, whatever their amount, state or products.
      // hashCode also uses only the code, which keeps the two methods consistent.
      return new EqualsBuilder().append(this.code, that.code).isEquals();
    }

    public String getAdIdentifier() {
      return adIdentifier;
    }

    public Double getAmount() {
      return amount;
    }

    public String getCode() {
      return code;
    }

    public Metadata getMetadata() {
      return metadata;
    }

    public String getProcessor() {
      return processor;
    }

    public Products getProducts() {
      return products;
    }

    public String getState() {
      return state;
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder().append(this.code).toHashCode();
    }
  }

  public static class Products {

    private ExtraImages extraImages;
    private ListingFee listingFee;
    private List<Membership> membershipPackages;
    private List<Promotion> promotions;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Products products = (Products) o;

      // Compares only extra images and promotions, so two instances with different listing fees or
      // membership lists are still equal. hashCode hashes the same two fields to stay consistent
      // with equals.
      return Objects.equals(extraImages, products.extraImages)
          && Objects.equals(promotions, products.promotions);
    }

    public ExtraImages getExtraImages() {
      return extraImages;
    }

    public ListingFee getListingFee() {
      return listingFee;
    }

    /**
     * Returns only the first membership package. A null list throws NullPointerException and an
     * empty one throws IndexOutOfBoundsException, so call hasMembership first.
     */
    public Membership getMembership() {
      return membershipPackages.get(0);
    }

    public List<Promotion> getPromotions() {
      return promotions;
    }

    public boolean hasExtraImages() {
      return extraImages != null;
    }

    public boolean hasListingFee() {
      return listingFee != null;
    }

    public boolean hasMembership() {
      return membershipPackages != null && !membershipPackages.isEmpty();
    }

    @Override
    public int hashCode() {
      return Objects.hash(extraImages, promotions);
    }
  }

  public static class Promotion {
    private PromotionType kind;
    private PromotionVariant variant;

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;

      if (!(o instanceof Promotion)) return false;
      final Promotion that = (Promotion) o;
      return new EqualsBuilder()
          .append(this.kind, that.kind)
          .append(this.variant, that.variant)
          .isEquals();
    }

    public PromotionType getKind() {
      return kind;
    }

    public PromotionVariant getVariant() {
      return variant;
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder().append(this.kind).append(this.variant).toHashCode();
    }
  }

  private Payment payment;
  private String retryUrl;

  public Payment getPayment() {
    return payment;
  }

  public String getRetryUrl() {
    return retryUrl;
  }
}
