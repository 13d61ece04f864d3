/*
 * Holds one sub shop search response split into its pagination, result page and banners parts,
 * exposed only through getters. Equality and hashing cover all three parts and treat two nulls as
 * a match.
 */
package se.bratato.api.models.response;

/**
 * Objects wrapping data from sub shop serp response.
 */
public class GetSubShopSerp {

	private Pagination pagination;
	private SubShopSerp serp;
	private Banners banners;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GetSubShopSerp)) {
			return false;
		}

		GetSubShopSerp getSubShopSerp = (GetSubShopSerp) o;

		if (pagination != null ? !pagination.equals(getSubShopSerp.pagination) : getSubShopSerp.pagination != null) {
			return false;
		}
		if (serp != null ? !serp.equals(getSubShopSerp.serp) : getSubShopSerp.serp != null) {
			return false;
		}
		return banners != null ? banners.equals(getSubShopSerp.banners) : getSubShopSerp.banners == null;
	}

	public Banners getBanners() {
		return banners;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public SubShopSerp getSerp() {
		return serp;
	}

	/**
	 * Combines the three hashes with the multiplier 31, a null giving 0; for example hashes 1 and
	 * 2 with null banners give (1*31+2)*31 = 1023.
	 */
	@Override
	public int hashCode() {
		int result = pagination != null ? pagination.hashCode() : 0;
		result = 31 * result + (serp != null ? serp.hashCode() : 0);
		result = 31 * result + (banners != null ? banners.hashCode() : 0);
		return result;
	}
}
