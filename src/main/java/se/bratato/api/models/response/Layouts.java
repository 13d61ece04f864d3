/*
 * Holds one Layout each for the classic and fluid layouts, and has no field for LayoutType's
 * single_column. Each Layout has detail lines, an info string, a subtitle and a serp images flag.
 * Both classes compare and hash by all of their fields.
 */
package se.bratato.api.models.response;

import java.util.List;

/**
 * The texts an ad shows in each serp layout.
 */
public class Layouts {

	private Layout classic;
	private Layout fluid;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Layouts)) {
			return false;
		}

		Layouts that = (Layouts) o;

		if (classic != null ? !classic.equals(that.classic) : that.classic != null) {
			return false;
		}
		return fluid != null ? fluid.equals(that.fluid) : that.fluid == null;
	}

	public Layout getClassic() {
		return classic;
	}

	public Layout getFluid() {
		return fluid;
	}

	@Override
	public int hashCode() {
		int result = classic != null ? classic.hashCode() : 0;
		result = 31 * result + (fluid != null ? fluid.hashCode() : 0);
		return result;
	}

	public static class Layout {

		private List<String> details;
		private String info;
		/**
		 * Boxed. isSerpImagesEnabled reads null as false, but equals still tells null and false
		 * apart.
		 */
		private Boolean serpImagesEnabled;
		private String subtitle;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Layout)) {
				return false;
			}

			Layout that = (Layout) o;

			if (details != null ? !details.equals(that.details) : that.details != null) {
				return false;
			}
			if (info != null ? !info.equals(that.info) : that.info != null) {
				return false;
			}
			if (serpImagesEnabled != null ? !serpImagesEnabled.equals(that.serpImagesEnabled) : that.serpImagesEnabled != null) {
				return false;
			}
			return subtitle != null ? subtitle.equals(that.subtitle) : that.subtitle == null;
		}

		public List<String> getDetails() {
			return details;
		}

		public String getInfo() {
			return info;
		}

		public String getSubtitle() {
			return subtitle;
		}

		/**
		 * True only for a non-null, non-empty list, so an empty list counts the same as a missing
		 * one.
		 */
		public boolean hasDetails() {
			return details != null && !details.isEmpty();
		}

		/**
		 * An empty subtitle counts as no subtitle.
		 */
		public boolean hasSubTitle() {
			return subtitle != null && !subtitle.isEmpty();
		}

		@Override
		public int hashCode() {
			// Combines details, info, serpImagesEnabled and subtitle in that order with the factor
			// 31. A null field contributes 0.
			int result = details != null ? details.hashCode() : 0;
			result = 31 * result + (info != null ? info.hashCode() : 0);
			result = 31 * result + (serpImagesEnabled != null ? serpImagesEnabled.hashCode() : 0);
			result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
			return result;
		}

		public boolean isSerpImagesEnabled() {
			return serpImagesEnabled != null && serpImagesEnabled;
		}
	}
}
