package se.bratato.api.models.chat.response;

/**
 * The PubNub access token of the user (its lifetime is read from the token itself).
 */
public class AuthToken {

	/**
	 * The snake-case name is the JSON key; renaming it without an annotation stops it being read.
	 */
	private String identity_token;

	public String getIdentityToken() {
		return identity_token;
	}
}
