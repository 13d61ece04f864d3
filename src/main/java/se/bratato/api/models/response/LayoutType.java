/*
 * Lists the serp layouts. Each constant carries the key that Gson reads through @SerializedName
 * and a string resource for its label. getKey returns that same key string.
 */
package se.bratato.api.models.response;

import com.bikroy.R;
import com.google.gson.annotations.SerializedName;

public enum LayoutType {

	@SerializedName("fluid")
	FLUID("fluid", R.string.layout_type_fluid),

	@SerializedName("classic")
	CLASSIC("classic", R.string.layout_type_classic),

	@SerializedName("single_column")
	SINGLE_COLUMN("single_column", R.string.layout_type_single_column);

	private String mKey;
	private int mLabelResourceId;

	LayoutType(String key, int labelResourceId) {
		mKey = key;
		mLabelResourceId = labelResourceId;
	}

	public String getKey() {
		return mKey;
	}

	public int getLabelResourceId() {
		return mLabelResourceId;
	}
}
