/*
 * Holds one page of sub shop search results along with the filters and sort choices offered for it
 * and the sort option and order in effect. Results are SimpleSubShop items, so address,
 * coordinates and other SubShop-only fields are not part of each result. Equality covers all five
 * fields, and the list comparisons depend on element order.
 */
package se.bratato.api.models.response;

import java.util.List;

public class SubShopSerp {

	private List<Filter> filters;
	private List<SortOption> sortOptions;
	private SortOption sortOption;
	private SortOrder sortOrder;
	private List<SimpleSubShop> results;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SubShopSerp)) {
			return false;
		}

		SubShopSerp that = (SubShopSerp) o;

		if (filters != null ? !filters.equals(that.filters) : that.filters != null) {
			return false;
		}
		if (sortOptions != null ? !sortOptions.equals(that.sortOptions) : that.sortOptions != null) {
			return false;
		}
		// Compared by reference, so only the same instance, or two nulls, count as equal.
		if (sortOption != that.sortOption) {
			return false;
		}
		if (sortOrder != that.sortOrder) {
			return false;
		}
		return results != null ? results.equals(that.results) : that.results == null;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public List<SimpleSubShop> getResults() {
		return results;
	}

	public SortOption getSortOption() {
		return sortOption;
	}

	public List<SortOption> getSortOptions() {
		return sortOptions;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	/**
	 * Mirrors equals field by field with the multiplier 31, each null giving 0.
	 */
	@Override
	public int hashCode() {
		int result = filters != null ? filters.hashCode() : 0;
		result = 31 * result + (sortOptions != null ? sortOptions.hashCode() : 0);
		result = 31 * result + (sortOption != null ? sortOption.hashCode() : 0);
		result = 31 * result + (sortOrder != null ? sortOrder.hashCode() : 0);
		result = 31 * result + (results != null ? results.hashCode() : 0);
		return result;
	}
}
