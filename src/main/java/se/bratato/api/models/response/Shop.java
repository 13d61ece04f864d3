/*
 * Extends the shop summary with a list of business hours, each a day plus from and to text.
 * Equality first needs the summary fields to match through the superclass check. It then compares
 * the hours lists element by element in order, so the same hours in another order differ. The hash
 * starts from the superclass hash, so equal shops keep equal hashes. Day names arrive as
 * lower-case words, which Gson's SerializedName maps onto the enum constants.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shop details as received from the server.
 */
public class Shop extends SimpleShop {

	private List<BusinessHour> businessHours;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Shop)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}

		Shop that = (Shop) o;

		return businessHours != null ? businessHours.equals(that.businessHours) : that.businessHours == null;
	}

	public List<BusinessHour> getBusinessHours() {
		return businessHours;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (businessHours != null ? businessHours.hashCode() : 0);
		return result;
	}

	public enum DayOfWeek {
		@SerializedName("sunday")
		SUNDAY,

		@SerializedName("monday")
		MONDAY,

		@SerializedName("tuesday")
		TUESDAY,

		@SerializedName("wednesday")
		WEDNESDAY,

		@SerializedName("thursday")
		THURSDAY,

		@SerializedName("friday")
		FRIDAY,

		@SerializedName("saturday")
		SATURDAY
	}

	public static class BusinessHour {

		private DayOfWeek dayOfWeek;
		private String from;
		private String to;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof BusinessHour)) {
				return false;
			}

			BusinessHour that = (BusinessHour) o;

			// Enum constants compare by identity, so == is enough and also treats two null days as
			// equal.
			if (dayOfWeek != that.dayOfWeek) {
				return false;
			}
			if (from != null ? !from.equals(that.from) : that.from != null) {
				return false;
			}
			return to != null ? to.equals(that.to) : that.to == null;
		}

		public DayOfWeek getDayOfWeek() {
			return dayOfWeek;
		}

		public String getFrom() {
			return from;
		}

		public String getTo() {
			return to;
		}

		@Override
		public int hashCode() {
			// A null day, from or to adds 0, so an entry with all three null hashes to 0.
			int result = dayOfWeek != null ? dayOfWeek.hashCode() : 0;
			result = 31 * result + (from != null ? from.hashCode() : 0);
			result = 31 * result + (to != null ? to.hashCode() : 0);
			return result;
		}
	}
}
