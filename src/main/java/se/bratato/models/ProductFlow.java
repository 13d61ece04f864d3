/*
 * Lists the product flows, and Gson maps each constant to and from a lowercase snake_case name,
 * for example POST_EDIT to "post_edit".
 */
package se.bratato.models;

import com.google.gson.annotations.SerializedName;

public enum ProductFlow {
    @SerializedName("post_edit")
    POST_EDIT,
    @SerializedName("my_ad_listing")
    MY_AD_LISTING,
    @SerializedName("promotion")
    PROMOTION,
    @SerializedName("online_membership")
    ONLINE_MEMBERSHIP,
    @SerializedName("default")
    DEFAULT
}
