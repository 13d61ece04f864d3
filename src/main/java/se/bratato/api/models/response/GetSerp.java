/*
 * Pairs a Serp with its Pagination. equals and hashCode combine both, so two responses match only
 * when both the page data and the serp match.
 */
package se.bratato.api.models.response;

/**
 * Objects wrapping data from serp response.
 */
public class GetSerp {

	private Pagination pagination;
	private Serp serp;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GetSerp)) {
			return false;
		}

		GetSerp getSerp = (GetSerp) o;

		if (pagination != null ? !pagination.equals(getSerp.pagination) : getSerp.pagination != null) {
			return false;
		}
		return serp != null ? serp.equals(getSerp.serp) : getSerp.serp == null;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public Serp getSerp() {
		return serp;
	}

	@Override
	public int hashCode() {
		// Combines pagination and then serp with the factor 31. Null fields count as 0.
		int result = pagination != null ? pagination.hashCode() : 0;
		result = 31 * result + (serp != null ? serp.hashCode() : 0);
		return result;
	}
}
