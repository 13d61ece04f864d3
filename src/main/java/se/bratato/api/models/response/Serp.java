/*
 * Models a search results page: the results, spotlight and top ad lists, category breakdowns,
 * filters, sortOption, sortOrder, sortOptions, noResultsFoundFilterKey, and a buy-now flag.
 * hasSpotlights, hasTopAds and isBuyNowApplicable read missing data as empty or false. equals and
 * hashCode cover every field, so two pages match only when all fields agree.
 */
package se.bratato.api.models.response;

import java.util.ArrayList;
import java.util.List;

public class Serp {

	private List<TreeItemBreakdown> categories;
	/**
	 * Declared as ArrayList, and getFilters exposes that concrete type, so callers get ArrayList
	 * methods directly.
	 */
	private ArrayList<Filter> filters;
	private String noResultsFoundFilterKey;
	private List<SimpleAd> results;
	private SortOption sortOption;
	private List<SortOption> sortOptions;
	private SortOrder sortOrder;
	private List<SimpleAd> spotlights;
	private List<SimpleAd> topAds;
	/**
	 * Boxed. isBuyNowApplicable reads null as false, but equals separates null from false.
	 */
	private Boolean buyNowApplicable;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Serp)) {
			return false;
		}

		Serp that = (Serp) o;

		if (categories != null ? !categories.equals(that.categories) : that.categories != null) {
			return false;
		}
		if (filters != null ? !filters.equals(that.filters) : that.filters != null) {
			return false;
		}
		if (noResultsFoundFilterKey != null ? !noResultsFoundFilterKey.equals(that.noResultsFoundFilterKey) : that.noResultsFoundFilterKey != null) {
			return false;
		}
		if (sortOptions != null ? !sortOptions.equals(that.sortOptions) : that.sortOptions != null) {
			return false;
		}
		// sortOption and sortOrder are compared with != rather than equals. They match only when
		// both refer to the same instance or both are null.
		if (sortOption != that.sortOption) {
			return false;
		}
		if (sortOrder != that.sortOrder) {
			return false;
		}
		if (spotlights != null ? !spotlights.equals(that.spotlights) : that.spotlights != null) {
			return false;
		}
		if (topAds != null ? !topAds.equals(that.topAds) : that.topAds != null) {
			return false;
		}
		if (buyNowApplicable != null ? !buyNowApplicable.equals(that.buyNowApplicable) : that.buyNowApplicable != null) {
			return false;
		}
		// Compared last, so any earlier mismatch returns before the results lists are compared.
		return results != null ? results.equals(that.results) : that.results == null;
	}

	public List<TreeItemBreakdown> getCategories() {
		return categories;
	}

	public ArrayList<Filter> getFilters() {
		return filters;
	}

	public String getNoResultsFoundFilterKey() {
		return noResultsFoundFilterKey;
	}

	public List<SimpleAd> getResults() {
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

	public List<SimpleAd> getSpotlights() {
		return spotlights;
	}

	public List<SimpleAd> getTopAds() {
		return topAds;
	}

	/**
	 * False for a null list or an empty list.
	 */
	public boolean hasSpotlights() {
		return spotlights != null && !spotlights.isEmpty();
	}

	public boolean hasTopAds() {
		return topAds != null && !topAds.isEmpty();
	}

	public boolean isBuyNowApplicable() {
		return buyNowApplicable != null && buyNowApplicable;
	}

	@Override
	public int hashCode() {
		// Starts from filters, while equals starts from categories. The order changes the hash
		// value but not its agreement with equals, since both use the same fields.
		int result = filters != null ? filters.hashCode() : 0;
		result = 31 * result + (categories != null ? categories.hashCode() : 0);
		result = 31 * result + (noResultsFoundFilterKey != null ? noResultsFoundFilterKey.hashCode() : 0);
		result = 31 * result + (sortOptions != null ? sortOptions.hashCode() : 0);
		result = 31 * result + (sortOption != null ? sortOption.hashCode() : 0);
		result = 31 * result + (sortOrder != null ? sortOrder.hashCode() : 0);
		result = 31 * result + (spotlights != null ? spotlights.hashCode() : 0);
		result = 31 * result + (topAds != null ? topAds.hashCode() : 0);
		result = 31 * result + (buyNowApplicable != null ? buyNowApplicable.hashCode() : 0);
		result = 31 * result + (results != null ? results.hashCode() : 0);
		return result;
	}
}
