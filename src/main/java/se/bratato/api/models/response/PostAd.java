/*
 * Describes the response to posting an ad: the ad, an optional pick-up code, the posting-limit
 * status and checkout and payment routes in two parameter formats. It also holds the products
 * offered and a flag for showing membership packages. Only the ad is set, through the constructor,
 * and the other fields have no setters here. Callers use the has-methods to pick the next step,
 * and each of those treats blank or missing values in its own way.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PostAd {

  public enum Status {
    @SerializedName("under_limit")
    UNDER_LIMIT("under_limit"),
    @SerializedName("over_limit")
    OVER_LIMIT("over_limit"),
    @SerializedName("zero_limit")
    ZERO_LIMIT("zero_limit");

    private final String mLimit;

    Status(final String limit) {
      this.mLimit = limit;
    }
  }

  public static class Subscription {

    private Status status;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;

      if (!(o instanceof Subscription)) return false;

      Subscription that = (Subscription) o;

      return status == that.status;
    }

    public Status getStatus() {
      return status;
    }

    @Override
    public int hashCode() {
      return status != null ? status.hashCode() : 0;
    }
  }

  private final Ad ad;
  private String pickUpCode;
  private Subscription subscription;
  private String checkoutApi;
  private String paymentUrl;
  private CheckoutParamsV2 checkoutParamsV2;
  private PaymentCheckoutParams checkoutParams;
  private Products products;
  private boolean showPackages;

  public PostAd(Ad ad) {

    this.ad = ad;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses getClass rather than instanceof, so a subclass instance never equals a plain PostAd.
    if (o == null || getClass() != o.getClass()) return false;

    PostAd postAd = (PostAd) o;

    return showPackages == postAd.showPackages
        && Objects.equals(ad, postAd.ad)
        && Objects.equals(pickUpCode, postAd.pickUpCode)
        && Objects.equals(subscription, postAd.subscription)
        && Objects.equals(checkoutApi, postAd.checkoutApi)
        && Objects.equals(paymentUrl, postAd.paymentUrl)
        && Objects.equals(checkoutParamsV2, postAd.checkoutParamsV2)
        && Objects.equals(checkoutParams, postAd.checkoutParams)
        && Objects.equals(products, postAd.products);
  }

  public Ad getAd() {
    return ad;
  }

  public String getCheckoutApi() {
    return checkoutApi;
  }

  public PaymentCheckoutParams getPaymentCheckoutParams() {
    return checkoutParams;
  }

  public CheckoutParamsV2 getPaymentCheckoutParamsV2() {
    return checkoutParamsV2;
  }

  public String getPaymentUrl() {
    return paymentUrl;
  }

  public String getPickUpCode() {
    return pickUpCode;
  }

  public Products getProducts() {
    return products;
  }

  public Subscription getSubscription() {
    return subscription;
  }

  public boolean hasCheckoutApi() {
    // trim() makes a whitespace-only string count as absent, so a value of spaces returns false,
    // just as null does.
    return checkoutApi != null && !checkoutApi.trim().isEmpty();
  }

  public boolean hasMembershipPackages() {
    // Reports the showPackages flag from the response, not whether products holds a membership
    // package.
    return showPackages;
  }

  public boolean hasPaymentUrl() {
    return paymentUrl != null && !paymentUrl.trim().isEmpty();
  }

  public boolean hasPickUpCode() {
    // Only null counts as absent here, so an empty pick-up code still returns true, unlike the
    // trimmed checks above.
    return pickUpCode != null;
  }

  @Override
  public int hashCode() {
    return Objects.hash(
        ad,
        pickUpCode,
        subscription,
        checkoutApi,
        paymentUrl,
        checkoutParamsV2,
        checkoutParams,
        products,
        showPackages);
  }
}
