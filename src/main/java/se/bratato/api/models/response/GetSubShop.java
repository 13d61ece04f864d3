package se.bratato.api.models.response;

/**
 * Sub shop structure as received from the server.
 */
public class GetSubShop {

	/**
	 * Stays null when the response JSON has no subShop field.
	 */
	private SubShop subShop;

	public SubShop getSubShop() {
		return subShop;
	}
}
