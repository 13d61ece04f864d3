/*
 * Maps the two JSON strings for result kinds to constants, and getKey returns that same string.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

public enum SerpType {

	@SerializedName("ads")
	ADS("ads"),

	@SerializedName("sub_shop")
	SUB_SHOP("sub_shop");

	private String mKey;

	SerpType(String key) {
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
