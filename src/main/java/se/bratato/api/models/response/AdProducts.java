/*
 * Response pairing the products for an ad with its checkout parameters. Equality and hash use both
 * fields through the Objects helpers, which accept null.
 */
package se.bratato.api.models.response;

import java.util.Objects;

public class AdProducts {

  private CheckoutParamsV2 checkoutParamsV2;

  private Products products;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing with getClass instead of instanceof means a subclass instance never equals an
    // AdProducts.
    if (o == null || getClass() != o.getClass()) return false;

    AdProducts that = (AdProducts) o;

    return Objects.equals(products, that.products)
        && Objects.equals(checkoutParamsV2, that.checkoutParamsV2);
  }

  public CheckoutParamsV2 getCheckoutParamsV2() {
    return checkoutParamsV2;
  }

  public Products getProducts() {
    return products;
  }

  /**
   * Checks only that products is present and does not look inside it.
   */
  public boolean hasProducts() {
    return products != null;
  }

  @Override
  public int hashCode() {
    return Objects.hash(products, checkoutParamsV2);
  }
}
