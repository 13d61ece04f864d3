/*
 * Summarises a shop: identifiers, name, logo and banner images, location, primary category and
 * count of published ads. Equals and hashCode are value based over all eight fields. Logo and
 * Banner are small nested pairs of base URI and id. hasLogo and hasBanner count an image as
 * present only when its object exists and carries an id. The fields have getters only.
 */
package se.bratato.api.models.response;

/**
 * Shop structure as received from the server.
 */
public class SimpleShop {

	private String id;
	private String slug;
	private String name;
	private Logo logo;
	private Banner banner;
	/**
	 * These two are boxed, so a missing location or category can be null. publishedAdCount is a
	 * primitive and stays 0 unless set.
	 */
	private Integer locationId;
	private Integer primaryCategoryId;
	private int publishedAdCount;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SimpleShop)) {
			return false;
		}

		SimpleShop that = (SimpleShop) o;

		// The primitive count is compared first. Each remaining field uses the null-safe pattern,
		// where null equals only null.
		if (publishedAdCount != that.publishedAdCount) {
			return false;
		}
		if (id != null ? !id.equals(that.id) : that.id != null) {
			return false;
		}
		if (slug != null ? !slug.equals(that.slug) : that.slug != null) {
			return false;
		}
		if (name != null ? !name.equals(that.name) : that.name != null) {
			return false;
		}
		if (logo != null ? !logo.equals(that.logo) : that.logo != null) {
			return false;
		}
		if (banner != null ? !banner.equals(that.banner) : that.banner != null) {
			return false;
		}
		if (locationId != null ? !locationId.equals(that.locationId) : that.locationId != null) {
			return false;
		}
		return primaryCategoryId != null ? primaryCategoryId.equals(that.primaryCategoryId) : that.primaryCategoryId == null;
	}

	public Banner getBanner() {
		return banner;
	}

	public String getId() {
		return id;
	}

	public Integer getLocationId() {
		return locationId;
	}

	public Logo getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public Integer getPrimaryCategoryId() {
		return primaryCategoryId;
	}

	public int getPublishedAdCount() {
		return publishedAdCount;
	}

	public String getSlug() {
		return slug;
	}

	public boolean hasBanner() {
		// A banner object with a null id counts as no banner, so when this returns true,
		// getBanner().getId() is non-null.
		return banner != null && banner.getId() != null;
	}

	public boolean hasLogo() {
		// The same rule as hasBanner, applied to the logo.
		return logo != null && logo.getId() != null;
	}

	@Override
	public int hashCode() {
		// Each field is folded in as 31*result + hash, with a null field counting as 0, so the
		// field order affects the result.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (slug != null ? slug.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (logo != null ? logo.hashCode() : 0);
		result = 31 * result + (banner != null ? banner.hashCode() : 0);
		result = 31 * result + (locationId != null ? locationId.hashCode() : 0);
		result = 31 * result + (primaryCategoryId != null ? primaryCategoryId.hashCode() : 0);
		// The int count is added directly because it has no null case.
		result = 31 * result + publishedAdCount;
		return result;
	}

	/**
	 * Banner and Logo have the same two fields and compare the same way. They are separate types,
	 * though, so a Banner never equals a Logo.
	 */
	public static class Banner {

		private String baseUri;
		private String id;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Banner)) {
				return false;
			}

			Banner that = (Banner) o;

			if (baseUri != null ? !baseUri.equals(that.baseUri) : that.baseUri != null) {
				return false;
			}
			return id != null ? id.equals(that.id) : that.id == null;
		}

		public String getBaseUri() {
			return baseUri;
		}

		public String getId() {
			return id;
		}

		@Override
		public int hashCode() {
			int result = baseUri != null ? baseUri.hashCode() : 0;
			result = 31 * result + (id != null ? id.hashCode() : 0);
			return result;
		}
	}

	public static class Logo {

		private String baseUri;
		private String id;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Logo)) {
				return false;
			}

			Logo that = (Logo) o;

			if (baseUri != null ? !baseUri.equals(that.baseUri) : that.baseUri != null) {
				return false;
			}
			return id != null ? id.equals(that.id) : that.id == null;
		}

		public String getBaseUri() {
			return baseUri;
		}

		public String getId() {
			return id;
		}

		@Override
		public int hashCode() {
			int result = baseUri != null ? baseUri.hashCode() : 0;
			result = 31 * result + (id != null ? id.hashCode() : 0);
			return result;
		}
	}
}
