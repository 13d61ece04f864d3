/*
 * Pairs an amount with a currency, both kept as strings. Equality compares the text, so "10" and
 * "10.00" are different prices, and null matches only null.
 */
package se.bratato.api.models.response;

public class SubShopPrice {

	private String amount;
	private String currency;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SubShopPrice)) {
			return false;
		}

		SubShopPrice that = (SubShopPrice) o;

		if (amount != null ? !amount.equals(that.amount) : that.amount != null) {
			return false;
		}
		return currency != null ? currency.equals(that.currency) : that.currency == null;
	}

	@Override
	public int hashCode() {
		int result = amount != null ? amount.hashCode() : 0;
		result = 31 * result + (currency != null ? currency.hashCode() : 0);
		return result;
	}
}
