/*
 * Extends the simple sub shop with coordinates, an address and a list of ad filterable property
 * names, adding them to equality and hashing after the inherited fields.
 */
package se.bratato.api.models.response;

import java.util.List;

import se.bratato.api.models.Coordinates;

public class SubShop extends SimpleSubShop {

	private Coordinates coordinates;
	private String address;
	private List<String> adFilterableProperties;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SubShop)) {
			return false;
		}
		// Runs the inherited eleven-field comparison first, then the three fields added here, so
		// both parts must match.
		if (!super.equals(o)) {
			return false;
		}

		SubShop subShop = (SubShop) o;

		if (coordinates != null ? !coordinates.equals(subShop.coordinates) : subShop.coordinates != null) {
			return false;
		}
		if (address != null ? !address.equals(subShop.address) : subShop.address != null) {
			return false;
		}
		return adFilterableProperties != null ? adFilterableProperties.equals(subShop.adFilterableProperties) : subShop.adFilterableProperties == null;
	}

	public List<String> getAdFilterableProperties() {
		return adFilterableProperties;
	}

	public String getAddress() {
		return address;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}

	/**
	 * False for a null list and for an empty one.
	 */
	public boolean hasAdFilterableProperty() {
		return adFilterableProperties != null && !adFilterableProperties.isEmpty();
	}

	@Override
	public int hashCode() {
		// Seeds the hash with the inherited value, so any base field change alters it; with a base
		// hash of 2 and only address hashing to 3, the steps give 62, 1922, 1925 and finally
		// 59675.
		int result = super.hashCode();
		result = 31 * result + (coordinates != null ? coordinates.hashCode() : 0);
		result = 31 * result + (address != null ? address.hashCode() : 0);
		result = 31 * result + (adFilterableProperties != null ? adFilterableProperties.hashCode() : 0);
		return result;
	}
}
