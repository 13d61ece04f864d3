/*
 * Lists promotion kinds, each with a lowercase name that getName returns. For the annotated
 * constants that name matches the form Gson uses in JSON.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

public enum PromotionType {

  @SerializedName("urgent_bundle")
  URGENT_BUNDLE("urgent_bundle"),

  @SerializedName("top_ad")
  TOP_AD("top_ad"),

  @SerializedName("bump_up")
  BUMP_UP("bump_up"),

  @SerializedName("urgent_ad")
  URGENT_AD("urgent_ad"),
  @SerializedName("featured_ad")
  FEATURED_AD("featured_ad"),
  UNKNOWN("unknown");

  private final String mKind;

  PromotionType(final String kind) {
    this.mKind = kind;
  }

  public String getName() {
    return mKind;
  }
}
