/*
 * Request body carrying a single nonce. Two requests are equal exactly when their nonces are
 * equal, with null equal only to null.
 */
package se.bratato.api.models.chat.request;

@SuppressWarnings("SimplifiableIfStatement")
public class Authentication {

	private final String nonce;

	public Authentication(String nonce) {
		this.nonce = nonce;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Authentication)) {
			return false;
		}
		Authentication that = (Authentication) o;
		return nonce != null ? nonce.equals(that.nonce) : that.nonce == null;
	}

	@Override
	public int hashCode() {
		return nonce != null ? nonce.hashCode() : 0;
	}

}
