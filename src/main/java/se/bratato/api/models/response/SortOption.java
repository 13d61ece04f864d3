/*
 * Lists the sort fields. Each constant carries the same lower-case word as its JSON name, and
 * getKey returns that word.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

public enum SortOption {

	@SerializedName("relevance")
	RELEVANCE("relevance"),

	@SerializedName("date")
	DATE("date"),

	@SerializedName("price")
	PRICE("price");

	private String mKey;

	SortOption(String key) {
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
