/*
 * Lists the products offered for an ad: extra images, a listing fee, one membership package,
 * promotions, a recommended promotion and the promotion kinds that can be scheduled. The
 * has-methods let callers test for a part before using its getter. Equality and hashing cover all
 * six fields.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Products {
  /**
   * Names one promotion kind and whether it should be preselected. Equality needs both to match,
   * and the enum kind is compared by identity.
   */
  public static class RecommendedPromotion {

    PromotionType kind;
    boolean preselection;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      RecommendedPromotion that = (RecommendedPromotion) o;

      return preselection == that.preselection && kind == that.kind;
    }

    public PromotionType getKind() {
      return kind;
    }

    @Override
    public int hashCode() {
      return Objects.hash(kind, preselection);
    }

    public boolean isPreselection() {
      return preselection;
    }
  }

  private ExtraImages extraImages;

  private ListingFee listingFee;

  private Membership membershipPackage;

  private List<Promotion> promotions;

  private RecommendedPromotion recommendedPromotion;

  /**
   * Maps the JSON key schedulable_products onto this field, whose Java name differs from it.
   */
  @SerializedName("schedulable_products")
  private List<PromotionType> schedulePromotionKinds;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Products products = (Products) o;

    return Objects.equals(listingFee, products.listingFee)
        && Objects.equals(membershipPackage, products.membershipPackage)
        && Objects.equals(extraImages, products.extraImages)
        && Objects.equals(promotions, products.promotions)
        && Objects.equals(recommendedPromotion, products.recommendedPromotion)
        && Objects.equals(schedulePromotionKinds, products.schedulePromotionKinds);
  }

  public ExtraImages getExtraImages() {
    return extraImages;
  }

  public ListingFee getListingFee() {
    return listingFee;
  }

  public Membership getMembershipPackage() {
    return membershipPackage;
  }

  public List<Promotion> getPromotions() {
    return promotions;
  }

  public RecommendedPromotion getRecommendedPromotion() {
    return recommendedPromotion;
  }

  public List<PromotionType> getSchedulePromotionKinds() {
    return schedulePromotionKinds;
  }

  public boolean hasExtraImages() {
    return extraImages != null;
  }

  /**
   * True when any listing fee object is present, whatever its contents.
   */
  public boolean hasListing() {
    return listingFee != null;
  }

  public boolean hasMemberShipPackage() {
    return membershipPackage != null;
  }

  public boolean hasPromotions() {
    // A null list and an empty list both return false, so a true result guarantees at least one
    // element.
    return promotions != null && !promotions.isEmpty();
  }

  @Override
  public int hashCode() {
    return Objects.hash(
        listingFee,
        membershipPackage,
        extraImages,
        promotions,
        recommendedPromotion,
        schedulePromotionKinds);
  }
}
