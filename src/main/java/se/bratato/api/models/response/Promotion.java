/*
 * Pairs a promotion kind with its list of price variants. Equality and hashing compare the kind
 * and the whole variants list, which must hold the same elements in the same order, each compared
 * by PromotionVariant.equals.
 */
package se.bratato.api.models.response;

import java.util.List;

public class Promotion {

  private PromotionType kind;

  private List<PromotionVariant> variants;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof Promotion)) return false;

    Promotion promotion = (Promotion) o;

    if (kind != null ? !kind.equals(promotion.kind) : promotion.kind != null) return false;
    return variants != null ? variants.equals(promotion.variants) : promotion.variants == null;
  }

  public PromotionType getKind() {
    return kind;
  }

  public List<PromotionVariant> getVariants() {
    return variants;
  }

  @Override
  public int hashCode() {
    int result = kind != null ? kind.hashCode() : 0;
    result = 31 * result + (variants != null ? variants.hashCode() : 0);
    return result;
  }
}
