/*
 * Holds a payment code and the URL to redirect to. Equality and hashing use only the redirect URL,
 * so two instances with different payment codes but the same URL are equal.
 */
package se.bratato.api.models.response;

public class PaymentRedirectInfo {

  private String paymentCode;
  private String redirectUrl;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof PaymentRedirectInfo)) return false;

    PaymentRedirectInfo that = (PaymentRedirectInfo) o;

      return redirectUrl != null ? redirectUrl.equals(that.redirectUrl) : that.redirectUrl == null;
  }

  public String getPaymentCode() {
      return paymentCode;
  }

  public String getRedirectUrl() {
      return redirectUrl;
  }

  @Override
  public int hashCode() {
      return redirectUrl != null ? redirectUrl.hashCode() : 0;
  }
}
