/*
 * Gives the ascending or descending direction. getKey returns the same lower-case word used as the
 * JSON name.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

public enum SortOrder {

	@SerializedName("asc")
	ASC("asc"),

	@SerializedName("desc")
	DESC("desc");

	private String mKey;

	SortOrder(String key) {
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
