/*
 * Models one sub shop as parsed from JSON, with a nested Information block of property details and
 * the Facility, state and type enums whose @SerializedName strings Gson matches against incoming
 * values. Fields have no setters, so an instance is only read after parsing. Information's count
 * getters turn a missing number into 0, while its has checks tell callers which optional parts are
 * present. Facility pairs each JSON key with an Android string resource id for display. equals and
 * hashCode walk the same eleven top-level fields in the same order, so equal objects get equal
 * hashes.
 */
package se.bratato.api.models.response;

import com.bikroy.R;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import se.bratato.api.models.Location;

/**
 * Sub shop structure as received from the server.
 */
public class SimpleSubShop {

	/**
	 * id, slug and name are compared with String.equals, so a difference in case alone makes two
	 * sub shops unequal.
	 */
	private String id;
	private String slug;
	private String name;
	/**
	 * type and state are enum constants, compared by identity in equals.
	 */
	private SubShopType type;
	private SubShopState state;
	private Information information;
	private Location location;

	/**
	 * shopId and the embedded shop are kept separately and both take part in equality, so the same
	 * id with a differently filled shop object is not equal.
	 */
	private String shopId;
	private SimpleShop shop;
	private String accountId;
	private Layouts layouts;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SimpleSubShop)) {
			return false;
		}

		SimpleSubShop that = (SimpleSubShop) o;

		// Each check below has the form a != null ? !a.equals(b) : b != null, which returns false
		// at the first field that differs and treats a null on both sides as a match.
		if (id != null ? !id.equals(that.id) : that.id != null) {
			return false;
		}
		if (slug != null ? !slug.equals(that.slug) : that.slug != null) {
			return false;
		}
		if (name != null ? !name.equals(that.name) : that.name != null) {
			return false;
		}
		// Reference comparison is enough for enum constants and also matches two nulls.
		if (type != that.type) {
			return false;
		}
		if (state != that.state) {
			return false;
		}
		if (information != null ? !information.equals(that.information) : that.information != null) {
			return false;
		}
		if (location != null ? !location.equals(that.location) : that.location != null) {
			return false;
		}
		if (shopId != null ? !shopId.equals(that.shopId) : that.shopId != null) {
			return false;
		}
		if (shop != null ? !shop.equals(that.shop) : that.shop != null) {
			return false;
		}
		if (accountId != null ? !accountId.equals(that.accountId) : that.accountId != null) {
			return false;
		}
		return layouts != null ? layouts.equals(that.layouts) : that.layouts == null;
	}

	public String getId() {
		return id;
	}

	public Information getInformation() {
		return information;
	}

	public Layouts getLayouts() {
		return layouts;
	}

	public Location getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public SimpleShop getShop() {
		return shop;
	}

	public String getShopId() {
		return shopId;
	}

	public String getSlug() {
		return slug;
	}

	public SubShopState getState() {
		return state;
	}

	public SubShopType getType() {
		return type;
	}

	public boolean hasInformation() {
		return information != null;
	}

	/**
	 * Folds eleven field hashes with 31, nulls as 0; enum hashes come from Object identity, so the
	 * result can change between runs of the program and should not be stored. With only id hashing
	 * to 5 and slug to 7, the first two steps give 5*31+7 = 162.
	 */
	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (slug != null ? slug.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (state != null ? state.hashCode() : 0);
		result = 31 * result + (information != null ? information.hashCode() : 0);
		result = 31 * result + (location != null ? location.hashCode() : 0);
		result = 31 * result + (shopId != null ? shopId.hashCode() : 0);
		result = 31 * result + (shop != null ? shop.hashCode() : 0);
		result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
		result = 31 * result + (layouts != null ? layouts.hashCode() : 0);
		return result;
	}

	/**
	 * Sub shop state. Can either be {@link #ACTIVE} or {@link #INACTIVE}.
	 */
	public enum SubShopState {

		@SerializedName("active")
		ACTIVE("active"),

		@SerializedName("inactive")
		INACTIVE("inactive");

		private final String mKey;

		SubShopState(String key) {
			mKey = key;
		}

		public String getKey() {
			return mKey;
		}
	}

	/**
	 * Sub shop type.
	 */
	public enum SubShopType {

		/**
		 * Only one type is declared, so under Gson's default enum handling any other type string
		 * in the JSON leaves type null.
		 */
		@SerializedName("property")
		PROPERTY("property");

		private final String mKey;

		SubShopType(String key) {
			mKey = key;
		}

		public String getKey() {
			return mKey;
		}
	}

	/**
	 * Sub shop information object.
	 */
	public static class Information {

		/**
		 * about and establishmentDate count as present only when neither null nor empty, per
		 * StringUtils.isEmpty; a string of spaces still counts.
		 */
		private String about;
		private Images images;
		private List<Facility> facilities;

		/**
		 * These Integer fields are null when the JSON omits them; their getters hide that by
		 * returning 0.
		 */
		private Integer floors;
		private Integer units;
		private Integer totalProjects;
		private String establishmentDate;
		private SubShopPrice basePrice;
		private SubShopPrice unitPrice;
		/**
		 * possessionDate is checked against null only, so an empty string still makes
		 * hasPossesionDate return true.
		 */
		private String possessionDate;

		/**
		 * Compares the raw fields, not the getter results, so a missing floors value and an
		 * explicit 0 are unequal even though getFloors returns 0 for both.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Information)) {
				return false;
			}

			Information that = (Information) o;

			if (about != null ? !about.equals(that.about) : that.about != null) {
				return false;
			}
			if (images != null ? !images.equals(that.images) : that.images != null) {
				return false;
			}
			if (facilities != null ? !facilities.equals(that.facilities) : that.facilities != null) {
				return false;
			}
			if (floors != null ? !floors.equals(that.floors) : that.floors != null) {
				return false;
			}
			if (units != null ? !units.equals(that.units) : that.units != null) {
				return false;
			}
			if (totalProjects != null ? !totalProjects.equals(that.totalProjects) : that.totalProjects != null) {
				return false;
			}
			if (establishmentDate != null ? !establishmentDate.equals(that.establishmentDate) : that.establishmentDate != null) {
				return false;
			}
			if (basePrice != null ? !basePrice.equals(that.basePrice) : that.basePrice != null) {
				return false;
			}
			if (unitPrice != null ? !unitPrice.equals(that.unitPrice) : that.unitPrice != null) {
				return false;
			}
			return possessionDate != null ? possessionDate.equals(that.possessionDate) : that.possessionDate == null;
		}

		public String getAbout() {
			return about;
		}

		public SubShopPrice getBasePrice() {
			return basePrice;
		}

		public String getEstablishmentDate() {
			return establishmentDate;
		}

		public List<Facility> getFacilities() {
			return facilities;
		}

		/**
		 * Returns 0 for a missing count, so callers cannot tell absent from zero through this
		 * getter.
		 */
		public Integer getFloors() {
			return floors == null ? 0 : floors;
		}

		public Images getImages() {
			return images;
		}

		public String getPossessionDate() {
			return possessionDate;
		}

		public Integer getTotalProjects() {
			return totalProjects == null ? 0 : totalProjects;
		}

		public SubShopPrice getUnitPrice() {
			return unitPrice;
		}

		public Integer getUnits() {
			return units == null ? 0 : units;
		}

		/**
		 * StringUtils.isEmpty is true for null and for "", so this is false for both and true for
		 * any other text.
		 */
		public boolean hasAbout() {
			return !StringUtils.isEmpty(about);
		}

		public boolean hasBasePrice() {
			return basePrice != null;
		}

		public boolean hasEstablishmentDate() {
			return !StringUtils.isEmpty(establishmentDate);
		}

		/**
		 * False for a null list and for an empty one, so callers can iterate getFacilities safely
		 * once this returns true.
		 */
		public boolean hasFacilities() {
			return facilities != null && !facilities.isEmpty();
		}

		/**
		 * Needs images to be set and its getIds() list to hold at least one entry, so an images
		 * block with no ids counts as having no images.
		 */
		public boolean hasImages() {
			return images != null && !images.getIds().isEmpty();
		}

		public boolean hasPossesionDate() {
			return possessionDate != null;
		}

		public boolean hasUnitPrice() {
			return unitPrice != null;
		}

		/**
		 * Uses the raw fields in the same order as equals, so the 0 that getFloors reports for a
		 * missing value does not affect the hash.
		 */
		@Override
		public int hashCode() {
			int result = about != null ? about.hashCode() : 0;
			result = 31 * result + (images != null ? images.hashCode() : 0);
			result = 31 * result + (facilities != null ? facilities.hashCode() : 0);
			result = 31 * result + (floors != null ? floors.hashCode() : 0);
			result = 31 * result + (units != null ? units.hashCode() : 0);
			result = 31 * result + (totalProjects != null ? totalProjects.hashCode() : 0);
			result = 31 * result + (establishmentDate != null ? establishmentDate.hashCode() : 0);
			result = 31 * result + (basePrice != null ? basePrice.hashCode() : 0);
			result = 31 * result + (unitPrice != null ? unitPrice.hashCode() : 0);
			result = 31 * result + (possessionDate != null ? possessionDate.hashCode() : 0);
			return result;
		}
	}

	public enum Facility {

		@SerializedName("ac_rooms")
		AC_ROOMS("ac_rooms", R.string.shop_property_facility_ac_rooms),

		@SerializedName("balcony")
		BALCONY("balcony", R.string.shop_property_facility_balcony),

		@SerializedName("cable_tv")
		CABLE_TV("cable_tv", R.string.shop_property_facility_cable_tv),

		@SerializedName("car_parking")
		CAR_PARKING("car_parking", R.string.shop_property_facility_car_parking),

		@SerializedName("cctv")
		CCTV("cctv", R.string.shop_property_facility_cctv),

		@SerializedName("children_play_area")
		CHILDREN_PLAY_AREA("children_play_area", R.string.shop_property_facility_children_play_area),

		@SerializedName("club_house")
		CLUB_HOUSE("club_house", R.string.shop_property_facility_club_house),

		@SerializedName("community_hall")
		COMMUNITY_HALL("community_hall", R.string.shop_property_facility_community_hall),

		@SerializedName("desco_connection")
		DESCO_CONNECTION("desco_connection", R.string.shop_property_facility_desco_connection),

		@SerializedName("earthquake_resistant")
		EARTHQUAKE_RESISTANT("earthquake_resistant", R.string.shop_property_facility_earthquake_resistant),

		@SerializedName("emergency_exit")
		EMERGENCY_EXIT("emergency_exit", R.string.shop_property_facility_emergency_exit),

		@SerializedName("ensuite")
		ENSUITE("ensuite", R.string.shop_property_facility_ensuite),

		@SerializedName("fenced_wall")
		FENCED_WALL("fenced_wall", R.string.shop_property_facility_fenced_wall),

		@SerializedName("fire_alarm_system")
		FIRE_ALARM_SYSTEM("fire_alarm_system", R.string.shop_property_facility_fire_alarm_system),

		@SerializedName("fully_furnished")
		FULLY_FURNISHED("fully_furnished", R.string.shop_property_facility_fully_furnished),

		@SerializedName("furnished_kitchen")
		FURNISHED_KITCHEN("furnished_kitchen", R.string.shop_property_facility_furnished_kitchen),

		@SerializedName("garden")
		GARDEN("garden", R.string.shop_property_facility_garden),

		@SerializedName("generator")
		GENERATOR("generator", R.string.shop_property_facility_generator),

		@SerializedName("gym")
		GYM("gym", R.string.shop_property_facility_gym),

		@SerializedName("hot_water")
		HOT_WATER("hot_water", R.string.shop_property_facility_hot_water),

		@SerializedName("intercom")
		INTERCOM("intercom", R.string.shop_property_facility_intercom),

		@SerializedName("internet_service")
		INTERNET_SERVICE("internet_service", R.string.shop_property_facility_internet_service),

		@SerializedName("landline")
		LANDLINE("landline", R.string.shop_property_facility_landline),

		@SerializedName("laundry")
		LAUNDRY("laundry", R.string.shop_property_facility_laundry),

		@SerializedName("lift")
		LIFT("lift", R.string.shop_property_facility_lift),

		@SerializedName("maid_quarters")
		MAID_QUARTERS("maid_quarters", R.string.shop_property_facility_maid_quarters),

		@SerializedName("prayer_space")
		PRAYER_SPACE("prayer_space", R.string.shop_property_facility_prayer_space),

		@SerializedName("rooftop_terrace")
		ROOFTOP_TERRACE("rooftop_terrace", R.string.shop_property_facility_rooftop_terrace),

		@SerializedName("sea_view")
		SEA_VIEW("sea_view", R.string.shop_property_facility_sea_view),

		@SerializedName("security")
		SECURITY("security", R.string.shop_property_facility_security),

		@SerializedName("study_room")
		STUDY_ROOM("study_room", R.string.shop_property_facility_study_room),

		@SerializedName("swimming_pool")
		SWIMMING_POOL("swimming_pool", R.string.shop_property_facility_swimming_pool),

		@SerializedName("titas_gas_connection")
		TITAS_GAS_CONNECTION("titas_gas_connection", R.string.shop_property_facility_titas_gas_connection),

		@SerializedName("waiting_area")
		WAITING_AREA("waiting_area", R.string.shop_property_facility_waiting_area),

		@SerializedName("wardrobes")
		WARDROBES("wardrobes", R.string.shop_property_facility_wardrobes),

		@SerializedName("wasa_connection")
		WASA_CONNECTION("wasa_connection", R.string.shop_property_facility_wasa_connection),

		@SerializedName("water_storage_tanks")
		WATER_STORAGE_TANKS("water_storage_tanks", R.string.shop_property_facility_water_storage_tanks);

		/**
		 * mResId is an R.string id checked at build time, so adding a constant needs a matching
		 * string resource or the code will not compile.
		 */
		private final String mKey;
		private final int mResId;

		Facility(String key, int resId) {
			mKey = key;
			mResId = resId;
		}

		public String getKey() {
			return mKey;
		}

		public int getResId() {
			return mResId;
		}
	}
}
